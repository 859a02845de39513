/*
 * Initialises payment for the provider named by payWayType in the JSON content. Only "Google" is
 * recognised, and only while the Google switch in GalaBaseSdkConfig is on; in that case a
 * GalaGoogleManager receives the payIds string. JSON errors, including a missing key, and a
 * NoClassDefFoundError from a provider class that cannot be loaded are logged rather than thrown.
 * The result is always "".
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithPayEnd;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化支付接口
 */
public class InitPayFunction implements GalaSdkIFunction {
    @NonNull
    @Override
    public Object call(String content, Activity activity) {
        try
        {
            // json化参数
            JSONObject obj = new JSONObject(content);
            String payWayType = obj.getString("payWayType");
            // A type that selects no manager initialises nothing.
            IGalaSDKManagerWithPayEnd iGalaSDKManager = null;
            switch (payWayType) {
                case "Google":
                    // 判断各个SDK开关
                    if( GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name()) )
                    {
                        iGalaSDKManager = new GalaGoogleManager();
                    }
                    else
                    {
                        // With the switch off, the method returns before payIds is read, so a
                        // missing payIds is not reported in that case.
                        return "";
                    }
                    break;
            }
            // 执行初始化
            if (iGalaSDKManager != null) {
                iGalaSDKManager.sdkInitPay(activity, obj.getString("payIds"));
            }
        }
        catch (JSONException ex)
        {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(ex));
        }
        catch (NoClassDefFoundError classDefFoundError)
        {
            // A NoClassDefFoundError means a class present at build time could not be loaded at
            // runtime. Here it ends the initialisation without crashing the caller.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(classDefFoundError));
        }

        return "";
    }
}
