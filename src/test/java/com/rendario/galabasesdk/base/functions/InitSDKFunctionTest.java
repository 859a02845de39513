/*
 * Calls gala_base_init_sdk with the default properties and then with switches turned off, counting
 * Unity messages that contain ": " plus an event name. The play-services path is driven by hand.
 * The first call starts the services' repair page for a result, the test answers it as cancelled,
 * then installs the services package and calls again. After that, the GAID appears in the device
 * info answer.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.playservices.sdk.PlayServices;
import com.reyun.tracking.sdk.Tracking;
import com.rendario.testsupport.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * gala_base_init_sdk with ShanYan, Facebook, Google and TrackingIO switched on, and off.
 */
public class InitSDKFunctionTest extends GameTestBase {

    private long count(String event) {
        // Counts cover every message so far, so later totals include earlier calls: two successes
        // first, then five.
        return unityMessages().stream().filter(m -> m.contains(": " + event)).count();
    }

    private void waitForMessages(int size) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
        // time so posted work can send messages. On timeout it returns quietly, and the assertions
        // that follow fail instead.
        for (int i = 0; i < 500 && unityMessages().size() < size; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void switchedOnSdksReportInit() throws Exception {
        int before = unityMessages().size();
        Tracking.events.clear();
        assertEquals("true", call("gala_base_init_sdk", ""));
        // ShanYan and Facebook are set up; TrackingIO starts with its key and channel.
        assertEquals(2, count("gala_base_init_sdk_success"));
        assertTrue(Tracking.events.contains("initWithKeyAndChannelId(trackingio_app_key, official)"));
        // Play services are absent: their store page opens, and coming back without them fails.
        IntentForResult repair = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PlayServices.getRepairIntent().getData(), repair.intent.getData());
        shadowOf(game).receiveResult(repair.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, count("gala_base_init_sdk_fail"));

        // With play services the GAID is read and init succeeds; the device info then holds it.
        PackageInfo services = new PackageInfo();
        services.packageName = PlayServices.SERVICES_PACKAGE;
        shadowOf(game.getPackageManager()).installPackage(services);
        call("gala_base_init_sdk", "");
        // Six new messages are awaited: the two successes and one fail from the first call, plus
        // three successes from this one, which together take the success count to five.
        waitForMessages(before + 6);
        assertEquals(5, count("gala_base_init_sdk_success"));
        String gaid = PlayServices.getAdvertisingId(game);
        assertEquals("{\"GAID\":\"" + gaid + "\"}", call("gala_base_get_device_system_info", "{\"galaPhoneInfos\":\"GAID\"}"));
    }

    @Test
    public void switchesAndAppIdsDecide() {
        setProperty("gala_base_facebook_switch", "false");
        setProperty("gala_base_google_switch", "false");
        setProperty("gala_base_trackingio_switch", "false");
        setProperty("gala_base_shanyan_appid", "");
        int before = unityMessages().size();
        call("gala_base_init_sdk", "");
        // With three switches off and an empty ShanYan app id, exactly one message arrives, and it
        // is a fail.
        assertEquals(before + 1, unityMessages().size());
        assertEquals(1, count("gala_base_init_sdk_fail"));
        setProperty("gala_base_shanyan_switch", "false");
        call("gala_base_init_sdk", "");
        // Once the ShanYan switch is off too, the call sends no message and starts no activity.
        assertEquals(before + 1, unityMessages().size());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
