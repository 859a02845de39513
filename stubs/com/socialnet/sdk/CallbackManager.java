package com.socialnet.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the social network SDK's result router: the host activity hands it every activity
 * result, and it answers the callback of the request that result belongs to. RESULT_OK with
 * {@link #EXTRA_ERROR} fails, RESULT_OK with {@link #EXTRA_POST_ID} succeeds, anything else is a
 * cancel.
 */
public class CallbackManager {
    public static final String EXTRA_POST_ID = "social_post_id";
    public static final String EXTRA_ERROR = "social_error";
    private final Map<Integer, ShareCallback> pending = new HashMap<>();

    void register(int requestCode, ShareCallback callback) {
        pending.put(requestCode, callback);
    }

    /**
     * False for results of requests this manager did not send.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareCallback callback = pending.remove(requestCode);
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_ERROR)) {
            callback.onError(data.getStringExtra(EXTRA_ERROR));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_POST_ID)) {
            callback.onSuccess(data.getStringExtra(EXTRA_POST_ID));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
