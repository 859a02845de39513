/*
 * Checks the device-info calls Unity makes through the native bridge, reading each answer string
 * as JSON and comparing it with what Robolectric's device reports. The first test depends on its
 * order: the Android id is written only after the default game has answered, and a second
 * GameEntry is then set up so its start sees the id.
 */
package com.rendario.galabasesdk.base.functions;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.rendario.championsfc.GameEntry;
import com.rendario.testsupport.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device id and device info, with the OAID from the device-id service, and
 * gala_base_get_installed_app.
 */
public class GetDeviceSystemInfoFunctionTest extends GameTestBase {
    /**
     * Keys are joined by "{#}". "Nope" is not a known key and must be left out of the answer, and
     * DeviceInfoJson comes back as a nested JSON string.
     */
    private static final String ASK = "{\"galaPhoneInfos\":\"System{#}DevModel{#}GameVersion{#}Imei{#}OAID{#}DeviceInfoJson{#}Nope\"}";

    @Test
    public void deviceIdAndInfoAnswerFromTheDevice() throws Exception {
        // No Android id: no device id, and the device-id service does not support the OAID.
        assertEquals("", call("gala_base_get_device_id", ""));
        JSONObject info = new JSONObject(call("gala_base_get_device_system_info", ASK));
        assertEquals("android", info.getString("System"));
        assertEquals(Build.MODEL, info.getString("DevModel"));
        assertEquals("2003010", info.getString("GameVersion"));
        assertEquals("000000000000000", info.getString("Imei"));
        assertEquals("", info.getString("OAID"));
        assertFalse(info.has("Nope"));
        assertFalse(new JSONObject(info.getString("DeviceInfoJson")).has("oaid"));

        // With an Android id, the next game start gets an OAID from the service.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The assertions below go to started, not game, because only this instance was set up
        // after the Android id was written.
        GameEntry started = Robolectric.buildActivity(GameEntry.class).setup().get();
        assertEquals("a1b2c3d4", started.onUnityGALASDKBaseCallNativeWithReturn("gala_base_get_device_id", ""));
        info = new JSONObject(started.onUnityGALASDKBaseCallNativeWithReturn("gala_base_get_device_system_info", ASK));
        String oaid = info.getString("OAID");
        assertFalse(oaid.isEmpty());
        // DeviceInfoJson is itself a JSON string, so it is parsed a second time, and its oaid must
        // match the top-level OAID.
        JSONObject ids = new JSONObject(info.getString("DeviceInfoJson"));
        assertEquals(oaid, ids.getString("oaid"));
        assertEquals("a1b2c3d4", ids.getString("androidid"));
    }

    @Test
    public void badRequestsAnswerEmpty() {
        // Invalid JSON, a missing galaPhoneInfos key and a key list made only of separators each
        // give the empty string, not an empty object.
        assertEquals("", call("gala_base_get_device_system_info", "not json"));
        assertEquals("", call("gala_base_get_device_system_info", "{}"));
        assertEquals("", call("gala_base_get_device_system_info", "{\"galaPhoneInfos\":\"{#}{#}\"}"));
    }

    @Test
    public void installedAppsAreListed() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(game.getPackageManager()).installPackage(other);
        // The answer is a comma-separated list of package names. It is checked with containsAll,
        // so order and extra packages do not matter.
        List<String> apps = Arrays.asList(call("gala_base_get_installed_app", "").split(","));
        assertTrue(apps.containsAll(Arrays.asList("com.rendario.championsfc", "com.example.other")));
    }
}
