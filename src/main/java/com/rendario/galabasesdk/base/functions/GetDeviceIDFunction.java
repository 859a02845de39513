/*
 * Exposes a device identifier lookup as an SDK function: the activity is handed to the device info
 * utility and its value goes straight back to the caller.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;

public class GetDeviceIDFunction implements GalaSdkIFunction {
    @Override
    @NonNull
    public Object call(String content, Activity activity) {
        // Returns whatever DeviceInfoUtil reports for this activity; content is ignored.
        return DeviceInfoUtil.getDeviceId(activity);
    }
}
