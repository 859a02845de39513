package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's answer listener for sign-in and shares.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
