/*
 * Forwards game analytics calls to the TalkingData game SDK. Each handler takes a JSON string,
 * reads named fields from it and makes the matching account, virtual-currency, item, mission or
 * custom-event call. A JSONException is logged and the call is dropped. onRegister or onLogin must
 * run before onSetLevel, because they set the static account that onSetLevel uses. onStartPay and
 * onPay form a pair linked by the same orderId, and onShare does nothing.
 */
package com.rendario.galabasesdk.talkingdata;

import android.content.Context;

import com.rendario.galabasesdk.utils.baseInterface.IGalaTraceSDKManager;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaTalkingDataManager implements IGalaTraceSDKManager {
    /**
     * Shared across instances: onRegister and onLogin set it and onSetLevel reads it, so it stays
     * null until a role has registered or logged in.
     */
    private static TDGAAccount account;

    @Override
    public void sdkInit(Context mContext, String tdAppId, String channelId) {
        TalkingDataGA.init(mContext, tdAppId, channelId);
    }

    @Override
    public void onRegister(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            // The roleId field, not a separate account id, becomes the analytics account.
            account = TDGAAccount.setAccount(jsonObject.getString("roleId"));
            //账户类型
            account.setAccountType(TDGAAccount.AccountType.REGISTERED);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onLogin(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            account = TDGAAccount.setAccount(jsonObject.getString("roleId"));
            // Unlike onRegister, login also records the zoneName as the game server of the
            // account.
            account.setGameServer(jsonObject.getString("zoneName"));
            account.setAccountType(TDGAAccount.AccountType.REGISTERED);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onSetLevel(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            // The level is read as a string and parsed, so {"level":"12"} sets level 12 on the
            // current account.
            account.setLevel(Integer.parseInt(jsonObject.getString("level")));
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onStartPay(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            // Keeps the text before the first dash, so "ABC-1" gives "ABC"; a value with no dash
            // is kept whole.
            String currencyUnit = jsonObject.getString("currencyType").split("-")[0];
            // currencyAmount is in hundredths and is divided by 100 as a double, so "650" is
            // reported as 6.5. The same orderId is later passed to onPay to mark this request as
            // paid.
            TDGAVirtualCurrency.onChargeRequest(
                    jsonObject.getString("orderId"),//订单id
                    jsonObject.getString("productName"),//商品名称
                    Double.parseDouble(jsonObject.getString("currencyAmount")) / 100,//多少现金
                    currencyUnit,//现金的单位
                    Double.parseDouble(jsonObject.getString("virtualCurrencyAmount")),//虚拟币数量
                    jsonObject.getString("paymentType"));//字符串表示渠道
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }

    }

    @Override
    public void onPay(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            // Only the orderId is sent, so it has to match the one given to onStartPay.
            TDGAVirtualCurrency.onChargeSuccess(jsonObject.getString("orderId"));
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onReward(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            // num is parsed from a string as a double; for example, "50" with reason "daily"
            // records a reward of 50.0.
            TDGAVirtualCurrency.onReward(Double.parseDouble(jsonObject.getString("num")), jsonObject.getString("reason"));
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onPurchase(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            // num is parsed as an integer count and priceInVirtualCurrency as a double, both from
            // string fields.
            TDGAItem.onPurchase(jsonObject.getString("item"), Integer.parseInt(jsonObject.getString("num")), Double.parseDouble(jsonObject.getString("priceInVirtualCurrency")));
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }

    }

    @Override
    public void onUse(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            // Records use of num units of the item; num must be an integer in string form.
            TDGAItem.onUse(jsonObject.getString("item"), Integer.parseInt(jsonObject.getString("num")));
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onMissionBegin(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            // onBegin, onCompleted and onFailed all take the missionId, so the same id ties a
            // mission's start to its end.
            TDGAMission.onBegin(jsonObject.getString("missionId"));
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onMissionCompleted(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            TDGAMission.onCompleted(jsonObject.getString("missionId"));
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onMissionFail(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            // A failed mission also needs a reason field, or the JSONException path drops the
            // call.
            TDGAMission.onFailed(jsonObject.getString("missionId"), jsonObject.getString("reason"));
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onShare(String params) {

    }

    @Override
    public void onEvent(String params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            Map<String, Object> map = new HashMap();
            // The event id doubles as the only map key, with count as its value. For example,
            // {"eventId":"open","count":3} sends event "open" with {open=3}. getInt also accepts a
            // numeric string for count.
            map.put(jsonObject.getString("eventId"), jsonObject.getInt("count"));
            TalkingDataGA.onEvent(jsonObject.getString("eventId"), map);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }
}
