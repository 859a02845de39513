package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;

/**
 * 将调用分发给所有模块
 */
public class CallModuleFunction implements GalaSdkIFunction {
    @Override
    @NonNull
    public Object call(String content, Activity activity) {
        // Sends content unchanged to every module under one event name; no module result comes back, so
        // the call always returns an empty string.
        GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_call_module_callback", content);

        return "";
    }
}
