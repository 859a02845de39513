/*
 * Main game activity that relays every lifecycle and system callback to GalaActivityManager, so
 * the base SDK layer sees the same events as the activity. Each override calls super first and
 * then the manager. The exceptions are onCreate, which registers with the manager before super,
 * and attachBaseContext, which passes the activity itself. Pause and resume are also reported to
 * AppLog for session tracking.
 */
package com.rendario.championsfc;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.rendario.galabasesdk.base.GalaActivityManager;
import com.rendario.sdkbase.GameActivity;

public class GameEntry extends GameActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manager gets the activity before the base class's own creation runs.
        GalaActivityManager.onCreate(this);
        super.onCreate(savedInstanceState);
        // The splash is shown before initApp, so it is visible while the app initialises.
        showBaseSplash();
        initApp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GalaActivityManager.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AppLog's pause and resume are paired with this activity's callbacks so sessions line up
        // with the time it is on screen.
        AppLog.onPause(this);
        GalaActivityManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.onResume(this);
        GalaActivityManager.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GalaActivityManager.onRestart();
    }


    @Override
    protected void onStop() {
        super.onStop();
        GalaActivityManager.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        GalaActivityManager.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GalaActivityManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GalaActivityManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GalaActivityManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GalaActivityManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The activity itself is passed, not newBase, so the manager holds the wrapped context.
        GalaActivityManager.attachBaseContext(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        GalaActivityManager.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Left empty, so this activity sets up no extra SDK functions of its own.
     */
    @Override
    public void initBaseSDKFunctions() {

    }
}
