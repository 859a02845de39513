/*
 * Connects a game to QQ login and QQ sharing, and reports each outcome as a named event through
 * the interaction helper. The app id is read from the SDK property file on the first login or
 * share that finds it empty, then cached in an instance field. sdkLogin stores a Tencent instance
 * and a listener in static fields. The static onActivityResult passes results to that same
 * listener, so sdkLogin must run before any result arrives. sdkShare checks that the QQ client is
 * installed, parses the JSON param, and routes to a friend or Qzone share; each share gets its own
 * Tencent instance and listener.
 */
package com.rendario.galabasesdk.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.appinfo.ApplicationInfoUtil;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithLogin;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithShare;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only sdkLogin assigns the two static fields, and each call replaces them, so they refer to the
 * most recent login attempt.
 */
public class GalaQQManager implements IGalaSDKManagerWithLogin, IGalaSDKManagerWithShare {
    private static Tencent mTencent;
    /**
     * Starts empty and is filled by getMetaData on the first login or share that finds it empty;
     * later calls reuse the cached id.
     */
    private String gala_base_qq_appid="";
    /**
     * Public and static so onActivityResult, which has no instance, can reach the listener of the
     * latest login; it stays null until sdkLogin first runs.
     */
    public static GalaQQManager.BaseUiListener qqLoginListener;

