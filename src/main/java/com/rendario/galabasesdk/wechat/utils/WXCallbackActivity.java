/*
 * Activity that receives login and share responses from the WeChat app and turns them into SDK
 * events. It builds an IWXAPI with the app id from the SDK properties and passes each incoming
 * intent to it. onResp dispatches the event and then finishes the activity. The static
 * loginSuccess and loginFail are also called by the QR login flow.
 */
package com.rendario.galabasesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxapi = WXAPIFactory.createWXAPI(this, FileUtil.readSDKPropertyInfo(this,"gala_base_wechat_appid"));
        wxapi.registerApp(FileUtil.readSDKPropertyInfo(this,"gala_base_wechat_appid"));
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent when an existing instance is
        // reused.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses are told apart by their transaction string; any other value dispatches nothing
        // but still finishes the activity.
        switch (resp.transaction) {
            case "login": {
                if (resp.errCode == 0) {
                    // The cast assumes a "login" transaction always carries a SendAuth.Resp.
                    String code = ((SendAuth.Resp) resp).code;
                    loginSuccess(code);
                } else {
                    loginFail();
                    GalaLogManager.LogE("WX onResp-- >login errCode:" + resp.errCode + " msg:" + resp.errStr);
                }
            }break;
            case "share": {
                if (resp.errCode == 0) {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_success", null);
                } else {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
                }
            }break;
        }
        // Finishes after every response so this bridge activity does not stay on screen.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    public static void loginSuccess(String code) {
        // The payload looks like {"code":"<auth code>","sdkChannelName":"WX"}; a JSONException is
        // ignored and whatever was put is still sent.
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            data.put("sdkChannelName", "WX");
        } catch (JSONException e) {

        }
        GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_sdk_login_success",data.toString());
    }

    public static void loginFail() {
        // Failure carries no payload, so listeners get only the event name.
        GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_sdk_login_fail",null);
    }
}
