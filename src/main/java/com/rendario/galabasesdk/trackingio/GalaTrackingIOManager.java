/*
 * Forwards the game's account, payment and custom-event messages to the Reyun Tracking library.
 * sdkInit first picks debug or normal mode from the SDK properties asset, then initializes
 * Tracking with the given key and channel. Register, login, order start, payment and custom-event
 * callbacks each take a JSON string, pull out the fields they need and make one Tracking call. A
 * malformed string or a missing field raises JSONException, which is logged, and that event is not
 * sent. The mission, item, reward, level and share callbacks do nothing.
 */
package com.rendario.galabasesdk.trackingio;

import android.app.Application;
import android.content.Context;

import com.rendario.galabasesdk.utils.baseInterface.IGalaTraceSDKManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaTrackingIOManager implements IGalaTraceSDKManager {


    /**
     * Static, so each sdkInit call replaces the value for every instance.
     */
    private static Context context;
    /**
     * 初始化
     *
     * @param context
     * @param appKey
     * @param channel
     */
    @Override
    public void sdkInit(Context context, String appKey, String channel) {
        GalaTrackingIOManager.context = context;
        // readSDKPropertyInfo returns "unknow" for a missing asset or key, so debug mode is on
        // only when the property is exactly "true"; "TRUE" or "1" leaves it off.
        if ("true".equals(FileUtil.readSDKPropertyInfo(context, "gala_base_trackingio_environment_sandbox"))){
            Tracking.setDebugMode(true);
        } else {
            Tracking.setDebugMode(false);
        }
        // The context must be the Application object itself, because it is cast here; an Activity
        // context would throw ClassCastException.
        Tracking.initWithKeyAndChannelId((Application) context, appKey, channel);
    }

    /**
     * 注册
     *
     * @param registerMsg
     */

    @Override
    public void onRegister(String registerMsg) {
        try {
            JSONObject object = new JSONObject(registerMsg);
            // getString throws when "roleId" is absent, which skips the registration call and only
            // logs the error.
            String roleId = object.getString("roleId");
            Tracking.setRegisterWithAccountID(roleId);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }

    }

    /**
     * 登录
     *
     * @param loginMsg
     */
    @Override
    public void onLogin(String loginMsg) {
        try {
            JSONObject object = new JSONObject(loginMsg);
            // Same rule as registration: without "roleId" nothing is reported.
            String roleId = object.getString("roleId");
            Tracking.setLoginSuccessBusiness(roleId);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    /**
     * 开始支付
     *
     * @param startPayMsg
     */
    @Override
    public void onStartPay(String startPayMsg) {
        try {
            JSONObject object = new JSONObject(startPayMsg);
            // Only the text before the first dash is kept, so "USD-xyz" becomes "USD"; a value
            // with no dash is used whole.
            String currencyType = object.getString("currencyType").split("-")[0];
            // The amount goes to Tracking as parsed, with no division by 100, so "19.99" is sent
            // as 19.99.
            Tracking.setOrder(object.getString("orderId"), currencyType, Float.parseFloat(object.getString("currencyAmount")));
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }


    /**
     * 支付
     *
     * @param finishPayMsg
     */
    @Override
    public void onPay(String finishPayMsg) {
        try {
            JSONObject object = new JSONObject(finishPayMsg);
            // The amount is in hundredths, so "1999" is reported as 19.99. Non-numeric input
            // throws NumberFormatException out of this method.
            Tracking.setPayment(object.getString("orderId"), object.getString("paymentType"), object.getString("currencyType").split("-")[0], Float.parseFloat(object.getString("currencyAmount")) / 100);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    /**
     * 任务开始
     *
     * @param msg
     */
    @Override
    public void onMissionBegin(String msg) {
    }

    /**
     * 任务完成
     *
     * @param msg
     */
    @Override
    public void onMissionCompleted(String msg) {
    }

    /**
     * 任务失败
     *
     * @param msg
     */
    @Override
    public void onMissionFail(String msg) {
    }

    /**
     * 获取道具
     *
     * @param msg
     */
    @Override
    public void onPurchase(String msg) {
    }

    /**
     * 使用道具
     *
     * @param msg
     */
    @Override
    public void onUse(String msg) {
    }

    /**
     * 获取奖励
     *
     * @param msg
     */
    @Override
    public void onReward(String msg) {
    }

    /**
     * 升级数据
     *
     * @param msg
     */
    @Override
    public void onSetLevel(String msg) {
    }

    /**
     * 分享
     *
     * @param msg
     */
    @Override
    public void onShare(String msg) {
    }

    /**
     * 自定义Event事件
     *
     * @param msg
     */
    @Override
    public void onEvent(String msg) {
        try {
            JSONObject object = new JSONObject(msg);
            // Only "eventId" is read; any other fields in the message are ignored.
            String eventId = object.getString("eventId");
            Tracking.setEvent(eventId);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }

    }
}
