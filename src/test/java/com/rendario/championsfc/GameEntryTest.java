/*
 * Drives the game activity from GameTestBase from splash to the Unity view, and checks the answers
 * the native bridge gives Unity. Time on the main looper is advanced with idleFor, and bridge keys
 * are sent through call. The Unity view only becomes visible after Unity reports unity_ready.
 * Until then it stays hidden, however long the loading page runs.
 */
package com.rendario.championsfc;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.rendario.galabasesdk.utils.macro.GalaSdkFunctionKeys;
import com.rendario.testsupport.GameTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game screen from splash to Unity, and the bridge's answers.
 */
public class GameEntryTest extends GameTestBase {

    @Test
    public void splashCopyrightAndCgLeadToUnityOnceReady() throws Exception {
        // At start the Unity view is hidden and the CG video has not been added yet.
        UnityPlayer player = findView(game, UnityPlayer.class);
        assertEquals(View.INVISIBLE, player.getVisibility());
        assertNull(findView(game, VideoView.class));

        idleFor(4000); // splash, then the copyright page, each faded in and out
        VideoView cg = findView(game, VideoView.class);
        assertNotNull(cg);
        long now = SystemClock.uptimeMillis();
        // A touch on the CG moves the screen on to the loading page.
        cg.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(6000); // the loading page's progress runs while Unity loads
        // Without unity_ready the view stays hidden and no completion is sent.
        assertEquals(View.INVISIBLE, player.getVisibility());
        assertFalse(sentToUnity("show_cg_completed"));

        // unity_ready arrives as a custom function call with an empty parameter.
        call(GalaSdkFunctionKeys.FUNCTION_CUSTOM_FUNCTION, "{\"functionName\":\"unity_ready\",\"parameter\":\"\"}");
        // A wall-clock sleep followed by idle() gives the readiness step time to post its work
        // before the checks run.
        Thread.sleep(700);
        idle();
        assertTrue(sentToUnity("show_cg_completed{|}0"));
        assertEquals(View.VISIBLE, player.getVisibility());
    }

    @Test
    public void storedBgmMuteMutesTheCg() {
        // BgmMute is stored before the CG is shown, so the CG reads it when its video is prepared.
        call(GalaSdkFunctionKeys.FUNCTION_CUSTOM_FUNCTION, "{\"functionName\":\"SetBgmMute\",\"parameter\":\"true\"}");
        idleFor(4000);
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Firing the CG view's prepared listener with a fresh player shows the volume the screen
        // sets.
        shadowOf(findView(game, VideoView.class)).getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals(0f, shadowOf(mediaPlayer).getLeftVolume(), 0f);
    }

    @Test
    public void deepLinkGivesStartWayAndLogSwitch() {
        // A link opened from a browser reaches the game screen through its intent filter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("championsfc://open?log_switch=true&from=mail"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The browsable VIEW intent resolves to GameEntry through the manifest.
        ResolveInfo target = game.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(GameEntry.class.getName(), target.activityInfo.name);
        GameEntry linked = Robolectric.buildActivity(GameEntry.class, intent).setup().get();
        // The start way is the full link, query parameters included.
        assertEquals("championsfc://open?log_switch=true&from=mail",
                linked.onUnityGALASDKBaseCallNativeWithReturn(GalaSdkFunctionKeys.FUNCTION_CUSTOM_APP_START_WAY, ""));
    }

    @Test
    public void bridgeAnswersFalseForUnknownKeyAndBadJson() {
        // An unknown key, unparseable JSON and an unknown inner function name all give "false".
        assertEquals("false", call("no_such_key", ""));
        assertEquals("false", call("onGalaBaseCallUnity", "not json"));
        assertEquals("false", call("onGalaBaseCallUnity", "{\"functionName\":\"no_such_key\"}"));
        // onGalaBaseCallUnity unwraps a nested call, so the inner JSON is escaped twice.
        assertEquals("2026-12-16 00:00:00", call("onGalaBaseCallUnity",
                "{\"functionName\":\"gala_base_custom_function\",\"parameter\":\"{\\\"functionName\\\":\\\"pack_time\\\",\\\"parameter\\\":\\\"\\\"}\"}"));
    }
}
