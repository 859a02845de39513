package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Stand-in for the Weibo SDK's API object, made by {@link WBAPIFactory}.
 */
public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    /**
     * Opens the Weibo app's share screen for a result.
     */
    void shareMessage(WeiboMultiMessage message, boolean clientOnly);

    /**
     * Reads the share screen's answer and reports it to the callback.
     */
    void doResultIntent(Intent data, WbShareCallback callback);
}