    @Override
    public void sdkLogin(Activity activity, String param) {
        if("".equals(gala_base_qq_appid)){
            getMetaData(activity);
        }

        // Every login creates a fresh Tencent instance from the cached app id and overwrites the
        // previous one.
        mTencent = Tencent.createInstance(gala_base_qq_appid, activity);
        qqLoginListener = new GalaQQManager.BaseUiListener();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Only an exact match on sensor-landscape adds the restore-landscape flag; a fixed
        // landscape or any other orientation leaves it out.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            hashMap.put(Constants.KEY_RESTORE_LANDSCAPE, true);
        }
        hashMap.put(Constants.KEY_SCOPE, "all");
        hashMap.put(Constants.KEY_QRCODE, true);
        // The result comes back asynchronously on qqLoginListener, which ends in either the
        // login-success or the login-fail event.
        mTencent.login(activity, qqLoginListener, hashMap);
    }

    @Override
    public void sdkLogout() {

    }

    /**
     * Looks up the key gala_base_qq_appid in the SDK property file and stores the result in the
     * field that login and share read.
     */
    private void getMetaData(Context context) {
        gala_base_qq_appid = FileUtil.readSDKPropertyInfo(context, "gala_base_qq_appid");

    }


    @Override
    public void sdkShare(final Activity activity, String param) {


        // Sharing needs the QQ client installed; without it the game gets a share-fail event, the
        // user gets a long toast, and nothing else runs.
        if (!ApplicationInfoUtil.isAppInstalled(activity, "com.tencent.mobileqq")) {
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
            // A Toast has to be shown from the UI thread, so it is posted there instead of being
            // shown from the calling thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "尚未安装QQ客户端,请安装后重试", Toast.LENGTH_LONG).show();
                }
            });

            return;
        }
        // The app id is loaded here too, because a share can come before any login.
        if("".equals(gala_base_qq_appid)){
            getMetaData(activity);
        }
        try {


            // Only shareWayType is read here; the whole param string is passed on unchanged so
            // each share method parses its own fields.
            JSONObject jsonObject = new JSONObject(param);
            String shareWayType = jsonObject.getString("shareWayType");
            // A shareWayType other than QQFriend or QQSpace matches no case, and nothing is shared
            // or dispatched.
            switch (shareWayType) {

                case "QQFriend":
                    shareToQQ(activity, param);
                    break;
                case "QQSpace":
                    shareToQzone(activity, param);
                    break;
            }

        } catch (JSONException e) {
            // A missing shareWayType or malformed JSON is only logged; no event reaches the game
            // from this path.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }


    /**
     * openid is reused as galaChannelId and the channel name is fixed to QQ; the payload goes to
     * dispatchEventToAll, not only to the game.
     */
    public void loginSuccess(String openId, String accessToken) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openid", openId);
            jsonObject.put("access_token", accessToken);
            jsonObject.put("galaChannelId", openId);
            jsonObject.put("sdkChannelName", "QQ");
        } catch (JSONException e) {
            // Even if a put fails, the event below is still dispatched with whatever fields were
            // added before the failure.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_sdk_login_success", jsonObject.toString());
    }

    /**
     * Failure carries no payload; onError, onCancel and a bad response all end here, so receivers
     * cannot tell them apart.
     */
    public void loginFail() {
        GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_sdk_login_fail", null);
    }

    /**
     * A non-static inner class, so its callbacks can call loginSuccess and loginFail on the
     * enclosing manager.
     */
    class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            try {
                // A response missing openid or access_token throws JSONException, which is
                // reported as login failure.
                JSONObject jsonObject = (JSONObject) response;
                loginSuccess(jsonObject.getString("openid"), jsonObject.getString("access_token"));
            } catch (JSONException e) {
                loginFail();
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            }
        }

        @Override
        public void onError(UiError uiError) {
            loginFail();
        }

        @Override
        public void onCancel() {
            loginFail();
        }

        /**
         * Warnings are ignored and produce no event.
         */
        @Override
        public void onWarning(int code) {

        }
    }

    /**
     * Passes activity results to the Tencent SDK along with the listener created by the latest
     * sdkLogin.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
    }


    /**
     * shareType Image shares from imageUrl. Url builds a link share from title, content and link.
     * Each sets its own req_type value, and a missing field throws and is reported as share
     * failure.
     */
    private void shareToQQ(final Activity activity, String param) {
        try {
            final Bundle qqParams = new Bundle();

            JSONObject jsonObject = new JSONObject(param);
            String shareType = jsonObject.getString("shareType");
            switch (shareType) {
                case "Image":
                    qqParams.putString("imageLocalUrl", jsonObject.getString("imageUrl"));
                    qqParams.putInt("req_type", 5);
                    break;
                case "Url":
                    qqParams.putString("title", jsonObject.getString("title"));
                    qqParams.putString("summary", jsonObject.getString("content"));
                    qqParams.putString("targetUrl", jsonObject.getString("link"));
                    qqParams.putInt("req_type", 1);
                    break;
            }

            // The host app's app_name string is resolved by name at runtime. If no such resource
            // exists, getIdentifier returns 0 and getString throws.
            String appName = activity.getString(activity.getResources().getIdentifier("app_name", "string", activity.getPackageName()));

            qqParams.putString("appName", appName);
            // Share results go only to the game: completion counts as success, and both error and
            // cancel are reported as failure.
            getTencentInstance(gala_base_qq_appid,activity).shareToQQ(activity, qqParams, new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_success", null);
                }

                @Override
                public void onError(UiError uiError) {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
                }

                @Override
                public void onCancel() {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
                }

                @Override
                public void onWarning(int code) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
        }
    }

    /**
     * Qzone sharing always sets req_type 3 and uses content as the summary. A missing content or
     * imageUrl key throws and is reported as share failure.
     */
    private void shareToQzone(final Activity activity, String param) {
        try {
            final Bundle params = new Bundle();
            JSONObject jsonObject = new JSONObject(param);
            params.putInt("req_type", 3);
            params.putString("summary", jsonObject.getString("content"));
            // An image is attached only when imageUrl is non-empty, wrapped in a one-element list
            // under the imageUrl key.
            if(!"".equals(jsonObject.getString("imageUrl"))){
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(jsonObject.getString("imageUrl"));
                params.putStringArrayList("imageUrl", imageUrls);
            }
            // Uses the same callback-to-event mapping as the friend share.
            getTencentInstance(gala_base_qq_appid,activity).publishToQzone(activity, params, new IUiListener() {

                @Override

                public void onComplete(Object response) {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_success", null);
                }



                @Override

                public void onError(UiError e) {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
                }



                @Override

                public void onCancel() {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
                }

                @Override
                public void onWarning(int code) {
                }

            });
        } catch (JSONException e) {
            // Parse errors go to the standard error stream instead of GalaLogManager, and the game
            // still gets a share-fail event.
            e.printStackTrace();
            GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_sdk_share_fail", null);
        }
    }

    /**
     * On Android N and above, file URIs cannot be handed to other apps. The instance is therefore
     * built with the authority package name plus .galafileprovider, which has to match a
     * FileProvider declared for the app. Older versions use the plain factory.
     */
    private Tencent getTencentInstance(String appId, Activity activity) {
        Tencent tencent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GalaLogManager.LogD("QQ：使用FileProvider分享");
            tencent = Tencent.createInstance(appId, activity.getApplicationContext(), activity.getPackageName() + ".galafileprovider");
        } else {
            GalaLogManager.LogD("QQ：使用QQSDK分享");
            tencent = Tencent.createInstance(appId, activity.getApplicationContext());
        }
        return tencent;
    }
}
