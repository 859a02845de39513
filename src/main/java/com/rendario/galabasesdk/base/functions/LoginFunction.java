package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.qq.GalaQQManager;
import com.rendario.galabasesdk.shanyan.GalaShanYanManager;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithLogin;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.wechat.GalaWeChatManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes a login request to the SDK named by "loginWayType" and always returns an empty string.
 * The result reaches the game as a login success or fail event.
 */
public class LoginFunction implements GalaSdkIFunction {

    @Override
    @NonNull
    public Object call(String jsonData, Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            IGalaSDKManagerWithLogin iGalaSDKManager = null;
            // Each SDK is used only when its switch is on.
            switch (jsonObject.getString("loginWayType")) {
                case "WeChat":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_wechat_switch.name()))
                        return "";
                    iGalaSDKManager = new GalaWeChatManager();
                    break;
                case "QQ":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_qq_switch.name()))
                        return "";
                    iGalaSDKManager = new GalaQQManager();
                    break;
                case "ShanYan":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_shanyan_switch.name()))
                        return "";
                    iGalaSDKManager = new GalaShanYanManager();
                    break;
                default:
                    break;
            }
            if (iGalaSDKManager != null) {
                // WeChat reads this as the QR-code data when the app is absent.
                iGalaSDKManager.sdkLogin(activity, jsonObject.optString("loginData", ""));
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } catch (NoClassDefFoundError e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }
}
