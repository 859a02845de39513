/*
 * Returns installed package names as one comma-separated string. Three DeviceInfoUtil sources are
 * tried in turn, shell, PackageManager, then an intent query, each only when the one before gave
 * null or an empty list; "" means all three came back empty.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;

import java.util.List;

/**
 * 获取设备已安装包名
 */

public class GetInstalledPackagesFunction implements GalaSdkIFunction {

    @NonNull
    @Override
    public Object call(String data,Activity activity) {
        List<String> pkgs = DeviceInfoUtil.getPkgListByShell(activity);
        if (pkgs == null || pkgs.size() == 0) {
            pkgs = DeviceInfoUtil.getPkgListByPackageManager(activity);
            if (pkgs == null || pkgs.size() == 0) {
                pkgs = DeviceInfoUtil.getPkgListByIntent(activity);
            }
        }
        if (pkgs == null || pkgs.size() == 0) return "";
        else {
            return TextUtils.join(",", pkgs);
        }
    }
}
