package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Kuaishou monitor (TurboAgent) tracker. Every call is recorded in
 * {@link #events} as a readable line and printed.
 */
public class TurboAgent {
    /**
     * Every call received, e.g. "onPay(19.99)".
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String event) {
        events.add(event);
        System.out.println("[Kuaishou] " + event);
    }

    public static void init(TurboConfig config) {
        record("init(" + config + ")");
    }

    public static void onAppActive() {
        record("onAppActive()");
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume(" + activity.getClass().getSimpleName() + ")");
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause(" + activity.getClass().getSimpleName() + ")");
    }

    public static void onRegister() {
        record("onRegister()");
    }

    public static void onGameUpgradeRole(int level) {
        record("onGameUpgradeRole(" + level + ")");
    }

    public static void onPay(double amount) {
        record("onPay(" + amount + ")");
    }
}
