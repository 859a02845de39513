/*
 * Answers a request whose JSON field galaPhoneInfos lists wanted keys joined by the literal
 * separator {#}, and builds a JSON object with one entry per recognised key, returned as text.
 * call walks the keys in order and gives each its own case. The notch cases use the API 28
 * DisplayCutout path or, below it, a chain of vendor probes: reflection on vendor classes, a
 * system feature flag, or a system property read through getProperty. Unknown keys are skipped, a
 * JSON parsing failure yields an empty string, and each call replaces the shared returnJson field.
 */
package com.rendario.galabasesdk.base.functions;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.msasdk.MSAManager;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备信息
 */
public class GetDeviceSystemInfoFunction implements GalaSdkIFunction {
    /**
     * Result object, rebuilt on each call once the key list is parsed, so it only ever holds the
     * entries of the most recent request.
     */
    private JSONObject returnJson;

    @NonNull
    @Override
    public Object call(String data, Activity activity) {
        try {
            JSONObject reciveJson = new JSONObject(data);
            String galaPhoneInfos = reciveJson.getString("galaPhoneInfos");
            // split takes a regex, so the braces are escaped to match the literal {#}; e.g.
            // "System{#}TimeZone" gives ["System", "TimeZone"]. A missing galaPhoneInfos field
            // throws JSONException and ends in the outer catch.
            String[] needArray = galaPhoneInfos.split("\\{#\\}");
            // Splitting an empty string yields one empty element, not zero, so this branch is
            // taken only when the text is separators alone, e.g. "{#}{#}", whose trailing empty
            // parts split drops.
            if (needArray.length == 0) {
                return "";
            }
            returnJson = new JSONObject();
            // Keys are handled in request order. A repeated key runs its case again and put
            // overwrites the earlier value, while an unmatched key falls to default and adds
            // nothing.
            for (String info : needArray) {
                switch (info) {
                    case "System":
                        returnJson.put("System", "android");
                        break;
                    case "SysVersion":
                        returnJson.put("SysVersion", Build.VERSION.RELEASE);
                        break;
                    case "DevBrand":
                        returnJson.put("DevBrand", Build.BRAND);
                        break;
                    case "DevModel":
                        returnJson.put("DevModel", Build.MODEL);
                        break;
                    case "GameVersion":
                        try {
                            // versionCode is turned into a string; if the package lookup fails,
                            // the key is simply left out rather than failing the whole call.
                            returnJson.put("GameVersion", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode + "");
                        } catch (PackageManager.NameNotFoundException e) {
                            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                        }
                        break;
                    case "IsBand":
                        String isBand = "false";
                        // From API 28 the platform cutout decides; older versions ask each vendor
                        // probe in turn and report "true" if any of them answers yes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            isBand = hasNotchInScreenAtAndroidP(activity);
                        } else {
                            if (hasNotchInScreenAtHW(activity) || hasNotchInScreenAtOppo(activity) || hasNotchInScreenAtVivo(activity) || hasNotchInScreenAtXiaomi(activity)) {
                                isBand = "true";
                            }
                        }
                        returnJson.put("IsBand", isBand);
                        break;
                    case "BandHeight":
                        // Below API 28 the first matching vendor probe decides the height. Huawei
                        // uses index 1 of the size array, Oppo and Xiaomi use fixed pixel strings,
                        // Vivo converts 27 dp to pixels, and no match gives "0".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            returnJson.put("BandHeight", getNotchInScreenSizeAtAndroidP(activity));
                        } else {
                            if (hasNotchInScreenAtHW(activity)) {
                                returnJson.put("BandHeight", getNotchInScreenSizeAtHW(activity)[1] + "");
                            } else if (hasNotchInScreenAtOppo(activity)) {
                                returnJson.put("BandHeight", "80");
                            } else if (hasNotchInScreenAtVivo(activity)) {
                                returnJson.put("BandHeight", dip2px(activity, 27) + "");
                            } else if (hasNotchInScreenAtXiaomi(activity)) {
                                returnJson.put("BandHeight", "89");
                            } else {
                                returnJson.put("BandHeight", "0");
                            }
                        }
                        break;
                    case "CameraJurisdiction":
                        returnJson.put("CameraJurisdiction", checkCameraPermission(activity));
                        break;
                    case "SupportRePlay":
                        // Written as "false" whatever the request contains.
                        returnJson.put("SupportRePlay", "false");
                        break;
                    case "TimeZone":
                        TimeZone tz = TimeZone.getDefault();
                        // getRawOffset is the zone's standard offset from UTC in milliseconds and
                        // ignores daylight saving; e.g. a UTC+8 zone gives "28800000".
                        returnJson.put("TimeZone", tz.getRawOffset() + "");
                        break;
                    case "Imei":
                        // The identifier is read only when READ_PHONE_STATE is granted; without it
                        // a constant string is written so the key is still present.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            returnJson.put("Imei", DeviceInfoUtil.getIMEI(activity));
                        } else {
                            returnJson.put("Imei", "000000000000000");
                        }
                        break;
                    case "GAID":
                        // GAID is fetched only when the Google switch in the shared SDK config is
                        // on; otherwise an empty string is written.
                        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name())) {
                            returnJson.put("GAID", GalaGoogleManager.getGAID());
                        } else {
                            returnJson.put("GAID", "");
                        }
                        break;
                    case "OAID":
                        // OAID_ids is parsed as JSON with isSupport and OAID fields. An empty
                        // string writes "", but text that fails to parse or lacks a field is only
                        // logged and leaves the OAID key out.
                        if (!"".equals(MSAManager.OAID_ids)) {
                            try {
                                JSONObject ids = new JSONObject(MSAManager.OAID_ids);
                                if (ids.getBoolean("isSupport")) {
                                    returnJson.put("OAID", ids.getString("OAID"));
                                } else {
                                    returnJson.put("OAID", "");
                                }
                            } catch (JSONException ignored) {
                                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(ignored));
                            }
                        } else {
                            returnJson.put("OAID", "");
                        }
                        break;
                    case "DeviceInfoJson":
                        // Gathers the Android ID plus the same IMEI, GAID and OAID sources as the
                        // cases above. Here each unavailable value is omitted rather than given a
                        // default, and the nested object is stored as a JSON string, not as an
                        // object.
                        JSONObject deviceInfojson = new JSONObject();
                        deviceInfojson.put("androidid", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            deviceInfojson.put("imei", DeviceInfoUtil.getIMEI(activity));
                        }
                        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name())) {
                            deviceInfojson.put("gaid", GalaGoogleManager.getGAID());
                        }
                        if (!"".equals(MSAManager.OAID_ids)) {
                            try {
                                JSONObject ids = new JSONObject(MSAManager.OAID_ids);
                                if (ids.getBoolean("isSupport")) {
                                    deviceInfojson.put("oaid", ids.getString("OAID"));
                                }
                            } catch (JSONException ignored) {
                                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(ignored));
                            }
                        }
                        returnJson.put("DeviceInfoJson", deviceInfojson.toString());
                        break;
                    default:
                        break;
                }
            }
            return returnJson.toString();
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return "";
        }
    }

    // vivo 圆角特性
    public static final int ROUNDED_IN_SCREEN_VIVO = 0x00000008;
    // vivo 刘海特性
    public static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;

    // 安卓p判断
    @TargetApi(Build.VERSION_CODES.P)
    private String hasNotchInScreenAtAndroidP(Activity activity) {
        // Returns "true" only when the cutout reports at least one bounding rectangle.
        // getRootWindowInsets is null until the decor view is attached, so a call made too early
        // reports "false".
        final View decorView = activity.getWindow().getDecorView();
        if (decorView == null) return "false";
        final WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) return "false";
        final DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) return "false";
        final List<Rect> rectList = displayCutout.getBoundingRects();
        if (rectList != null && rectList.size() != 0) {
            return "true";
        }
        return "false";
    }

    // 安卓p获取高度
    @TargetApi(Build.VERSION_CODES.P)
    public String getNotchInScreenSizeAtAndroidP(Activity activity) {
        // Returns the first non-zero safe inset in the order left, right, top, bottom, so a side
        // cutout wins over a top one; e.g. insets 0, 0, 120, 0 give "120". Missing insets or no
        // cutout give "0".
        final View decorView = activity.getWindow().getDecorView();
        if (decorView == null) return "0";
        final WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) return "0";
        final DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) return "0";
        GalaLogManager.LogI("安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
        GalaLogManager.LogI("安全区域距离屏幕右边的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
        GalaLogManager.LogI("安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
        GalaLogManager.LogI("安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());
        if (displayCutout.getSafeInsetLeft() != 0) {
            return displayCutout.getSafeInsetLeft() + "";
        } else if (displayCutout.getSafeInsetRight() != 0) {
            return displayCutout.getSafeInsetRight() + "";
        } else if (displayCutout.getSafeInsetTop() != 0) {
            return displayCutout.getSafeInsetTop() + "";
        } else if (displayCutout.getSafeInsetBottom() != 0) {
            return displayCutout.getSafeInsetBottom() + "";
        }

        return "0";
    }

    /**
     * 判断华为手机是否有刘海
     *
     * @return 是否刘海屏
     */
    public static boolean hasNotchInScreenAtHW(Context context) {
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                // The Huawei class is looked up by name so the code runs on any device; any
                // failure, including a missing class or method, is logged and falls through to
                // false.
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                return (Boolean) get.invoke(HwNotchSizeUtil);
            } catch (ClassNotFoundException e) {
                Log.e("ANE", "hasNotchInScreen ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("ANE", "hasNotchInScreen NoSuchMethodException");
            } catch (Exception e) {
                Log.e("ANE", "hasNotchInScreen Exception");
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * 获取华为手机刘海尺寸
     */
    public static int[] getNotchInScreenSizeAtHW(Context context) {
        // {0, 0} is returned when the Huawei class or method is absent or the call throws; the
        // BandHeight case reads index 1 of whichever array comes back.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            return (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        } catch (Throwable t) {
        }
        return ret;
    }

    /**
     * 判断oppo是否有刘海
     *
     * @return 是否刘海屏
     */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        // A system feature flag answers the question directly, so no reflection is needed here.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断vivo是否有刘海
     *
     * @return 是否刘海屏
     */
    public static boolean hasNotchInScreenAtVivo(Context context) {
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                Class FtFeature = cl.loadClass("android.util.FtFeature");
                Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                // Queries the feature id NOTCH_IN_SCREEN_VIVO through reflection; a missing class
                // or method, or any other exception, is logged and yields false.
                return (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
            } catch (ClassNotFoundException e) {
                Log.e("ANE", "hasNotchInScreen ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("ANE", "hasNotchInScreen NoSuchMethodException");
            } catch (Exception e) {
                Log.e("ANE", "hasNotchInScreen Exception");
            }
        } catch (Throwable t) {
        }
        return false;

    }

    /**
     * 判断小米是否有刘海
     *
     * @return 是否刘海屏
     */
    public static boolean hasNotchInScreenAtXiaomi(Activity context) {
        // Only the exact value "1" counts; an unset property takes the default "0" and reads as no
        // notch.
        return getProperty("ro.miui.notch", "0").equals("1");
    }

    /**
     * Calls SystemProperties.get(key, default) through reflection because the class is not public
     * API; if any step of the reflection throws, defaultValue is returned instead.
     */
    public static String getProperty(String property, String defaultValue) {
        try {
            try {
                Class spClz = Class.forName("android.os.SystemProperties");
                Method method = spClz.getMethod("get", String.class, String.class);
                return (String) method.invoke(spClz, property, defaultValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
        }
        return defaultValue;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 27 dp at density 2.75
        // is 74.25, plus 0.5 is 74.75, cast to 74.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Apps targeting API 23 or higher use the runtime permission check; older targets use
     * PermissionChecker, which also accounts for app-ops denial. A failed package lookup leaves
     * granted false and reports "false".
     */
    private String checkCameraPermission(Context context) {
        boolean granted = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int targetSdkVersion = info.applicationInfo.targetSdkVersion;
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            } else {
                granted = PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED;
            }
        } catch (PackageManager.NameNotFoundException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return granted ? "true" : "false";
    }

}
