package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's entry point. Sign-in and shares start an activity of the QQ app
 * (package com.tencent.mobileqq) for a result; the answer comes back through
 * {@link #onActivityResultData}: RESULT_OK with {@link #EXTRA_RESPONSE} (the reply as JSON text)
 * completes, RESULT_OK with {@link #EXTRA_ERROR_CODE} fails, anything else is a cancel.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.tauth.LOGIN";
    public static final String ACTION_SHARE_QQ = "com.tencent.tauth.SHARE_QQ";
    public static final String ACTION_SHARE_QZONE = "com.tencent.tauth.SHARE_QZONE";
    public static final String EXTRA_APPID = "qq_appid";
    public static final String EXTRA_IMAGES = "qq_images";
    public static final String EXTRA_RESPONSE = "qq_response";
    public static final String EXTRA_ERROR_CODE = "qq_error_code";
    public static final String EXTRA_ERROR_MSG = "qq_error_msg";
    private static final int REQUEST_LOGIN = 0x5101;
    private static final int REQUEST_QQ_SHARE = 0x5102;
    private static final int REQUEST_QZONE_SHARE = 0x5103;

    /**
     * The listener of each request still waiting for its answer, by request code.
     */
    private static final Map<Integer, IUiListener> pending = new HashMap<>();

    private final String appId;
    private final Context context;
    private final String authorities;

    private Tencent(String appId, Context context, String authorities) {
        this.appId = appId;
        this.context = context;
        this.authorities = authorities;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context, null);
    }

    /**
     * Local images are handed to QQ as content URIs of the FileProvider with these authorities.
     */
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context, authorities);
    }

    public void login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        Intent intent = new Intent(ACTION_LOGIN);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            intent.putExtra(param.getKey(), String.valueOf(param.getValue()));
        }
        start(activity, REQUEST_LOGIN, intent, listener);
    }

    /**
     * req_type 5 needs imageLocalUrl, req_type 1 needs title and targetUrl.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        int type = params.getInt("req_type");
        String image = params.getString("imageLocalUrl");
        if (type == 5 ? image == null : type != 1 || params.getString("title") == null || params.getString("targetUrl") == null) {
            listener.onError(new UiError(-6, "share parameters missing", null));
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        if (image != null) {
            images.add(image);
        }
        share(activity, REQUEST_QQ_SHARE, new Intent(ACTION_SHARE_QQ).putExtras(params), images, listener);
    }

    /**
     * req_type 3 needs a summary or an image.
     */
    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        ArrayList<String> images = params.getStringArrayList("imageUrl");
        if (images == null) {
            images = new ArrayList<>();
        }
        if (params.getInt("req_type") != 3 || (TextUtils.isEmpty(params.getString("summary")) && images.isEmpty())) {
            listener.onError(new UiError(-6, "share parameters missing", null));
            return;
        }
        share(activity, REQUEST_QZONE_SHARE, new Intent(ACTION_SHARE_QZONE).putExtras(params), images, listener);
    }

    private void share(Activity activity, int requestCode, Intent intent, ArrayList<String> images, IUiListener listener) {
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (String image : images) {
                File file = new File(image);
                uris.add(authorities == null ? Uri.fromFile(file) : FileProvider.getUriForFile(context, authorities, file));
            }
        } catch (IllegalArgumentException e) {
            listener.onError(new UiError(-5, "image not shareable", e.getMessage()));
            return;
        }
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, uris).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, requestCode, intent, listener);
    }

    private void start(Activity activity, int requestCode, Intent intent, IUiListener listener) {
        pending.put(requestCode, listener);
        intent.setPackage(QQ_PACKAGE).putExtra(EXTRA_APPID, appId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Hands an activity result to the listener of the request it answers (or the given one);
     * false for results of other requests.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        IUiListener target = pending.remove(requestCode);
        if (target == null) {
            target = listener;
        }
        if (target == null) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_ERROR_CODE)) {
            target.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, -1), data.getStringExtra(EXTRA_ERROR_MSG), null));
        } else if (resultCode == Activity.RESULT_OK && response != null) {
            try {
                target.onComplete(new JSONObject(response));
            } catch (JSONException e) {
                target.onError(new UiError(-4, "bad response", response));
            }
        } else {
            target.onCancel();
        }
        return true;
    }
}
