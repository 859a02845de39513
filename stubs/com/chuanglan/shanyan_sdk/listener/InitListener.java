package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the one-key login SDK's InitListener: told a result code and its text.
 */
public interface InitListener {
    void getInitStatus(int code, String result);
}
