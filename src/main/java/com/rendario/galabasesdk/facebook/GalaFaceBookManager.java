/*
 * Two init paths exist: the Activity one reads the app id itself and reports init success or fail
 * to the game, while the trace one takes the id it is given and reports nothing. callbackManager
 * is static and shared by every instance; sdkInit(Activity) replaces it on each call, and sdkShare
 * creates one only when none exists. Register, level, pay and custom trace calls become logged app
 * events; the other trace hooks do nothing. JSON errors are always logged, but only share errors
 * also reach the game.
 */
package com.rendario.galabasesdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithInit;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithShare;
import com.rendario.galabasesdk.utils.baseInterface.IGalaTraceSDKManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaSdkFunctionKeys;
import com.socialnet.sdk.CallbackManager;
import com.socialnet.sdk.ShareCallback;
import com.socialnet.sdk.ShareDialog;
import com.socialnet.sdk.SocialSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook: SDK set-up, sharing (link or local image) and app events for the trace calls. Share
 * results come back through the activity result, which the game activity hands to callbackManager.
 */
public class GalaFaceBookManager implements IGalaSDKManagerWithInit, IGalaSDKManagerWithShare, IGalaTraceSDKManager {
    /**
     * Made by sdkInit (or the first share); until then activity results are not routed here.
     */
    public static CallbackManager callbackManager;

    /**
     * Uses the application context so the SDK holds no reference to the activity; the event
     * depends on isInitialized, not on whether init threw.
     */
    @Override
    public void sdkInit(Activity activity) {
        SocialSdk.init(activity.getApplicationContext(), FileUtil.readSDKPropertyInfo(activity, "gala_base_facebook_appid"));
        callbackManager = new CallbackManager();
        GalaBaseSdkInteractionHelper.dispatchEventToGame(SocialSdk.isInitialized()
                ? GalaSdkFunctionKeys.CALLBACK_INITSDK_SUCCESS : GalaSdkFunctionKeys.CALLBACK_INITSDK_FAIL, null);
    }

    /**
     * shareType "Image" shares the local file at imageUrl; any other shares link with content as
     * the quote.
     */
    @Override
    public void sdkShare(Activity activity, String shareJson) {
        try {
            JSONObject json = new JSONObject(shareJson);
            // Lets sharing work when only the trace init has run, since that path never creates a
            // callback manager.
            if (callbackManager == null) {
                callbackManager = new CallbackManager();
            }
            // Success, cancel and error each send exactly one share event, so the game gets one
            // answer for every dialog shown.
            ShareDialog dialog = new ShareDialog(activity, callbackManager, new ShareCallback() {
                @Override
                public void onSuccess(String postId) {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_SDK_SHARE_SUCCESS, null);
                }

                @Override
                public void onCancel() {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_SDK_SHARE_FAIL, null);
                }

                @Override
                public void onError(String message) {
                    GalaLogManager.LogE("facebook share failed: " + message);
                    GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_SDK_SHARE_FAIL, null);
                }
            });
            // A missing shareType, imageUrl or link throws JSONException and is reported as share
            // fail; content is optional and becomes "" when absent.
            if ("Image".equals(json.getString("shareType"))) {
                dialog.sharePhoto(json.getString("imageUrl"));
            } else {
                dialog.shareLink(json.getString("link"), json.optString("content"));
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_SDK_SHARE_FAIL, null);
        }
    }

    /**
     * Started at app start by GalaBaseSdkConfig.initTraceSdk; the channel is not used.
     */
    @Override
    public void sdkInit(Context context, String appId, String channel) {
        // Creates no callbackManager and sends no init event to the game.
        SocialSdk.init(context, appId);
    }

    @Override
    public void onRegister(String data) {
        logEvent("CompleteRegistration", data, "roleId");
    }

    @Override
    public void onSetLevel(String data) {
        logEvent("AchievedLevel", data, "level");
    }

    /**
     * currencyAmount is in hundredths, so "1999" is logged as 19.99; "USD-x" logs as "USD".
     */
    @Override
    public void onPay(String data) {
        try {
            JSONObject json = new JSONObject(data);
            Bundle params = new Bundle();
            params.putString("orderId", json.getString("orderId"));
            // The text before the first "-" is kept, so "USD" stays "USD" and "" stays "".
            params.putString("currency", json.getString("currencyType").split("-")[0]);
            // Non-numeric text such as "abc" throws NumberFormatException, which the catch logs,
            // so no purchase is sent; "500" is logged as 5.0.
            params.putDouble("value", Double.parseDouble(json.getString("currencyAmount")) / 100);
            SocialSdk.logEvent("Purchase", params);
        } catch (JSONException | NumberFormatException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    @Override
    public void onEvent(String data) {
        try {
            // Only eventId is sent; every other field in data is ignored and the event carries no
            // parameters.
            SocialSdk.logEvent(new JSONObject(data).getString("eventId"), new Bundle());
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    /**
     * Logs the event with the given keys of data as parameters; a missing key drops the event.
     */
    private static void logEvent(String name, String data, String... keys) {
        try {
            JSONObject json = new JSONObject(data);
            Bundle params = new Bundle();
            for (String key : keys) {
                // getString throws on the first absent key, which leaves the loop before logEvent
                // runs, so no partially filled event is sent.
                params.putString(key, json.getString(key));
            }
            SocialSdk.logEvent(name, params);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    /**
     * This hook and every one below it is empty, so these trace calls send nothing to Facebook.
     */
    @Override
    public void onLogin(String data) {
    }

    @Override
    public void onStartPay(String data) {
    }

    @Override
    public void onReward(String data) {
    }

    @Override
    public void onShare(String data) {
    }

    @Override
    public void onPurchase(String data) {
    }

    @Override
    public void onUse(String data) {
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
