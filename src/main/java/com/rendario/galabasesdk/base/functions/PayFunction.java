/*
 * Parses the request only to pick a manager and hands the unparsed string on. Bad JSON or a
 * missing payWayType ends in the JSONException catch and sends gala_base_sdk_pay_fail to the game.
 * An unknown type, or WeChat with its switch off, starts nothing and sends no event.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.alipay.GalaAlipayManager;
import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithPay;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.wechat.GalaWeChatManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes a payment to the SDK named by "payWayType", handing it the whole JSON, and always
 * returns an empty string. The result reaches the game as a pay success or fail event.
 */
public class PayFunction implements GalaSdkIFunction {

    @Override
    @NonNull
    public Object call(String jsonData, Activity activity) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            IGalaSDKManagerWithPay iGalaSDKManager = null;
            // Matching is exact and case-sensitive, so "alipay" falls to default; getString throws
            // when the key is absent.
            switch (jsonObject.getString("payWayType")) {
                case "Alipay":
                    // The code names no switch for Alipay.
                    iGalaSDKManager = new GalaAlipayManager();
                    break;
                case "WeChat":
                    if (!GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_wechat_switch.name()))
                        return "";
                    iGalaSDKManager = new GalaWeChatManager();
                    break;
                default:
                    break;
            }
            if (iGalaSDKManager != null) {
                // The raw jsonData is passed rather than the parsed object, so each manager parses
                // it again and reads its own fields.
                iGalaSDKManager.sdkPay(activity, jsonData);
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", null);
        } catch (NoClassDefFoundError e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }
}
