package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Toutiao (Ocean Engine) AppLog tracker. Every call to it and to GameReportHelper
 * is recorded in {@link #events} as a readable line and printed; game events carry the user id
 * set last.
 */
public class AppLog {
    /**
     * Every call received, e.g. "GameReportHelper.onEventLogin(official, true) user=r1".
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static String userUniqueId;

    static void record(String event) {
        events.add(event);
        System.out.println("[AppLog] " + event);
    }

    static String getUserUniqueID() {
        return userUniqueId;
    }

    public static void init(Context context, InitConfig config) {
        record("AppLog.init(" + config + ")");
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        record("AppLog.setUserUniqueID(" + id + ")");
    }

    public static void onResume(Context context) {
        record("AppLog.onResume(" + context.getClass().getSimpleName() + ")");
    }

    public static void onPause(Context context) {
        record("AppLog.onPause(" + context.getClass().getSimpleName() + ")");
    }
}
