/*
 * Hosts a Unity player inside an Android activity and relays lifecycle, memory, configuration,
 * focus and input events to it. The protected mUnityPlayer is never assigned here, and every relay
 * checks it for null. While it is unset, each callback just does the default Activity behaviour.
 * Touch events go to ScreenAdapterManager instead of the player.
 */
package com.rendario.sdkbase;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.rendario.galabasesdk.utils.screen.ScreenAdapterManager;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
	/**
	 * Subclasses are expected to create and assign this; until they do, no event reaches Unity.
	 */
	protected UnityPlayer mUnityPlayer;

	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this call comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
		// Uses a 32-bit surface format with no alpha for the window.
		getWindow().setFormat(PixelFormat.RGBX_8888);
    }

	/**
	 * Without this, getIntent would keep returning the intent that first started the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Replace the stored intent with the newly delivered one.
		setIntent(intent);
	}

	// Quit Unity
	@Override protected void onDestroy ()
	{
        // super.onDestroy runs before the player quits.
        super.onDestroy();
		if (mUnityPlayer != null)
			mUnityPlayer.quit();
	}

	// Pause Unity
	@Override protected void onPause()
	{
        super.onPause();
		if (mUnityPlayer != null)
			mUnityPlayer.pause();
	}

	// Resume Unity
	@Override protected void onResume()
	{
        super.onResume();
		if (mUnityPlayer != null)
			mUnityPlayer.resume();
	}

	@Override protected void onStart()
	{
        super.onStart();
		if (mUnityPlayer != null)
			mUnityPlayer.start();
	}

	@Override protected void onStop()
	{
		
        super.onStop();
		if (mUnityPlayer != null)
			mUnityPlayer.stop();
	}

	@Override public void onLowMemory()
	{
        super.onLowMemory();
		if (mUnityPlayer != null)
			mUnityPlayer.lowMemory();
	}

	@Override public void onTrimMemory(int level)
	{
        super.onTrimMemory(level);
		// Only the critical running level is passed on; lower trim levels reach Unity not at all.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			if (mUnityPlayer != null)
				mUnityPlayer.lowMemory();
		}
	}

	// Pass configuration changes to the Unity runtime
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
        super.onConfigurationChanged(newConfig);
		if (mUnityPlayer != null)
			mUnityPlayer.configurationChanged(newConfig);
	}

	// Pass window focus changes to the Unity runtime
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
        super.onWindowFocusChanged(hasFocus);
		if (mUnityPlayer != null)
			mUnityPlayer.windowFocusChanged(hasFocus);
	}  

	// Multiple-key events go straight to UnityPlayer; everything else takes the default path.
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE key events bypass normal dispatch; single key down and up events
		// still flow to onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}	

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (mUnityPlayer == null)
			return super.onKeyUp(keyCode, event);
		// The result of injectEvent decides whether the event counts as consumed, so super.onKeyUp
		// is skipped once a player exists.
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (mUnityPlayer == null)
			return super.onKeyDown(keyCode, event);
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		if (mUnityPlayer == null)
			return super.onGenericMotionEvent(event);
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode)
	{
		super.onMultiWindowModeChanged(isInMultiWindowMode);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// If the screen adapter does not consume the touch, the default Activity handling runs;
		// the event is never injected into Unity here.
		if (!ScreenAdapterManager.getInstance().onTouchEvent(event)) {
			return super.onTouchEvent(event);
		}
		return true;
	}
}
