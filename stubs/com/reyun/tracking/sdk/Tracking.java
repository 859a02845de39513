/*
 * Every method here only records and prints a text line. The TrackingIO SDK sends these calls as
 * events to its service, and its setDebugMode switches its logging; this stub reports nothing
 * anywhere.
 */
package com.reyun.tracking.sdk;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the TrackingIO (Reyun) tracker. Every call is recorded in {@link #events} as a
 * readable line and printed.
 */
public class Tracking {
    /**
     * Every call received, e.g. "setPayment(order1, alipay, CNY, 19.99)".
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String event) {
        events.add(event);
        System.out.println("[TrackingIO] " + event);
    }

    public static void setDebugMode(boolean debug) {
        record("setDebugMode(" + debug + ")");
    }

    public static void initWithKeyAndChannelId(Application context, String appKey, String channelId) {
        record("initWithKeyAndChannelId(" + appKey + ", " + channelId + ")");
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID(" + accountId + ")");
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("setLoginSuccessBusiness(" + accountId + ")");
    }

    public static void setOrder(String orderId, String currencyType, float currencyAmount) {
        record("setOrder(" + orderId + ", " + currencyType + ", " + currencyAmount + ")");
    }

    public static void setPayment(String orderId, String paymentType, String currencyType, float currencyAmount) {
        record("setPayment(" + orderId + ", " + paymentType + ", " + currencyType + ", " + currencyAmount + ")");
    }

    public static void setEvent(String eventName) {
        record("setEvent(" + eventName + ")");
    }
}
