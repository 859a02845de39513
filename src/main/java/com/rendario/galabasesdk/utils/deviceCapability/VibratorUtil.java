package com.rendario.galabasesdk.utils.deviceCapability;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * Every call fetches the Vibrator service anew, so this class holds no state. The app needs the
 * VIBRATE permission.
 */
public class VibratorUtil {

    /**
     * 让手机震动milliseconds毫秒
     * @param activity
     * @param milliseconds 毫秒
     */
    public static void vibrate(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }
    /**
     * 让手机震动震动 pattern 节奏震动 repeat ：重复 pattern 下标 -1 不重复， 0 一直重复
     *
     * @param activity
     * @param pattern 震动节奏数组  eg:new long[]{100, 10, 100, 1000}: 指定先等待 100毫秒，震动10毫秒，再等待100毫秒，震动 1000毫秒 再重复
     * @param repeat 重复，取 pattern 数组角标，-1 不重复
     */
    public static void vibrate(Activity activity, long[] pattern, int repeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // With repeat 0 the whole pattern loops until virateCancle is called.
        vib.vibrate(pattern, repeat);
    }

    /**
     * 取消震动
     *
     * @param activity
     */
    public static void virateCancle(Activity activity){
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Stops both one-shot and pattern vibrations.
        vib.cancel();
    }
}
