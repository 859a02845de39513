package com.adnetwork.sdk;

import android.content.Context;

/**
 * Stand-in for the ad network SDK behind the topon module, which is not served. init records and
 * prints the app it was started for; no ads are shown.
 */
public class AdNetworkSdk {
    public static Context context;
    public static String appId;
    public static String appKey;

    public static void init(Context context, String appId, String appKey) {
        AdNetworkSdk.context = context.getApplicationContext();
        AdNetworkSdk.appId = appId;
        AdNetworkSdk.appKey = appKey;
        System.out.println("[AdNetwork] init(" + appId + ", " + appKey + ")");
    }
}
