package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Stand-in for the one-key phone login SDK (not served). init needs an app id (1022 success,
 * 1023 fail); the phone number needs a ready SIM card. openLoginAuth starts the SDK's auth page
 * ({@link #ACTION_AUTH_PAGE}, 1000 when opened) and then reports the user's answer, which is a
 * cancel (1011) unless a test set another with {@link #setLoginAnswer}.
 */
public class OneKeyLoginManager {
    public static final String ACTION_AUTH_PAGE = "com.chuanglan.shanyan_sdk.AUTH_PAGE";
    private static OneKeyLoginManager instance;
    private static int answerCode = 1011;
    private static String answerResult = "{\"message\":\"user cancelled\"}";

    private Context context;
    private ShanYanUIConfig authThemeConfig;
    private boolean authPageOpen;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    /**
     * For tests: the answer the user gives on the auth page (1000 with the token JSON logs in).
     */
    public static void setLoginAnswer(int code, String result) {
        answerCode = code;
        answerResult = result;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.getInitStatus(1023, "appId is empty");
            return;
        }
        this.context = context;
        listener.getInitStatus(1022, "init success");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (simReady()) {
            listener.getPhoneInfoStatus(1022, "phone info ready");
        } else {
            listener.getPhoneInfoStatus(1023, "no usable SIM card");
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        authThemeConfig = config;
    }

    public ShanYanUIConfig getAuthThemeConfig() {
        return authThemeConfig;
    }

    public void openLoginAuth(boolean finishOnLogin, OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        if (!simReady()) {
            openListener.getOpenLoginAuthStatus(1023, context == null ? "not initialised" : "no usable SIM card");
            return;
        }
        context.startActivity(new Intent(ACTION_AUTH_PAGE).setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        authPageOpen = true;
        openListener.getOpenLoginAuthStatus(1000, "auth page opened");
        final int code = answerCode;
        final String result = answerResult;
        new Handler(Looper.getMainLooper()).post(() -> {
            // any answer but a login closes the page itself
            authPageOpen = code == 1000;
            loginListener.getOneKeyLoginStatus(code, result);
        });
    }

    public boolean isAuthPageOpen() {
        return authPageOpen;
    }

    public void finishAuthActivity() {
        authPageOpen = false;
    }

    private boolean simReady() {
        return context != null && ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
