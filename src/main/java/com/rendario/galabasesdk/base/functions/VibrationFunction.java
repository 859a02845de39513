package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.deviceCapability.VibratorUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

public class VibrationFunction implements GalaSdkIFunction {
    @NonNull
    @Override
    public Object call(String durationMs, Activity activity) {
        try {
            // durationMs is a bare count of milliseconds, not JSON; " 200 " vibrates for 200 ms.
            // Zero, negative and unparsable values do nothing.
            long millseconds = Long.parseLong(durationMs.trim());
            if(millseconds>0)
                VibratorUtil.vibrate(activity, millseconds);
        }catch (Exception e){
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }
}
