package com.deviceid.service;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the handset makers' device-id (OAID) service, which is not served. It answers from
 * the device: without init, or on a device with no ANDROID_ID, the id is not supported; otherwise
 * the OAID is a UUID derived from the device's ANDROID_ID.
 */
public class DeviceIdClient {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void requestIds(Context context, DeviceIdListener listener) {
        String androidId = appContext == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            listener.onIds(false, "");
        } else {
            listener.onIds(true, UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString());
        }
    }
}
