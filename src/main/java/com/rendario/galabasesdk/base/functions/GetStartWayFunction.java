/*
 * Holds a start-way string in a static field. setStartWayInfo replaces it and call returns it
 * unchanged; before any set, call returns "".
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;

public class GetStartWayFunction implements GalaSdkIFunction {

    private static String startWayInfo ="";
    @NonNull
    @Override
    public Object call(String content, Activity activity) {
        return startWayInfo;
    }

    public static void setStartWayInfo(String info)
    {
        startWayInfo = info;
    }
}
