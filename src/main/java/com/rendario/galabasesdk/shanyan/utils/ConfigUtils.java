package com.rendario.galabasesdk.shanyan.utils;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * The auth page looks picked by the login: the full-screen (CJS) ones and the dialog ones, each
 * portrait or landscape, all built by AuthThemeConfig.
 */
public class ConfigUtils {
    private static final String PORTRAIT = "portrait";
    private static final String LANDSCAPE = "landscape";

    public static ShanYanUIConfig getCJSConfig(Context context) {
        return AuthThemeConfig.getAuthThemeConfig(context, PORTRAIT);
    }

    public static ShanYanUIConfig getCJSLandscapeUiConfig(Context context) {
        return AuthThemeConfig.getAuthThemeConfig(context, LANDSCAPE);
    }

    public static ShanYanUIConfig getDialogUiConfig(Context context) {
        return AuthThemeConfig.getAuthThemeConfig(context, PORTRAIT);
    }

    public static ShanYanUIConfig getLandscapeUiConfig(Context context) {
        return AuthThemeConfig.getAuthThemeConfig(context, LANDSCAPE);
    }
}
