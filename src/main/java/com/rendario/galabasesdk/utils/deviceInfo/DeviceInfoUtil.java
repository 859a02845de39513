/*
 * Reads device identifiers and three separate views of the installed packages, each from a
 * different system source, plus an API-level check. The identifier getters turn a missing value
 * into "". The IMEI getter and the shell reader log failures through GalaLogManager instead of
 * throwing, so callers get "" or a list that may be empty or partial. The methods share no state
 * and can be called in any order.
 */
package com.rendario.galabasesdk.utils.deviceInfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Device ids and the list of installed packages.
 */
public class DeviceInfoUtil {

    /**
     * The device's Android id, or "" when it has none.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from Settings.Secure becomes "", so callers can compare or concatenate without a
        // null check.
        return androidId == null ? "" : androidId;
    }

    /**
     * The IMEI, or "" when the system withholds it (Android 10 and later give it to system apps
     * only).
     */
    @SuppressWarnings("MissingPermission")
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // A SecurityException from the platform is logged and ends as "", the same result as a
            // null IMEI.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return "";
        }
    }

    /**
     * Installed packages as "pm list packages" prints them; empty when the shell gives nothing.
     */
    public static List<String> getPkgListByShell(Context context) {
        List<String> packages = new ArrayList<>();
        try {
            // Runs the package manager's command-line tool as a child process. Each wanted output
            // line has the form "package:a.b", which becomes "a.b" after the prefix is cut and
            // spaces are trimmed; lines without the prefix are skipped.
            Process process = Runtime.getRuntime().exec("pm list packages");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("package:")) {
                    packages.add(line.substring("package:".length()).trim());
                }
            }
            reader.close();
            // Waits for the process only after its output has been read to the end. Any failure,
            // including an interrupt, is logged and the names read so far are still returned.
            process.waitFor();
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return packages;
    }

    /**
     * Every name getInstalledPackages(0) returns, in its order, with no filtering or
     * deduplication.
     */
    public static List<String> getPkgListByPackageManager(Context context) {
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    /**
     * The packages that have a launcher activity.
     */
    public static List<String> getPkgListByIntent(Context context) {
        List<String> packages = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            // An app with several launcher activities resolves once per activity; this check keeps
            // its package only once, in first-seen order.
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }

    public static boolean checkAndroidNotBelowN() {
        // True from Android 7.0 (API 24) upward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
