package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the one-key login SDK's GetPhoneInfoListener: told a result code and its text.
 */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
