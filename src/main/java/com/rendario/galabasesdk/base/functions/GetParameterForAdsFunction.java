/*
 * Stores and reads an ads flag string in shared preferences under one key. put writes through
 * GalaContext's main activity context, and call reads the value back with the calling activity,
 * returning "false" when nothing was stored.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;

public class GetParameterForAdsFunction implements GalaSdkIFunction {
    @NonNull
    @Override
    public Object call(String content, Activity activity) {
        return SharedPreferenceManager.getString("Key_Parameter_For_Ads", "false", activity);
    }

    public static void put(String parameterForAdsOpenFlag) {
        SharedPreferenceManager.putString("Key_Parameter_For_Ads", parameterForAdsOpenFlag, GalaContext.mainActivityContext);
    }
}
