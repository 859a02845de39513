/*
 * Wraps one lazily created SharedPreferences file named after the app's package and opened in
 * private mode. It is shared by all callers through a static field. The first context passed fixes
 * the instance; later contexts are only used to reach it. Writes go through apply, so the
 * in-memory values change at once and the disk write happens in the background. clear removes
 * every key in this file, including keys written by other modules.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference 封装
 */
public class SharedPreferenceManager {

    private static SharedPreferences mSharedPreferences;

    /**
     * 初始化并且获取单例
     *
     * @param context
     * @return
     */
    public synchronized static SharedPreferences getInstance(Context context) {
        if (mSharedPreferences == null) {
            // The application context is used, so keeping the instance does not hold on to an
            // Activity.
            mSharedPreferences = context.getApplicationContext()
                    .getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }

        return mSharedPreferences;
    }

    public static void putBoolean(String key, boolean value, Context context) {
        getInstance(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        return getInstance(context).getBoolean(key, defaultValue);
    }

    public static void putString(String key, String value, Context context) {
        getInstance(context).edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultVal, Context context) {
        return getInstance(context).getString(key, defaultVal);
    }

    public static void putInt(String key, int value, Context context) {
        getInstance(context).edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue, Context context) {
        return getInstance(context).getInt(key, defaultValue);
    }


    public static void remove(String key, Context context) {
        getInstance(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        getInstance(context).edit().clear().apply();
    }
}
