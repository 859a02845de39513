package com.rendario.galabasesdk.google;

import android.content.pm.PackageInfo;

import com.rendario.testsupport.GameTestBase;
import com.storebilling.sdk.BillingClient;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * gala_base_sdk_init_pay with Google: store billing set up with the game's product ids.
 */
public class GalaGoogleManagerTest extends GameTestBase {
    private static final String INIT_PAY = "{\"payWayType\":\"Google\",\"payIds\":\"gem_1{#}gem_2\"}";

    @Test
    public void initPayAnswersFromTheStore() {
        // No store app: billing is unavailable.
        assertEquals("", call("gala_base_sdk_init_pay", INIT_PAY));
        assertTrue(lastUnityMessage().endsWith(": gala_base_sdk_init_pay_fail"));

        PackageInfo store = new PackageInfo();
        store.packageName = BillingClient.STORE_PACKAGE;
        shadowOf(game.getPackageManager()).installPackage(store);
        // The store knows none of the ids yet.
        call("gala_base_sdk_init_pay", INIT_PAY);
        assertTrue(lastUnityMessage().endsWith(": gala_base_sdk_init_pay_fail"));
        BillingClient.addProduct("gem_2", "$1.99");
        call("gala_base_sdk_init_pay", INIT_PAY);
        assertTrue(lastUnityMessage().endsWith(": gala_base_sdk_init_pay_success{|}{\"gem_2\":\"$1.99\"}"));
    }

    @Test
    public void errorPathsSendNothing() {
        int before = unityMessages().size();
        assertEquals("", call("gala_base_sdk_init_pay", "{bad json"));
        assertEquals("", call("gala_base_sdk_init_pay", "{\"payWayType\":\"Google\"}"));
        // A pay way with no manager initialises nothing, not even the manager of the last call.
        assertEquals("", call("gala_base_sdk_init_pay", "{\"payWayType\":\"Other\",\"payIds\":\"gem_1\"}"));
        setProperty("gala_base_google_switch", "false");
        assertEquals("", call("gala_base_sdk_init_pay", INIT_PAY));
        assertEquals(before, unityMessages().size());
    }
}
