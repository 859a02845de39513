package com.playservices.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the phone's play services behind the google module (not served). They are there
 * when their package ({@link #SERVICES_PACKAGE}) is installed; the advertising id they hand out
 * is a UUID derived from the device's ANDROID_ID.
 */
public class PlayServices {
    public static final String SERVICES_PACKAGE = "com.google.android.gms";

    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The store page that installs or updates the services.
     */
    public static Intent getRepairIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SERVICES_PACKAGE));
    }

    public static String getAdvertisingId(Context context) throws IOException {
        if (!isAvailable(context)) {
            throw new IOException("play services not available");
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(("gaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
