package com.rendario.galabasesdk.utils.baseInterface;

import android.content.Context;

/**
 * A tracking SDK manager. Each event method takes the whole JSON the game sent.
 */
public interface IGalaTraceSDKManager extends IGalaSDKManager {
    void sdkInit(Context context, String appId, String channel);

    void onRegister(String data);

    void onLogin(String data);

    void onSetLevel(String data);

    void onStartPay(String data);

    void onPay(String data);

    void onReward(String data);

    void onShare(String data);

    void onPurchase(String data);

    void onUse(String data);

    void onMissionBegin(String data);

    void onMissionCompleted(String data);

    void onMissionFail(String data);

    void onEvent(String data);
}
