/*
 * Each helper only adds a text line to GDTAction.events and prints it. The GDT SDK's helpers
 * report the action instead.
 */
package com.qq.gdt.action;

/**
 * Stand-in for the GDT tracker's typed event helpers; each call is recorded through GDTAction.
 */
public class ActionUtils {
    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.record("ActionUtils.onLogin(" + method + ", " + isSuccess + ")");
    }

    public static void onUpdateLevel(int level) {
        GDTAction.record("ActionUtils.onUpdateLevel(" + level + ")");
    }

    public static void onCheckout(String type, String name, String id, int number, boolean isVirtualCurrency,
                                  String virtualCurrencyType, String currency, boolean isSuccess) {
        GDTAction.record("ActionUtils.onCheckout(" + type + ", " + name + ", " + id + ", " + number + ", "
                + isVirtualCurrency + ", " + virtualCurrencyType + ", " + currency + ", " + isSuccess + ")");
    }

    public static void onPurchase(String type, String name, String id, int number, String channel, String currency,
                                  int value, boolean isSuccess) {
        GDTAction.record("ActionUtils.onPurchase(" + type + ", " + name + ", " + id + ", " + number + ", " + channel
                + ", " + currency + ", " + value + ", " + isSuccess + ")");
    }
}
