package com.tencent.mm.sdk.diffdev;

/**
 * Stand-in for the WeChat SDK's QR-code sign-in session (sign-in on another device).
 */
public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String noncestr, String timestamp, String signature, OAuthListener listener);

    boolean stopAuth();

    void addListener(OAuthListener listener);

    void removeAllListeners();

    void detach();
}
