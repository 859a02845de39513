package com.rendario.galabasesdk.utils.screen;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.rendario.testsupport.GameTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With gala_base_screen_adapter_switch on, split-screen size changes reach Unity as
 * gala_base_display_size_changed, and touches outside the resized player are not passed on.
 */
public class ScreenAdapterManagerTest extends GameTestBase {
    private static final String CHANGED = "UnityNativeExtension.OnGALASDKBaseNativeMessage: gala_base_display_size_changed{|}";

    private void splitScreen(boolean on, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        shadowOf(game).setInMultiWindowMode(on);
        game.onMultiWindowModeChanged(on, game.getResources().getConfiguration());
        idle();
    }

    private boolean touch(int y) {
        long now = SystemClock.uptimeMillis();
        return game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
    }

    @Test
    public void splitScreenSizeReachesUnity() {
        // A portrait half screen: the player keeps the width (scale 1.0) and is centred.
        splitScreen(true, "w400dp-h600dp");
        assertEquals(CHANGED + "{\"width\":400,\"height\":600,\"displayWidth\":400,\"displayHeight\":400}", lastUnityMessage());
        UnityPlayer player = findView(game, UnityPlayer.class);
        int[] at = new int[2];
        player.getLocationOnScreen(at);
        assertTrue(at[1] > 5);
        assertFalse(touch(at[1] - 5));
        assertTrue(touch(at[1] + 5));

        // While the game is paused a change is held back, and sent on resume.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(game);
        int before = unityMessages().size();
        splitScreen(false, "w640dp-h360dp");
        assertEquals(before, unityMessages().size());
        instrumentation.callActivityOnResume(game);
        assertEquals(CHANGED + "{\"width\":640,\"height\":360,\"displayWidth\":640,\"displayHeight\":360}", lastUnityMessage());
    }
}
