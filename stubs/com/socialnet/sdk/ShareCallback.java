package com.socialnet.sdk;

/**
 * Stand-in for the social network SDK's share outcome callback.
 */
public interface ShareCallback {
    void onSuccess(String postId);

    void onCancel();

    void onError(String message);
}
