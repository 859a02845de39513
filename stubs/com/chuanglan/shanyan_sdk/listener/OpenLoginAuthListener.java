package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the one-key login SDK's OpenLoginAuthListener: told a result code and its text.
 */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
