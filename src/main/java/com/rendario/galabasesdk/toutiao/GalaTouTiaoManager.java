/*
 * Reports register, login, purchase and logout to the ByteDance AppLog SDK for the game. sdkInit
 * stores the channel in a static field and starts AppLog. onRegister and onLogin set the user id
 * from roleId and pass that channel with their events, so sdkInit has to run before them. Handlers
 * parse a JSON string and log any JSONException, and the handlers with empty bodies ignore their
 * input.
 */
package com.rendario.galabasesdk.toutiao;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.rendario.galabasesdk.utils.baseInterface.IGalaTraceSDKManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaTouTiaoManager implements IGalaTraceSDKManager {
    /**
     * Set by sdkInit and reused as the channel argument of the register and login events; it is
     * null before sdkInit.
     */
    private static String sTraceChannel;

    @Override
    public void sdkInit(Context mContext, String traceAppId, String traceChannel) {
        sTraceChannel = traceChannel;
        final InitConfig config = new InitConfig(traceAppId, traceChannel);
        config.setUriConfig(0);
        // Routes AppLog's own messages and throwables into the debug log with a "toutiao:" prefix.
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                GalaLogManager.LogD("toutiao:" + msg + " throwable:" + GalaLogManager.getThrowableStackTrace(throwable));
            }
        });
        config.setEnablePlay(true);
        config.setAbEnable(true);
        //enable auto start
        config.setAutoStart(true);
        // Every setting above has to be applied before this call, which receives the finished
        // config.
        AppLog.init(mContext, config);
    }

    @Override
    public void onRegister(String params) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                //注册统计回调
                //设置userUniqueId
                AppLog.setUserUniqueID(jsonObject.getString("roleId"));
                //记录注册事件
                GameReportHelper.onEventRegister(sTraceChannel, true);
            } catch (JSONException e) {
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            }
    }

    @Override
    public void onLogin(String params) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                //登陆统计回调
                AppLog.setUserUniqueID(jsonObject.getString("roleId"));
                GameReportHelper.onEventLogin(sTraceChannel, true);//记录登入事件
            } catch (JSONException e) {
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            }
    }

    @Override
    public void onPay(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            //订单支付事件
            String productName = jsonObject.getString("productName");
            // Reports a quantity of 1 and the currency text before the first dash. currencyAmount
            // is divided by 100 in integer arithmetic, so "650" reports 6 and "99" reports 0.
            GameReportHelper.onEventPurchase(null, productName, jsonObject.getString("productId"), 1,
                    jsonObject.getString("paymentType"), jsonObject.getString("currencyType").split("-")[0]
                    , true, Integer.parseInt(jsonObject.getString("currencyAmount")) / 100);

        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onEvent(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String eventId = jsonObject.getString("eventId");
                if ("logout".equals(eventId)) {
                    // Only the "logout" event has an effect: it clears the user id set at register
                    // or login, and any other event id is ignored.
                    AppLog.setUserUniqueID(null);
                }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    /**
     * This handler and the ones below are empty, so these calls send nothing to AppLog.
     */
    @Override
    public void onSetLevel(String params) {

    }

    @Override
    public void onStartPay(String params) {

    }

    @Override
    public void onReward(String params) {

    }

    @Override
    public void onPurchase(String params) {

    }

    @Override
    public void onUse(String params) {

    }

    @Override
    public void onMissionBegin(String params) {

    }

    @Override
    public void onMissionCompleted(String params) {

    }

    @Override
    public void onMissionFail(String params) {

    }

    @Override
    public void onShare(String params) {

    }
}
