/*
 * Adapts the Unity view's size on foldable and multi-window screens and tells the game the new
 * size. The singleton reads an on/off switch and a height-to-width ratio once, at construction.
 * When the switch is on, the host Activity forwards resume, pause, multi-window and configuration
 * callbacks, which update the visibility and multi-window flags and then call checkWidthAndHeight.
 * If the size changed while the app is visible, the registered UnityPlayer is resized and the
 * sizes are sent to the game as a JSON event. Resizing and touch forwarding do nothing until
 * setUnityPlayerObject has supplied the player.
 */
package com.rendario.galabasesdk.utils.screen;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 折叠屏/多窗口屏幕适配
 */
public class ScreenAdapterManager {

    /**
     * Read once in the constructor; when false, the constructor returns before reading the ratio,
     * so scale stays 1.0f and every lifecycle callback returns early.
     */
    private boolean mIsOpen;  //开关控制 true开启 false关闭

    /**
     * Written only by getAdaptationLayoutParams, so the event sent to the game carries 0 here
     * until that method has run once.
     */
    protected int displayWidth = 0;  //传入unity的宽度
    protected int displayHeight = 0;  //传入unity的高度
    /**
     * Last size reported to the game; it starts at 0, so the first visible check with a non-zero
     * size counts as a change.
     */
    protected int mAppWidth;
    protected int mAppHeight;
    protected boolean mIsInMultiWindowMode; //是否为多窗口模式
    protected boolean mIsVisible; //应用是否可见
    private float scale = 1.0f;  //高度是宽度的比例
    private UnityPlayer mUnityPlayer = null;
    private View mView;

