/*
 * Checks the ShanYan one-key login. With Facebook and Google switched off, init runs before each
 * test. Each login must then start the auth page activity, and the answer set on
 * OneKeyLoginManager becomes a success or fail message to Unity. The theme config is checked by
 * its LogoWidth: 188 in the portrait test, and 150 for the dialog theme in landscape.
 */
package com.rendario.galabasesdk.shanyan;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.rendario.testsupport.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * gala_base_sdk_login with ShanYan: the auth page opens in the look for the screen, and the
 * user's answer reaches Unity.
 */
public class GalaShanYanManagerTest extends GameTestBase {
    private static final String LOGIN = "{\"loginWayType\":\"ShanYan\"}";

    @Before
    public void initShanYanOnly() {
        setProperty("gala_base_facebook_switch", "false");
        setProperty("gala_base_google_switch", "false");
        // Init runs after the switches are set, so the login calls in each test find ShanYan
        // ready.
        call("gala_base_init_sdk", "");
    }

    private String loginAndAnswer() {
        int before = unityMessages().size();
        call("gala_base_sdk_login", LOGIN);
        // The auth page is started from the application context, so the application's shadow
        // records it, not the game activity's.
        assertEquals(OneKeyLoginManager.ACTION_AUTH_PAGE, shadowOf(game.getApplication()).getNextStartedActivity().getAction());
        idle();
        // Returns the first message sent after this login, so later messages cannot change the
        // result.
        return unityMessages().get(before);
    }

    @Test
    public void authPageAnswerReachesUnity() {
        // The user backs out of the page.
        assertTrue(loginAndAnswer().endsWith(": gala_base_sdk_login_fail"));
        assertEquals(188, OneKeyLoginManager.getInstance().getAuthThemeConfig().get("LogoWidth"));

        // Code 1000 with a token is the success answer. The finally block sets back the 1011
        // cancel answer that the first login above received.
        OneKeyLoginManager.setLoginAnswer(1000, "{\"token\":\"tk\"}");
        try {
            assertTrue(loginAndAnswer().endsWith(": gala_base_sdk_login_success{|}{\"token\":\"tk\",\"sdkChannelName\":\"SY\"}"));
            // A successful login also closes the auth page.
            assertFalse(OneKeyLoginManager.getInstance().isAuthPageOpen());
        } finally {
            OneKeyLoginManager.setLoginAnswer(1011, "{\"message\":\"user cancelled\"}");
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeDialogLookAndNoSim() {
        // The dialog theme in landscape gives a LogoWidth of 150 instead of 188.
        setProperty("gala_base_shanyan_theme", "dialog");
        loginAndAnswer();
        assertEquals(150, OneKeyLoginManager.getInstance().getAuthThemeConfig().get("LogoWidth"));

        // Without a SIM card the page cannot open and the login fails at once.
        shadowOf((TelephonyManager) game.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        int before = unityMessages().size();
        call("gala_base_sdk_login", LOGIN);
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
        assertTrue(unityMessages().get(before).endsWith(": gala_base_sdk_login_fail"));
    }
}
