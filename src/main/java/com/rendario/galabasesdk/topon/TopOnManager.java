/*
 * Starts the ad SDK with an app id and key that FileUtil reads from the SDK properties under the
 * two gala_base_topon keys. The singleton holds no state.
 */
package com.rendario.galabasesdk.topon;

import android.content.Context;

import com.adnetwork.sdk.AdNetworkSdk;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;

/**
 * Starts the ad SDK with the app id and key from gala_sdk_config.properties.
 */
public class TopOnManager {
    private static final TopOnManager instance = new TopOnManager();

    public static TopOnManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Both values are read again on every init call.
        AdNetworkSdk.init(context, FileUtil.readSDKPropertyInfo(context, "gala_base_topon_appid"),
                FileUtil.readSDKPropertyInfo(context, "gala_base_topon_appkey"));
    }
}
