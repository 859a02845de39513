package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the one-key login SDK's OneKeyLoginListener: told a result code and its text.
 */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