    /**
     * 单例
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, so
         * GalaContext.applicationContext must already be set by then.
         */
        private static final ScreenAdapterManager sInstance = new ScreenAdapterManager();
    }

    public static ScreenAdapterManager getInstance() {
        return ScreenAdapterManager.SingletonHolder.sInstance;
    }

    private ScreenAdapterManager() {
        // A case-insensitive match against "true"; any other value, null included, turns
        // adaptation off.
        mIsOpen = "true".equalsIgnoreCase(FileUtil.readSDKPropertyInfo(GalaContext.applicationContext, "gala_base_screen_adapter_switch"));
        GalaLogManager.LogD("是否启用折叠屏适配:" + mIsOpen);
        if (!mIsOpen) {
            GalaLogManager.LogD("不启用折叠屏适配");
            return;
        }
        String tempScale = FileUtil.readSDKPropertyInfo(GalaContext.applicationContext, "gala_base_screen_adapter_scale");
        // A missing or "unknow" value falls back to the default; other non-numeric text makes
        // Float.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(tempScale) || tempScale.equals("unknow")) {
            scale = 0.7692308f;  //如果用户没配置 则采用默认值
        } else {
            scale = Float.valueOf(tempScale);
        }
    }

    public FrameLayout.LayoutParams getAdaptationLayoutParams() {
        //设置屏幕宽度
        displayWidth = getAppWidth();
        //设置屏幕高度
        displayHeight = getAppHeight();
        // When the switch is off, or on an excluded device, the player fills its parent.
        if (isScreenAdaptationNeed() && mIsOpen) {
            // The height is capped at width times scale, truncated: width 2200 and scale 0.7692308
            // give 1692, so a screen height of 1800 becomes 1692, while a height of 1000 stays
            // 1000.
            displayHeight = Math.min((int) (displayWidth * scale), displayHeight);
            GalaLogManager.LogD("需要屏幕适配 宽:" + displayWidth + " 高:" + displayHeight);
            return new FrameLayout.LayoutParams(
                    //宽度
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    //高度
                    displayHeight,
                    // 居中显示
                    Gravity.CENTER
            );
        }
        return new FrameLayout.LayoutParams(
                //宽度
                FrameLayout.LayoutParams.MATCH_PARENT,
                //高度
                FrameLayout.LayoutParams.MATCH_PARENT,
                // 居中显示
                Gravity.CENTER
        );
    }

    /**
     * @return 是否需要适配
     */
    public Boolean isScreenAdaptationNeed() {
        //vivo x21 单独处理 不做适配
        if ((Build.MANUFACTURER.contains("VIVO") || Build.MANUFACTURER.contains("vivo")) && (Build.MODEL.contains("x21") || Build.MODEL.contains("X21"))) {
            // Only models containing "x21" or "X21" from a manufacturer string containing "VIVO"
            // or "vivo" are excluded.
            return false;
        }
        return true;
    }

    /**
     * @return 获取应用宽度
     */
    public int getAppWidth() {
        // Before a player is registered, the screen width from getScreenPoint is used.
        if (mUnityPlayer == null) {  //未赋值之前走屏幕宽高
            GalaLogManager.LogE("getAppWidth mView == null return:" + getScreenPoint().x);
            return getScreenPoint().x;
        }
        if (mIsInMultiWindowMode) {  //多窗口时走屏幕宽度
            GalaLogManager.LogE("多窗口 取屏幕x getAppWidth mView != null return:" + getScreenPoint().x + " 此时可使用屏幕x为:" + getScreenPoint().x);
            return getScreenPoint().x;
        } else {  //非多窗口取屏幕宽度和UnityPlayer宽度中的较大值
            GalaLogManager.LogE("全屏 取大x getAppWidth mView != null return:" + (getScreenPoint().x > mUnityPlayer.getWidth() ? getScreenPoint().x : mUnityPlayer.getWidth()) + " 此时可使用屏幕x为:" + getScreenPoint().x);
            // In full screen this returns the larger of the display width and the player's current
            // laid-out width; each getScreenPoint call queries the display again.
            return getScreenPoint().x > mUnityPlayer.getWidth() ? getScreenPoint().x : mUnityPlayer.getWidth();
        }
    }

    /**
     * @return 获取应用高度
     */
    public int getAppHeight() {
        // The height never consults the player; it comes only from the display.
        return getScreenPoint().y;
    }

    /**
     * 获取显示范围大小
     *
     * @return Point 范围点
     */
    private Point getScreenPoint() {
        // GalaContext.mainActivityContext must be an Activity, or this cast throws
        // ClassCastException.
        Display display = ((Activity) GalaContext.mainActivityContext).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        try {
            // Multi-window mode uses getSize, the area available to the app; full screen uses the
            // real size, including system bars.
            if (mIsInMultiWindowMode) {
                GalaLogManager.LogD("当前是多窗口模式");
                display.getSize(point);
            } else {
                GalaLogManager.LogD("当前是全屏模式");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // sdk版本是4.2或者以上
                    display.getRealSize(point);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // sdk版本是4.0以上 4.2以下
                    // From API 14 up to 16, the raw size is read through reflection because
                    // getRealSize does not exist before API 17.
                    Method getRawHeight = Display.class.getMethod("getRawHeight");
                    Method getRawWidth = Display.class.getMethod("getRawWidth");
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getMetrics(dm);
                    point = new Point((Integer) getRawWidth.invoke(display), (Integer) getRawHeight.invoke(display));
                } else { // sdk版小于4.0
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getMetrics(dm);
                    point = new Point(dm.widthPixels, dm.heightPixels);
                }
            }
        } catch (NoSuchMethodException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } catch (IllegalAccessException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } catch (InvocationTargetException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return point;
    }

    /**
     * MainActivity调动过来的分发
     *
     * @param motionEvent 输入事件
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (mUnityPlayer == null) {
            return false;
        }

        // Raw coordinates are screen-relative, which matches getLocationOnScreen below.
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();

        if (!isTouchPointInView(mUnityPlayer, x, y)) {
            GalaLogManager.LogE("触碰区域在屏幕外,不传入unity");
            return false;
        }

        // The result is whatever UnityPlayer.injectEvent returns.
        return mUnityPlayer.injectEvent(motionEvent);
    }

    //根据当前值判断触摸点时候在指定的控件中
    private Boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);//获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // The edges count as inside: with left 0 and measured width 1080, x = 1080 is still
        // forwarded.
        if (y < top || y > bottom || x < left || x > right) {
            return false;  //没在屏幕内
        }
        return true;
    }

    public void onResume() {
        if (!mIsOpen) {
            GalaLogManager.LogD("不启用折叠屏适配");
            return;
        }
        // The flag is set before the check, so a size change made while paused is reported on
        // resume.
        mIsVisible = true;
        checkWidthAndHeight();
    }

    public void onPause() {
        if (!mIsOpen) {
            GalaLogManager.LogD("不启用折叠屏适配");
            return;
        }
        // Pausing only clears visibility, so mAppWidth and mAppHeight keep their old values and
        // the next resume still sees the change.
        mIsVisible = false;
    }

    //mainScreen 多窗口变化回调
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (!mIsOpen) {
            GalaLogManager.LogD("不启用折叠屏适配");
            return;
        }
        GalaLogManager.LogD("onMultiWindowModeChanged");
        mIsInMultiWindowMode = isInMultiWindowMode;
        checkWidthAndHeight();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (!mIsOpen) {
            GalaLogManager.LogD("不启用折叠屏适配");
            return;
        }
        GalaLogManager.LogD("onConfigurationChanged");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The mode is queried again here because a configuration change can enter or leave
            // multi-window; below API 24 it is treated as off.
            mIsInMultiWindowMode = ((Activity) GalaContext.mainActivityContext).isInMultiWindowMode();
        } else {
            mIsInMultiWindowMode = false;
        }
        checkWidthAndHeight();
    }

    private void checkWidthAndHeight() {
        int width = getAppWidth();
        int height = getAppHeight();
        // The && binds tighter than ||, so the method returns when the size is unchanged or when
        // the app is not visible.
        if (width == mAppWidth && height == mAppHeight || !mIsVisible) {
            GalaLogManager.LogD("应用宽高未发生变化或者当前不可见不必处理:" + mAppWidth + ":" + mAppHeight);
            return;
        }
        mAppWidth = width;
        mAppHeight = height;
        GalaLogManager.LogD("应用宽高发生变化需要处理:" + mAppWidth + ":" + mAppHeight);
        // Without a player, or on an excluded device, getAdaptationLayoutParams is skipped and
        // displayWidth and displayHeight keep their earlier values in the event.
        if (isScreenAdaptationNeed() && mUnityPlayer != null) {
            mUnityPlayer.setLayoutParams(getAdaptationLayoutParams());
        }

        JSONObject params = new JSONObject();
        try {
            params.put("width", mAppWidth);
            params.put("height", mAppHeight);
            params.put("displayWidth", displayWidth);
            params.put("displayHeight", displayHeight);
            GalaLogManager.LogD("分屏-当前屏幕宽高：" + params.toString());
            // The game receives width, height, displayWidth and displayHeight as a JSON string
            // under the event name "gala_base_display_size_changed".
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_display_size_changed", params.toString());
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    public void setUnityPlayerObject(UnityPlayer unityPlayer) {
        mUnityPlayer = unityPlayer;
    }

}
