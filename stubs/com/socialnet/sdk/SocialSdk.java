package com.socialnet.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the social network's core SDK behind the facebook module (not served): it prints
 * its set-up, and once set up with an app id records and prints each app event it is given
 * (events before set-up are dropped).
 */
public class SocialSdk {
    /**
     * Every event logged, as "name key=value ...".
     */
    public static final List<String> loggedEvents = new ArrayList<>();
    private static String appId;

    public static void init(Context context, String id) {
        appId = TextUtils.isEmpty(id) ? null : id;
        System.out.println("[SocialSdk] init(" + id + ")");
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    public static void logEvent(String name, Bundle params) {
        if (!isInitialized()) {
            return;
        }
        StringBuilder line = new StringBuilder(name);
        for (String key : params.keySet()) {
            line.append(' ').append(key).append('=').append(params.get(key));
        }
        synchronized (loggedEvents) {
            loggedEvents.add(line.toString());
        }
        System.out.println("[SocialSdk] " + line);
    }
}
