/*
 * Charge and reward calls are only recorded and printed, unlike TalkingData, which reports them.
 */
package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's charge and virtual currency events; each call is recorded.
 */
public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        TalkingDataGA.record("TDGAVirtualCurrency.onChargeRequest(" + orderId + ", " + iapId + ", " + currencyAmount + ", "
                + currencyType + ", " + virtualCurrencyAmount + ", " + paymentType + ")");
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.record("TDGAVirtualCurrency.onChargeSuccess(" + orderId + ")");
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        TalkingDataGA.record("TDGAVirtualCurrency.onReward(" + virtualCurrencyAmount + ", " + reason + ")");
    }
}
