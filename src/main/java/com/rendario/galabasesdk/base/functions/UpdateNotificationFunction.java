/*
 * Stores the JSON push data in default SharedPreferences and asks PushNotification to schedule
 * today's notification, except on Samsung-branded devices.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.notification.PushNotification;

public class UpdateNotificationFunction implements GalaSdkIFunction {
    @Override
    public Object call(String jsonData, Activity activity) {
        // Matches Build.BRAND exactly, so only the lowercase value "samsung" skips.
        if("samsung".equals(Build.BRAND))
            return "";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("com.rendario.galabasesdk.utils.notification.pushData", jsonData);
        // commit writes synchronously, so the data is saved before setTodayPush runs.
        editor.commit();
        PushNotification.setTodayPush(activity, "com.rendario.galabasesdk.utils.notification.pushservice");
        return "";
    }
}
