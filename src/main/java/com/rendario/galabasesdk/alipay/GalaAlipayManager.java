/*
 * Starts an Alipay payment from a JSON string and reports the outcome to the game as an event.
 * sdkPay parses the JSON, may switch the Alipay SDK to sandbox, stores the order id in a static
 * field, and runs PayTask.payV2 on a new thread. That thread posts the result map to mHandler,
 * which sends a success event for status "9000" and a fail event for anything else. Parse or call
 * failures send the fail event directly instead.
 */
package com.rendario.galabasesdk.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.rendario.galabasesdk.alipay.utils.PayResult;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithPay;
import com.rendario.galabasesdk.utils.dataProcessing.GalaPayCallBackJson;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 支付宝支付类
 */
@SuppressWarnings("FieldCanBeLocal")
public class GalaAlipayManager implements IGalaSDKManagerWithPay {

    /**
     * Written by every sdkPay call before its worker thread starts and read only when a result is
     * reported, so the id sent to the game is whatever the latest call stored.
     */
    private static String orderId;
    private static final int SDK_PAY_FLAG = 1;

    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that creates
     * this manager, so handleMessage runs there and not on the payment thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message comes from the worker thread below, so msg.obj is always the map from
            // payV2 and msg.what is not checked.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);

            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {

                // The single order id is wrapped in a list for GalaPayCallBackJson.Create, whose
                // second argument is passed as null.
                ArrayList<String> orderList = new ArrayList<>(Arrays.asList(orderId));
                GalaBaseSdkInteractionHelper.dispatchEventToGame(
                        "gala_base_sdk_pay_success", GalaPayCallBackJson.Create(orderList, null));
            } else {

                GalaBaseSdkInteractionHelper.dispatchEventToGame(
                        "gala_base_sdk_pay_fail", orderId);
            }
            GalaLogManager.LogW("resultInfo:" + resultInfo + " ****** resultStatus:" + resultStatus);
        }
    };


    @Override
    public void sdkPay(final Activity activity, String payJson) {

        try {
            final JSONObject json = new JSONObject(payJson);

            // Only the exact string "true" turns on sandbox. A missing paySandbox key throws
            // JSONException, and the payment fails before orderId is read.
            if ("true".equals(json.getString("paySandbox"))) {
                EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
            }

            // A missing orderId also ends in the catch below, which fails the payment.
            orderId = json.getString("orderId");

            final Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // Each payment gets a fresh thread, so prepare runs once per thread and never
                    // finds an existing Looper.
                    Looper.prepare();
                    try {

                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(activity);

                        GalaLogManager.LogW("orderId:" + orderId);

                        GalaLogManager.LogW("orderInfo:" + json.getString("orderInfo"));
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(json.getString("orderInfo"), true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // The result goes back through mHandler, so the success or fail decision
                        // is made on the handler's thread.
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {

                        // A failure here fails the payment, so the game still gets a result.
                        Log.e("MOS", e.toString());
                        GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", orderId);
                    }
                }
            };

            // 必须异步调用
            new Thread(payRunnable).start();
        } catch (JSONException e) {

            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            // Null is sent because parsing stopped before orderId was known, whether the JSON was
            // malformed or a key was missing.
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_pay_fail", null);
        }

    }
}
