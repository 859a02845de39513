/*
 * Writes each game event, its arguments and the current user id into one line for AppLog.record.
 */
package com.bytedance.applog;

/**
 * Stand-in for AppLog's game event helper; each event is recorded with the current user id.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("GameReportHelper.onEventRegister(" + method + ", " + isSuccess + ") user=" + AppLog.getUserUniqueID());
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record("GameReportHelper.onEventLogin(" + method + ", " + isSuccess + ") user=" + AppLog.getUserUniqueID());
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.record("GameReportHelper.onEventPurchase(" + contentType + ", " + contentName + ", " + contentId + ", "
                + contentNumber + ", " + paymentChannel + ", " + currency + ", " + isSuccess + ", " + currencyAmount
                + ") user=" + AppLog.getUserUniqueID());
    }
}
