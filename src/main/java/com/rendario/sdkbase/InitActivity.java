/*
 * Acts as a launch gate that runs the game start only after the runtime permissions it needs are
 * granted, then finishes itself. On Android M and above it requests any missing permissions. If
 * the user denies them, a dialog offers the app settings screen or killing the process, and
 * permissions are checked again when the user returns from settings. Every path that succeeds
 * passes through removeDuplicateActivityAndInitGame. That method uses a static reference to tell
 * the first instance apart from later duplicates, and subclasses supply the actual work through
 * three abstract hooks.
 */
package com.rendario.sdkbase;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.rendario.newsoccer.R;

import java.util.ArrayList;
import java.util.List;

public abstract class InitActivity extends Activity {
    private AlertDialog dialog;
    /**
     * Permissions the game cannot start without, checked in the same order on first launch and
     * after returning from settings.
     */
    private String[] permissionList = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckPermissionAndInit();
    }


    private void CheckPermissionAndInit() {
        Log.e("InitActivity", "do CheckPermissionAndInit");
        // Below API 23, permissions are granted at install time, so the game starts at once with
        // no runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> need2RequestPermissions = new ArrayList<>();
            for (int i = 0; i < permissionList.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    need2RequestPermissions.add(permissionList[i]);
                }
            }
            if (need2RequestPermissions.size() != 0) {
                Log.e("InitActivity", "need2RequestPermissions");
                // Request code 321 must match the check in onRequestPermissionsResult; only
                // permissions not yet granted are asked for.
                ActivityCompat.requestPermissions(this, need2RequestPermissions.toArray(new String[need2RequestPermissions.size()]), 321);
            } else {
                removeDuplicateActivityAndInitGame();
                finish();
            }
        } else {
            removeDuplicateActivityAndInitGame();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 321) {//code表示需要check的权限
            boolean allowAll = true;
            // With an empty permissions array, for example when the request is interrupted, the
            // loop never runs and allowAll stays true, so the game starts anyway.
            for (int i = 0; i < permissions.length; i++) {
                allowAll = allowAll && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            if (allowAll) {
                removeDuplicateActivityAndInitGame();
                finish();
            } else {//需要得出该弹窗引导用户进入权限管理或者直接杀进程
                showDialogTipUserGoToAppSettting();
            }
        }
    }

    private void showDialogTipUserGoToAppSettting() {
        dialog = new AlertDialog.Builder(this).setTitle(R.string.init_check_permission_dialog_title)
                .setMessage(R.string.init_check_permission_dialog_message)
                .setPositiveButton(R.string.init_check_permission_dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                }).setNegativeButton(R.string.init_check_permission_dialog_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Denying kills the whole process rather than just finishing this
                        // activity.
                        Process.killProcess(Process.myPid());
                    }
                }).setCancelable(false).show();//非用户手动点击不退出
    }


    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 111 lets onActivityResult recognise the return from the settings screen,
        // whatever result code settings reports.
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            // The grant state is read again from the system, since the settings screen returns
            // nothing about permissions; anything still missing ends the process after a toast.
            List<String> need2RequestPermissions = new ArrayList<>();
            for (int i = 0; i < permissionList.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    need2RequestPermissions.add(permissionList[i]);
                }
            }
            if (need2RequestPermissions.size() != 0) {
                Toast.makeText(getApplicationContext(), R.string.init_check_permission_fail_toast, Toast.LENGTH_LONG).show();
                //权限设置后没有完全得到授权，杀死进程
                Process.killProcess(Process.myPid());
            } else {
                removeDuplicateActivityAndInitGame();
                finish();
            }
        }
    }


    /**
     * Static, so it outlives this instance and remembers the first activity that passed the gate.
     */
    private static Activity mInitActivity;

    private void removeDuplicateActivityAndInitGame() {
        // The duplicate test uses equals against the stored instance, so a re-run on the same
        // instance counts as normal and starts the game again.
        if (mInitActivity != null && !mInitActivity.equals(this)) {
            Log.e("InitActivity", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            doWhenActivityDuplicate();
        } else {
            doWhenActivityNormal();
            // The normal hook runs before this instance is recorded and before initGame.
            mInitActivity = this;
            initGame();
        }
    }


    public abstract void initGame();

    public abstract void doWhenActivityNormal();

    public abstract void doWhenActivityDuplicate();
}
