package com.tencent.mm.sdk.diffdev;

/**
 * Stand-in for the WeChat SDK's QR-code sign-in outcome; code 0 is success.
 */
public enum OAuthErrCode {
    OK(0), Fail(-1), Cancel(-2);

    private final int code;

    OAuthErrCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
