/*
 * Tests the launch activity's permission gate. When permissions are granted, it starts GameEntry
 * and finishes, and a second launch finishes without starting anything. When a permission is
 * refused, it shows a dialog whose positive button opens the app's settings page. The activity
 * rechecks permissions on the settings result: it shows a toast and kills the process while they
 * are still missing, and it starts GameEntry once they are granted.
 */
package com.rendario.sdkbase;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.rendario.championsfc.GameEntry;
import com.rendario.championsfc.InitActivity;
import com.rendario.newsoccer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch screen's permissions, the hand-off to the game and the duplicate launch.
 */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {
    /**
     * The order must match the grant results passed back below: the first permission is denied and
     * the second is granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // Clears the instance a previous test left in this static, so each test starts as in a new
        // process and the first launch is not taken for a duplicate.
        ReflectionHelpers.setStaticField(com.rendario.sdkbase.InitActivity.class, "mInitActivity", null);
    }

    @Test
    public void grantedPermissionsOpenTheGameOnceAndCatchADuplicateLaunch() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        InitActivity first = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertEquals(GameEntry.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // The first instance is still held in the static field, so this launch starts nothing and
        // finishes.
        InitActivity second = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
        assertTrue(second.isFinishing());
    }

    @Test
    public void refusedPermissionsLeadThroughTheDialogToSettingsAndBack() {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // The result must come back with the same code the activity requested with, 321.
        assertEquals(321, shadowOf(init).getLastRequestedPermission().requestCode);
        // One denial among the two permissions is enough to show the dialog.
        init.onRequestPermissionsResult(321, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.init_check_permission_dialog_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the posted click handling before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(init).getNextStartedActivity();
        // Clearing the queue ensures that the null check after the first settings return sees only
        // launches made after that point.
        shadowOf(init).clearNextStartedActivities();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Both returns pass RESULT_CANCELED. The outcome differs only by the grant state at the
        // time, so the activity's own permission check decides.
        shadowOf(init).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.init_check_permission_fail_toast), ShadowToast.getTextOfLatestToast());
        // ShadowProcess records the kill instead of ending the test process, which is why the test
        // can go on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(init).getNextStartedActivity());

        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(init).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(GameEntry.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
    }
}
