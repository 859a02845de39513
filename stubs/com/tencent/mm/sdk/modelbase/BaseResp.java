package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's base response: the answer to one request, matched to it by
 * transaction; errCode 0 is success.
 */
public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
