/*
 * Checks the process-wide state left once the application has started: SDK switches read from
 * configuration, the map of SDK managers, the default uncaught-exception handler and the event
 * bridge to Unity. The second test sets two properties and runs BaseApplicationManager.init again
 * itself, then restores the earlier default handler in a finally block so later tests do not
 * inherit the one it installed.
 */
package com.rendario.championsfc;

import android.app.Application;

import com.rendario.galabasesdk.adjust.GalaAdjustManager;
import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.logmanager.log.CrashHandler;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.sdkbase.BaseApplicationManager;
import com.rendario.testsupport.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The app start as Android runs GameApplication.
 */
public class GameApplicationTest extends GameTestBase {

    @Test
    public void appStartLoadsSwitchesStartsTrackersAndCrashHandling() {
        // The Adjust switch reads on and the Firebase switch reads off.
        assertTrue(GalaBaseSdkConfig.getInstance().getSdkSwitch("gala_base_adjust_switch"));
        assertFalse(GalaBaseSdkConfig.getInstance().getSdkSwitch("gala_base_firebase_switch"));
        assertTrue(GalaBaseSdkConfig.sdkManagerMap.get(GalaBaseSdkConfig.sdkConfigNames.gala_base_adjust_switch) instanceof GalaAdjustManager);
        // Seven managers are registered, and the switched-off Firebase has none.
        assertEquals(7, GalaBaseSdkConfig.sdkManagerMap.size());
        assertFalse(GalaBaseSdkConfig.sdkManagerMap.containsKey(GalaBaseSdkConfig.sdkConfigNames.gala_base_firebase_switch));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // The event name and its data reach Unity as one message joined by "{|}".
        GalaBaseSdkInteractionHelper.dispatchEventToGame("some_event", "data");
        assertTrue(sentToUnity("some_event{|}data"));
    }

    @Test
    public void lanServerStartsLogcatCaptureAndBuglyIdStartsBugly() {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // A LAN address as the chosen server is what turns on logcat capture into the GalaLog
            // folder.
            setProperty("chooseServer", "192.168.1.20");
            setProperty("bugly_appid", "0123456789");
            BaseApplicationManager.init(app);
            assertTrue(new File(app.getExternalFilesDir(null), "GalaLog").isDirectory());
            // Init with a Bugly app id replaces the default handler.
            assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            // Put the handler back so the replacement does not outlive this test.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
