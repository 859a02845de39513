/*
 * Runs GalaBaseInitActivity through GameInit, a subclass that counts initGame and duplicate calls
 * and supplies two layouts as splash pages. Each test first clears the static mInitActivity, so no
 * launch left from an earlier test carries over. With permissions granted, the splash pages run,
 * the game starts once and the activity finishes, and a second launch in the same process goes to
 * doWhenActivityDuplicate. A refused permission shows a dialog and neither starts the game nor
 * finishes.
 */
package com.rendario.galabasesdk.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.rendario.newsoccer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's launch activity as a game that extends it uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class GalaBaseInitActivityTest {

    /**
     * Counters record how often the library called back into the subclass.
     */
    public static class GameInit extends GalaBaseInitActivity {
        int games;
        int duplicates;

        @Override
        public void initSplashData() {
            // Any two layouts serve as the splash pages here.
            setSplashLayoutIds(R.layout.photo_item, R.layout.activity_simulate);
        }

        @Override
        public void doWhenActivityDuplicate() {
            duplicates++;
        }

        @Override
        public void doWhenActivityNormal() {
        }

        @Override
        public void initGame() {
            games++;
        }
    }

    @Before
    public void newProcess() {
        // Clear the static field through reflection to start each test as a fresh process.
        ReflectionHelpers.setStaticField(GalaBaseInitActivity.class, "mInitActivity", null);
    }

    @Test
    public void splashLayoutsRunThenTheGameStartsOnceAndADuplicateIsCaught() {
        // Both permissions are granted in advance, so launch goes on without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameInit init = Robolectric.buildActivity(GameInit.class).setup().get();
        // 5000 ms covers both splash pages; afterwards the content view is empty and the game has
        // started once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, ((ViewGroup) init.findViewById(android.R.id.content)).getChildCount());
        assertEquals(1, init.games);
        assertTrue(init.isFinishing());

        // A second launch in the same process counts as a duplicate and also finishes.
        GameInit again = Robolectric.buildActivity(GameInit.class).setup().get();
        assertEquals(1, again.duplicates);
        assertTrue(again.isFinishing());
    }

    @Test
    public void refusedPermissionsShowTheSettingsDialog() {
        GameInit init = Robolectric.buildActivity(GameInit.class).setup().get();
        // Answering a permission request with a denial shows the settings dialog and stops the
        // launch there.
        init.onRequestPermissionsResult(321, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, init.games);
        assertFalse(init.isFinishing());
    }
}
