/*
 * Drives a one-key phone-number login library through its shared OneKeyLoginManager singleton.
 * sdkInit initializes it with an app id from the SDK property file and reports init success or
 * failure to the game; on success it also prefetches phone info, which is only logged. sdkLogin
 * picks an authorization-page theme from the gala_base_shanyan_theme property and the current
 * orientation, sets it on the singleton, then opens the page. Login outcomes go to all listeners,
 * with a success payload taken from the library's JSON result plus a channel tag.
 */
package com.rendario.galabasesdk.shanyan;

import android.app.Activity;
import android.content.res.Configuration;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.rendario.galabasesdk.shanyan.utils.ConfigUtils;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithInit;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithLogin;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaShanYanManager implements IGalaSDKManagerWithInit, IGalaSDKManagerWithLogin {

    @Override
    public void sdkInit(Activity activity) {
        // The app id is read from the property file on every sdkInit call and is not cached.
        OneKeyLoginManager.getInstance().init(activity.getApplicationContext(), FileUtil.readSDKPropertyInfo(activity, "gala_base_shanyan_appid"), new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                GalaLogManager.LogE("getInitStatus code:" + code + "  string:" + result);
                // Only code 1022 counts as init success; any other code sends the init-fail event.
                if (code == 1022) {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_init_sdk_success", null);
                    // Phone info is requested right after a successful init; its result is logged
                    // only for code 1022 and never reaches the game.
                    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                        @Override
                        public void getPhoneInfoStatus(int code, String result) {
                            if (code == 1022) {
                                GalaLogManager.LogE("getPhoneInfoStatus code:" + code + "  string:" + result);
                            }
                        }

                    });
                } else {
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_init_sdk_fail", null);
                }
            }
        });
    }

    @Override
    public void sdkLogin(Activity activity, String param) {
        // Theme value normal selects the CJS configs, and any other value selects the other pair.
        // Orientation then picks the variant: for example, a non-normal theme in portrait uses
        // getDialogUiConfig.
        String oauthTheme = FileUtil.readSDKPropertyInfo(activity, "gala_base_shanyan_theme");
        if (oauthTheme.equals("normal")) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//当前为横屏
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSLandscapeUiConfig(activity.getApplicationContext()));
            } else {//当前为竖屏
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(activity.getApplicationContext()));
            }
        } else {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getLandscapeUiConfig(activity.getApplicationContext()));
            } else {
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getDialogUiConfig(activity.getApplicationContext()));
            }
        }
        // The theme must be set before this call because the page reads it from the singleton. The
        // first listener covers opening the page, and any code other than 1000 there sends login
        // fail.
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                GalaLogManager.LogE("getOpenLoginAuthStatus code:" + code + "  string:" + result);
                if (code != 1000) {
                    GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_sdk_login_fail", null);
                }

            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // a successful result carries the login token, so only failures log it
                GalaLogManager.LogE("getOneKeyLoginStatus code:" + code + (code == 1000 ? "" : "  string:" + result));
                // On code 1000 the result is parsed as JSON, tagged with sdkChannelName SY and
                // sent as login success. If it is not valid JSON, the error is only logged and no
                // event is sent.
                if (code == 1000) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        try {
                            jsonObject.put("sdkChannelName", "SY");
                        } catch (JSONException e) {
                            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                        }
                        GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_sdk_login_success", jsonObject.toString());
                    } catch (JSONException e) {
                        GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                    }
                    // The auth page is closed on code 1000 whether or not parsing succeeded.
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                } else {
                    // Any other code sends login fail without a payload.
                    GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_sdk_login_fail", null);
                }
            }
        });
    }

    /**
     * Logout is empty, so no library session or page state is reset here.
     */
    @Override
    public void sdkLogout() {

    }
}
