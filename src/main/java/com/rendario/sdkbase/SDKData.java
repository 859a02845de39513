/*
 * Holds process-wide SDK state in public static fields that any code can read or overwrite, with
 * defaults for the login and server fields. initData must run first with the launching activity.
 * It records the start time, the package and version info, and several app keys read from manifest
 * meta-data. getDateKey formats that start time, and toStaticString gathers a group of fields into
 * one text block for logging.
 */
package com.rendario.sdkbase;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SDKData {

    /**
     * Stays 0 until initData runs, so getDateKey called earlier formats the epoch, for example
     * "1970-01-01_00_00_00" in a UTC time zone.
     */
    public static long startTime = 0;

    public static SimpleDateFormat mdateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
    public static int appNameID;
    public static Activity activity;
    public static String packageName;
    public static int versionCode;
    public static String versionName;
    public static String WECHAT_APPKEY;
    public static String RE_YUN_APPKEY;
    public static String QQ_APPID;


    public static String fbPreviewImageUrl;
    public static String appLinkUrl;
    public static String twitterConsumer;
    public static String twitterConsumerSecret;

    public static boolean isLogined = false;
    public static boolean hasLogin = false;
    public static boolean isDebug=false;
    public static boolean isInit=false;
    public static String userName;


    public static String token = "none";
    public static String teamName = "ifnt";
    public static String teamID = "tinft";
    public static String level;
    public static String serverName = "svrname";
    public static String serverID = "svr900";
    public static String gem;
    public static String accountID;

    public static String paymentType;
    public static String notifyUrl;
    public static String APP_URL;
    public static String testData = "";

    public static String GOOGLE_CLIENT_ID;

    public static boolean isLogEnable = true;


    public static boolean isFTPEnable = true;
    public static String CHANNEL;

    /**
     * Uses the shared formatter, so every call made after one initData returns the same key for
     * the session.
     */
    public static String getDateKey() {
        return mdateFormat.format(new Date(startTime));
    }

    public static void initData(Activity activity) {
        startTime = System.currentTimeMillis();
        SDKData.activity = activity;
        packageName = activity.getPackageName();
        // getIdentifier returns 0 when no string resource named app_name exists in the package.
        appNameID = activity.getResources().getIdentifier("app_name", "string", packageName);
        PackageInfo pkgInfo;
        try {
            pkgInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pkgInfo.versionCode;
            versionName = pkgInfo.versionName;
            //meta data
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            WECHAT_APPKEY = appInfo.metaData.getString("WECHAT_ID");
            RE_YUN_APPKEY = appInfo.metaData.getString("RE_YUN_APPKEY");
            // getInt returns 0 for a missing key, so an absent QQ_APP_ID becomes the string "0"
            // rather than null.
            QQ_APPID = String.valueOf(appInfo.metaData.getInt("QQ_APP_ID"));

            appLinkUrl = appInfo.metaData.getString("FB_APP_LINK_URL");
            fbPreviewImageUrl = appInfo.metaData.getString("FB_PREVIEW_IMAGE_URL");
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        // This runs after the try block on every path, so WECHAT_APPKEY ends with this value
        // whatever the meta-data held.
        WECHAT_APPKEY = "WECHAT_APP_ID_PLACEHOLDER";
    }



    /**
     * Fields never set print as "null" through string concatenation.
     */
    public static String toStaticString() {
        return "hasLogin" + hasLogin +
                " \ntoken:" + token +
                " \nnotifyUrl:" + notifyUrl +
                " \nuserName:" + userName +
                " \nteamName:" + teamName +
                " \npackageName:" + packageName +
                " \nWECHAT_APPKEY:" + WECHAT_APPKEY +
                " \nAPP_URL:" + APP_URL +
                " \nteamID:" + teamID +
                " \nlevel:" + level +
                " \nserverName:" + serverName +
                " \nserverID:" + serverID +
                " \ngem:" + gem;
    }


}
