package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's item events; each call is recorded.
 */
public class TDGAItem {
    public static void onPurchase(String item, int number, double priceInVirtualCurrency) {
        TalkingDataGA.record("TDGAItem.onPurchase(" + item + ", " + number + ", " + priceInVirtualCurrency + ")");
    }

    public static void onUse(String item, int number) {
        TalkingDataGA.record("TDGAItem.onUse(" + item + ", " + number + ")");
    }
}
