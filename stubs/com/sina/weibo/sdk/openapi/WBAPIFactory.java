/*
 * shareMessage ignores clientOnly and always starts the Weibo app's share activity. In the Weibo
 * SDK, false lets a share go through the web when the app is missing. registerApp only keeps the
 * AuthInfo and ignores the context.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Stand-in for the Weibo SDK's factory (the served AAR needs Android-only native libraries). A
 * share starts the Weibo app's share activity (package com.sina.weibo) for a result; the answer
 * handed to doResultIntent holds {@link #EXTRA_ERR_CODE} (a number, or its text): 0 completes, 1 or
 * no answer cancels, any other code fails.
 */
public class WBAPIFactory {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    public static final String EXTRA_APP_KEY = "weibo_app_key";
    public static final String EXTRA_TEXT = "weibo_text";
    public static final String EXTRA_IMAGE = "weibo_image";
    public static final String EXTRA_ERR_CODE = "weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "weibo_resp_errstr";
    public static final int REQUEST_SHARE = 0x5201;

    public static IWBAPI createWBAPI(final Activity activity) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context context, AuthInfo info) {
                authInfo = info;
            }

            @Override
            public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
                Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE)
                        .putExtra(EXTRA_APP_KEY, authInfo == null ? null : authInfo.appKey);
                if (message.textObject != null) {
                    intent.putExtra(EXTRA_TEXT, message.textObject.text);
                }
                if (message.imageObject != null) {
                    intent.putExtra(EXTRA_IMAGE, message.imageObject.imageData);
                }
                activity.startActivityForResult(intent, REQUEST_SHARE);
            }

            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                Object value = data == null || data.getExtras() == null ? null : data.getExtras().get(EXTRA_ERR_CODE);
                int code = value == null ? 1 : Integer.parseInt(value.toString());
                if (code == 0) {
                    callback.onComplete();
                } else if (code == 1) {
                    callback.onCancel();
                } else {
                    callback.onError(new UiError(code, data.getStringExtra(EXTRA_ERR_MSG), null));
                }
            }
        };
    }
}
