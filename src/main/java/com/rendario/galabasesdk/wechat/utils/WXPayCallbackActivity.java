/*
 * Activity that receives payment results from the WeChat app and reports them to the game as pay
 * success or fail events tied to GalaWeChatManager.orderId. The pay app id is read from
 * GalaWeChatManager, so it must be set before WeChat returns here.
 */
package com.rendario.galabasesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.GalaPayCallBackJson;
import com.rendario.galabasesdk.wechat.GalaWeChatManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;

public class WXPayCallbackActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI payWxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        payWxapi = WXAPIFactory.createWXAPI(this, GalaWeChatManager.gala_base_wechat_pay_appid);
        payWxapi.registerApp(GalaWeChatManager.gala_base_wechat_pay_appid);

		payWxapi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		payWxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: pay response; errCode 0: success, -1: error
		if (resp.getType() == 5) {
			// Success sends a payload built by GalaPayCallBackJson.Create from a one-element list
			// holding the current order id.
			if (resp.errCode == 0) {
				GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_success", GalaPayCallBackJson.Create(new ArrayList<>(Arrays.asList(GalaWeChatManager.orderId)),null));
			} else if (resp.errCode == -1) {
				Toast.makeText(this, "支付错误：" + resp.errStr, Toast.LENGTH_LONG).show();
				GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", GalaWeChatManager.orderId);
			} else {
				GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", GalaWeChatManager.orderId);
			}
		}
		// Finishes for every response type, including ones that are not payments.
		finish();
	}
}
