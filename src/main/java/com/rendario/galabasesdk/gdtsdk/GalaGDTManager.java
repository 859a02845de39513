/*
 * Reports game events to the GDTAction tracking library as an IGalaTraceSDKManager implementation.
 * sdkInit initializes the library with the given app id and channel. Each event method then parses
 * its JSON string argument. It either logs the whole object under an action name or picks fields
 * out for a typed ActionUtils call. A JSONException is logged through GalaLogManager and that
 * event is not reported. The class keeps no state of its own, and the static onResume needs no
 * instance.
 */
package com.rendario.galabasesdk.gdtsdk;

import android.content.Context;

import com.rendario.galabasesdk.utils.baseInterface.IGalaTraceSDKManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaGDTManager implements IGalaTraceSDKManager {

    @Override
    public void sdkInit(Context mContext, String appId, String gameChannel) {
        // The app secret is read from the SDK property file under key gala_base_gdt_appsecretkey.
        // appId and gameChannel are passed through unchanged.
        String appSecret = FileUtil.readSDKPropertyInfo(mContext, "gala_base_gdt_appsecretkey");
        GDTAction.init(mContext, appId, appSecret, gameChannel);
    }

    @Override
    public void onRegister(String registerData) {
        try {
            // Registration is logged as the REGISTER action with the parsed object sent unchanged
            // as its parameters.
            JSONObject jsonObject = new JSONObject(registerData);
            GDTAction.logAction("REGISTER", jsonObject);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onLogin(String loginData) {
        // Every login is reported with the fixed account value "official" and the flag true.
        String account = "official";
        ActionUtils.onLogin(account, true);
    }

    @Override
    public void onSetLevel(String levelData) {
        try {
            JSONObject jsonObject = new JSONObject(levelData);
            // getString also accepts a JSON number, so {"level":5} gives "5", which parseInt turns
            // into 5.
            String level = jsonObject.getString("level");
            ActionUtils.onUpdateLevel(Integer.parseInt(level));
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onStartPay(String startPayData) {
        try {
            JSONObject jsonObject = new JSONObject(startPayData);
            // The item type and the trailing name are the fixed text 宝石. The virtual amount is
            // parsed from text, and only the part of currencyType before the first hyphen is sent.
            // For example, "CNY-abc" sends "CNY", and a value with no hyphen is sent whole.
            ActionUtils.onCheckout("宝石", jsonObject.getString("productName"), jsonObject.getString("productId"),
                    Integer.parseInt(jsonObject.getString("virtualCurrencyAmount")), false, "宝石",
                    jsonObject.getString("currencyType").split("-")[0], true);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onPay(String paydata) {
        try {
            JSONObject jsonObject = new JSONObject(paydata);
            // Unlike onStartPay, the completed purchase also carries paymentType and the real
            // currency amount, which is parsed from the text of currencyAmount as an int.
            ActionUtils.onPurchase("宝石", jsonObject.getString("productName"), jsonObject.getString("productId"),
                    Integer.parseInt(jsonObject.getString("virtualCurrencyAmount")), jsonObject.getString("paymentType"), jsonObject.getString("currencyType").split("-")[0],
                    Integer.parseInt(jsonObject.getString("currencyAmount")), true);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }



    @Override
    public void onReward(String rewardData) {
        try{
            JSONObject jsonObject = new JSONObject(rewardData);
            // This and the following generic events log the whole parsed object under an action
            // name equal to the method's own name, such as "onReward".
            GDTAction.logAction("onReward", jsonObject);
        }catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onShare(String shareData) {

    }

    @Override
    public void onPurchase(String purchaseData) {
        try{
            JSONObject jsonObject = new JSONObject(purchaseData);
            GDTAction.logAction("onPurchase", jsonObject);
        }catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onUse(String useData) {
        try{
            JSONObject jsonObject = new JSONObject(useData);
            GDTAction.logAction("onUse", jsonObject);
        }catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onMissionBegin(String missionData) {
        try{
            JSONObject jsonObject = new JSONObject(missionData);
            GDTAction.logAction("onMissionBegin", jsonObject);
        }catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onMissionCompleted(String missionData) {
        try{
            JSONObject jsonObject = new JSONObject(missionData);
            GDTAction.logAction("onMissionCompleted", jsonObject);
        }catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onMissionFail(String missionData) {
        try{
            JSONObject jsonObject = new JSONObject(missionData);
            GDTAction.logAction("onMissionFail", jsonObject);
        }catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onEvent(String eventData) {
        try{
            JSONObject jsonObject = new JSONObject(eventData);
            GDTAction.logAction("onEvent", jsonObject);
        }catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }

    }

    /**
     * 用户启动APP时调用
     */
    public static void onResume() {
        // Logged with no parameter object, so it can be called from an activity's resume without
        // any event data.
        GDTAction.logAction("START_APP");
    }
}
