package com.rendario.galabasesdk.utils.log;

import android.util.Log;

public class GalaLogManager {
    /**
     * Every level logs under this one tag, so filter logcat by GalaLogManager to see SDK output.
     */
    private static final String TAG = "GalaLogManager";
    /**
     * Defaults to false, so nothing is printed until setLogSwitch(true) is called.
     */
    private static boolean logSwitch;

    /**
     * 设置日志打印开关
     *
     * @param isPrint 日志打印开关
     */
    public static void setLogSwitch(boolean isPrint) {
        logSwitch = isPrint;
    }

    /**
     * 打印Verbose级别日志
     *
     * @param msg 需要打印的信息
     */
    public static void LogV(String msg) {
        if (logSwitch) {
            Log.v(TAG, msg);
        }
    }

    /**
     * 打印Debug级别日志
     *
     * @param msg 需要打印的信息
     */
    public static void LogD(String msg) {
        if (logSwitch) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 打印Info级别日志
     *
     * @param msg 需要打印的信息
     */
    public static void LogI(String msg) {
        if (logSwitch) {
            Log.i(TAG, msg);
        }
    }

    /**
     * 打印Warning级别日志
     *
     * @param msg 需要打印的信息
     */
    public static void LogW(String msg) {
        if (logSwitch) {
            Log.w(TAG, msg);
        }
    }

    /**
     * 打印Error级别日志
     *
     * @param msg 需要打印的信息
     */
    public static void LogE(String msg) {
        if (logSwitch) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 将Throwable的堆栈内容以字符串的形式返回
     *
     * @param tr Throwable
     * @return Throwable 的堆栈信息
     */
    public static String getThrowableStackTrace(Throwable tr) {
        // Not gated by logSwitch, since it only builds a string.
        return Log.getStackTraceString(tr);
    }
}
