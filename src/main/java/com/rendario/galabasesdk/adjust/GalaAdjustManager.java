/*
 * Sends level, payment and custom game events to Adjust, looking up each event token in the SDK
 * property file. sdkInit must run first: it chooses the sandbox or production environment, starts
 * Adjust and stores the context in a static field. Later calls use that field for their token
 * lookups. Before init, onSetLevel and onPay log an error and send nothing. The nested lifecycle
 * callbacks report activity resume and pause to Adjust once the application registers them. Every
 * other tracing callback is empty.
 */
package com.rendario.galabasesdk.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.rendario.galabasesdk.utils.baseInterface.IGalaTraceSDKManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaAdjustManager implements IGalaTraceSDKManager {
    /**
     * Static, so every instance shares the context from the most recent sdkInit; it stays null
     * until then.
     */
    private static Context context;

    @Override
    public void sdkInit(Context mContext, String appid, String appchannel) {
        context = mContext;
        AdjustConfig adjustConfig;
        String environment;
        // Only the exact string "true" selects the sandbox; any other value, or a missing key,
        // means production.
        if ("true".equals(FileUtil.readSDKPropertyInfo(mContext, "gala_base_adjust_environment_sandbox"))) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        adjustConfig = new AdjustConfig(mContext, appid, environment);
        // Verbose Adjust logging is turned on only for sandbox builds.
        if (environment.equals(AdjustConfig.ENVIRONMENT_SANDBOX)) {
            adjustConfig.setLogLevel(LogLevel.VERBOSE);
        }
        Adjust.onCreate(adjustConfig);
    }

    @Override
    public void onLogin(String data) {

    }

    @Override
    public void onRegister(String data) {

    }

    @Override
    public void onSetLevel(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The check comes after parsing, so malformed JSON is still logged by the catch even
            // before init.
            if (context == null) {
                GalaLogManager.LogE("adjust context==null");
                return;
            }
            // The event token comes from the property file; a missing "level" field is sent as an
            // empty string.
            AdjustEvent event = new AdjustEvent(FileUtil.readSDKPropertyInfo(context, "gala_base_adjust_LevelAchievement"));
            event.addCallbackParameter("level", jsonObject.optString("level"));
            Adjust.trackEvent(event);
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onStartPay(String data) {

    }

    @Override
    public void onPay(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (context == null) {
                GalaLogManager.LogE("adjust context==null");
                return;
            }
            AdjustEvent event = new AdjustEvent(FileUtil.readSDKPropertyInfo(context, "gala_base_adjust_paytoken"));
            // Only the text before the first dash is used as the currency code: "CNY-abc" becomes
            // "CNY", and a value with no dash is used whole.
            String CurrencyType = jsonObject.getString("currencyType").split("-")[0];
            GalaLogManager.LogD("货币类型---》" + CurrencyType);
            // currencyAmount is in cents, so "648" is reported as 6.48 in the parsed currency.
            event.setRevenue((Double.valueOf(jsonObject.getString("currencyAmount")) / 100), CurrencyType);
            Adjust.trackEvent(event);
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
        try {
            JSONObject info = new JSONObject(data);
            String event_id = info.optString("eventId");
            // A missing or empty eventId sends nothing.
            if (!TextUtils.isEmpty(event_id)) {
                //通过“gala_base_adjust_"+事件名”作为key去设置文件中查找对应的adjust事件码
                String adjustEventToken = FileUtil.readSDKPropertyInfo(context, "gala_base_adjust_" + event_id);
                // A property value of "unknow" or an empty one both count as having no mapped
                // token.
                if ("unknow".equals(adjustEventToken) || TextUtils.isEmpty(adjustEventToken)) {
                    //未查询到对应事件码时，将包含的事件名提交至Adjust
                    Adjust.trackEvent(new AdjustEvent(event_id));
                    GalaLogManager.LogE("Adjust 未找到对应事件Key，按原始数据上传：" + event_id);
                } else {
                    Adjust.trackEvent(new AdjustEvent(adjustEventToken));
                }
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }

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

    /**
     * Only resume and pause do anything, and they start and stop Adjust session tracking. None of
     * it runs until the class is registered with Application.registerActivityLifecycleCallbacks.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
