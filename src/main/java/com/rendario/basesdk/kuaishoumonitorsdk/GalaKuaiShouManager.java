/*
 * Reports game events to the TurboAgent monitoring SDK through the shared tracing interface.
 * sdkInit must run first: it builds the agent config from the given id and channel plus an app
 * name taken from the SDK property file, then reports activation. Only registration, level changes
 * and payments are forwarded; the other callbacks are empty, so those events are dropped here. The
 * static onResume and onPause report page visibility only when a host activity calls them from its
 * own lifecycle.
 */
package com.rendario.basesdk.kuaishoumonitorsdk;

import android.app.Activity;
import android.content.Context;

import com.rendario.galabasesdk.utils.baseInterface.IGalaTraceSDKManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaKuaiShouManager implements IGalaTraceSDKManager {
    @Override
    public void sdkInit(Context context, String appid, String appchannel) {
        // The app name comes from the SDK property file rather than a parameter, so it has to be
        // set there for each build.
        String appName = FileUtil.readSDKPropertyInfo(context, "gala_base_kuaishousdk_appname");
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(appid).setAppName(appName).setAppChannel(appchannel).setEnableDebug(true).build());//初始化
        // Activation is reported straight after init, so each sdkInit call sends one activation.
        TurboAgent.onAppActive();// 激活
    }


    /**
     * Static, so it needs no manager instance; nothing is reported unless an activity calls it.
     */
    public static void onResume(Activity activity) {
        TurboAgent.onPageResume(activity);
    }


    public static void onPause(Activity activity) {
        TurboAgent.onPagePause(activity);
    }

    @Override
    public void onLogin(String data) {

    }

    @Override
    public void onRegister(String data) {
        TurboAgent.onRegister();//用户注册

    }

    @Override
    public void onSetLevel(String data) {
        try {
            // The level arrives as a string inside JSON and is parsed to an int, for example
            // {"level":"12"} sends 12.
            TurboAgent.onGameUpgradeRole(Integer.parseInt(new JSONObject(data).getString("level")));
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onStartPay(String data) {

    }

    @Override
    public void onPay(String data) {
        try {
            // The amount arrives in cents as a string, and dividing by 100.0 keeps the fraction:
            // "648" becomes 6.48 rather than the 6 that integer division would give.
            double payAmount = Integer.parseInt(new JSONObject(data).getString("currencyAmount")) / 100.0;
            GalaLogManager.LogD("当前完成支付金额-->" + payAmount);
            TurboAgent.onPay(payAmount);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onPurchase(String data) {

    }

    @Override
    public void onUse(String data) {

    }

    @Override
    public void onReward(String data) {

    }

    @Override
    public void onShare(String data) {

    }

    @Override
    public void onEvent(String data) {

    }

    @Override
    public void onMissionBegin(String data) {

    }

    @Override
    public void onMissionCompleted(String data) {

    }

    @Override
    public void onMissionFail(String data) {

    }

}
