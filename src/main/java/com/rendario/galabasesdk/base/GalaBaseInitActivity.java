/*
 * Base for a game's first activity that gets runtime permissions, optionally shows splash screens,
 * then starts the game and finishes. The subclass sets splash layouts in initSplashData. On API 23
 * and above, missing permissions are requested; a denial opens a dialog that leads to app settings
 * or exits, and returning from settings rechecks and kills the process if any are still missing.
 * Once permissions are held, removeDuplicateActivityAndInitGame finishes any later instance, or
 * for the first one runs doWhenActivityNormal, plays each splash, calls initGame and finishes. The
 * static mInitActivity is shared across all instances.
 */
package com.rendario.galabasesdk.base;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.rendario.galabasesdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述： 供游戏第一个activity继承，处理权限申请以及方便管理游戏资源初始化
 */
public abstract class GalaBaseInitActivity extends Activity {
    /**
     * Stays null unless setSplashLayoutIds is called. Null or empty skips the splash and calls
     * initGame at once.
     */
    private int[] splashLayoutIds;

    /**
     * Only these two permissions are checked, requested and rechecked after settings.
     */
    private String[] permissionList = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    //防止游戏中调用多个启动activity
    private static Activity mInitActivity;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the permission check, because with permissions already granted the splash
        // can start within this same onCreate.
        initSplashData();
        CheckPermissionAndInit();
    }

    public void CheckPermissionAndInit() {
        Log.e("InitActivity", "do CheckPermissionAndInit");
        //6.0以上才需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> need2RequestPermissions = new ArrayList<>();
            for (int i = 0; i < permissionList.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    need2RequestPermissions.add(permissionList[i]);
                }
            }
            //有权限没有通过，需要申请
            // requestCode = 321
            if (need2RequestPermissions.size() != 0) {
                Log.e("InitActivity", "need2RequestPermissions");
                // The answer arrives in onRequestPermissionsResult with code 321.
                ActivityCompat.requestPermissions(this,
                        need2RequestPermissions.toArray(new String[need2RequestPermissions.size()]),
                        321);
            }
            //否则启动游戏初始化
            else {
                removeDuplicateActivityAndInitGame();
            }
        } else {
            removeDuplicateActivityAndInitGame();
        }
    }

    //处理权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to the superclass.
        if (requestCode != 321) {
            return;
        }
        boolean isAllPermissionGranted = true;
        // One denial makes the result false; for [GRANTED, DENIED] it is false. An empty array
        // leaves it true, so the game starts.
        for (int i = 0; i < permissions.length; i++) {
            isAllPermissionGranted = isAllPermissionGranted && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        if (isAllPermissionGranted) {
            removeDuplicateActivityAndInitGame();
        } else {
            showDialogTipUserGoToAppSettting();
        }
    }

    //提示用户去应用设置界面手动开启权限
    private void showDialogTipUserGoToAppSettting() {
        // Not cancelable, so the user must pick settings or exit.
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.init_check_permission_dialog_title)
                .setMessage(R.string.init_check_permission_dialog_message)
                .setPositiveButton(R.string.init_check_permission_dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton(R.string.init_check_permission_dialog_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // finish alone would leave the process alive; exit ends it.
                        System.exit(0);
                    }
                })
                .setCancelable(false)
                .show();
    }

    // 前往应用设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Only code 111 is handled on return. The settings screen's result code is ignored, and
        // permissions are checked directly instead.
        startActivityForResult(intent, 111);
        // requestCode = 111
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            List<String> need2RequestPermissions = new ArrayList<>();
            // Permissions are rechecked but not requested again; any still missing ends the app.
            for (int i = 0; i < permissionList.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    need2RequestPermissions.add(permissionList[i]);
                }
            }
            //有权限没通过，说明手动开启权限失败
            if (need2RequestPermissions.size() != 0) {
                Toast.makeText(getApplicationContext(), R.string.init_check_permission_fail_toast, Toast.LENGTH_LONG).show();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                removeDuplicateActivityAndInitGame();
            }
        }

    }

    private void removeDuplicateActivityAndInitGame() {
        // Activity does not override equals, so this is an identity check. The same instance
        // reaching here again, for example after settings, passes. Any new instance while one is
        // recorded is finished.
        if (mInitActivity != null && !mInitActivity.equals(this)) {
            Log.e("InitActivity", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            //若之前已经创建了GameActivity，且该InitActivity不是之前的GameActivity则取消本次初始化
            doWhenActivityDuplicate();
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            //游戏正常初始化
            doWhenActivityNormal();
            // Recorded only after doWhenActivityNormal returns, so that hook runs before later
            // instances count as duplicates.
            mInitActivity = this;
            if (splashLayoutIds != null && splashLayoutIds.length > 0) {
                showSplash();
            } else {
                initGame();
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        }
    }

    /**
     * 在onCreate中权限检查之前执行，用于设置闪屏页等数据
     */
    public abstract void initSplashData();

    /**
     * 当检测到重复启动的activity时执行，该activity随后会finish
     */
    public abstract void doWhenActivityDuplicate() ;

    /**
     * 当activity正常启动时执行，供初始化sdk等业务方法添加的地方
     */
    public abstract void doWhenActivityNormal();

    /**
     * 初始化游戏，执行后本activity会finish
     */
    public abstract void initGame();

    /**
     * 设置游戏启动页（闪屏页）布局，各布局依次全屏居中淡入淡出显示，全部显示完成后执行 #initGame()
     */
    public void setSplashLayoutIds(int... layoutId) {
        // With no arguments the array is empty, which also skips the splash.
        this.splashLayoutIds = layoutId;
    }

    public void showSplash() {
        showSplashAnim(0);
    }

    public void showSplashAnim(final int layoutIndex) {
        // The layout is inflated without a parent; layoutIndex must be within splashLayoutIds.
        final View layoutView = getLayoutInflater().inflate(splashLayoutIds[layoutIndex], null);
        // Seven keyframes over 2000 ms give six steps of about 333 ms: fade in over the first,
        // hold for four, fade out over the last.
        ObjectAnimator anim = ObjectAnimator.ofFloat(layoutView, "alpha", 0.0f, 1f, 1f, 1f, 1f, 1f, 0.0f);
        anim.setDuration(2000);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Added when the animation starts, so the view is visible while alpha rises from
                // 0.
                addContentView(layoutView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parentView = (ViewGroup) layoutView.getParent();
                // Removed before the next layout is added, so layouts never stack.
                parentView.removeView(layoutView);

                // With three layouts, indices 0 and 1 chain onward and index 2 ends the chain,
                // about 6 s in total before initGame.
                if (layoutIndex < splashLayoutIds.length - 1) {
                    showSplashAnim(layoutIndex + 1);
                } else {
                    initGame();
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    /**
     * Returns the full name of the first declared activity whose name ends with activityName, or
     * "" when none matches or the lookup fails.
     */
    public static String getActivities(Context context, String activityName) {
        try {
            for (ActivityInfo activity : context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                // A suffix match, so "MainActivity" also matches a name like
                // "com.x.OtherMainActivity".
                if (activity.name.endsWith(activityName))
                    return activity.name;
            }
        } catch (Exception e) {
            // Catches lookup errors, including a null activities array, so the caller gets ""
            // rather than an exception.
            Log.e("ANE", Log.getStackTraceString(e));
        }
        return "";
    }


}
