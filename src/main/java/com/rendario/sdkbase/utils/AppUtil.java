package com.rendario.sdkbase.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;

/**
 * App version facts.
 */
public class AppUtil {
    /**
     * The installed version name joined with the hot-update version from game_config.properties,
     * e.g. "2.3.10_5".
     */
    public static String getVersionNameAndHotVersion(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName + "_" + FileUtil.readGamePropertyInfo(context, "hotVersion");
    }
}
