/*
 * Shares content through one social platform chosen by the shareWayType field of a JSON request,
 * and always returns an empty string. It parses the request, checks that platform's on/off switch
 * in the GalaBaseSdkConfig singleton, then builds a new manager for the platform on each call. The
 * manager gets the activity and the untouched JSON, so it reads whatever fields it needs itself.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.facebook.GalaFaceBookManager;
import com.rendario.galabasesdk.qq.GalaQQManager;
import com.rendario.galabasesdk.sinaweibo.GalaSinaWeiboManager;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithShare;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.wechat.GalaWeChatManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFunction implements GalaSdkIFunction {

     @Override
     @NonNull
     public Object call(String jsonData, Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // getString throws JSONException when shareWayType is missing; the catch below logs it
            // and the call returns "" without sharing.
            String shareType = jsonObject.getString("shareWayType");
            // Each platform is used only when its switch in GalaBaseSdkConfig is on. When it is
            // off, the call returns "" without sharing. The two QQ targets share one manager, as
            // do the two WeChat targets. An unknown platform shares nothing.
            IGalaSDKManagerWithShare iGalaSDKManager = null;//声明接口变量
            switch (shareType) {
                case "Facebook":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_facebook_switch.name()))
                        return "";
                    iGalaSDKManager = new GalaFaceBookManager();
                    break;
                case "QQFriend":
                case "QQSpace":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_qq_switch.name()))
                        return "";
                    iGalaSDKManager = new GalaQQManager();
                    break;
                case "WeChatFriend":
                case "WeChatFriendCircle":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_wechat_switch.name()))
                        return "";
                    iGalaSDKManager = new GalaWeChatManager();
                    break;
                case "SinaWeibo":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_sinaweibo_switch.name()))
                        return "";
                    iGalaSDKManager = new GalaSinaWeiboManager();
                    break;
                default:
                    break;
            }

            if (iGalaSDKManager != null) {
                // The full request is passed on unchanged, so shareWayType stays inside it for the
                // manager, including which of the two QQ or WeChat targets was asked for.
                iGalaSDKManager.sdkShare(activity, jsonData);
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } catch(NoClassDefFoundError e){
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        // Every path, including each disabled switch, ends with "", so callers get no success or
        // failure signal from the return value.
        return "";
    }
}
