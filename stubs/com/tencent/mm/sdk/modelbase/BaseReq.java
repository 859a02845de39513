package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's base request: the transaction the answer carries back, its kind,
 * and whether it holds what WeChat needs.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /**
     * True when the request holds what WeChat needs; sendReq refuses it otherwise.
     */
    public boolean checkArgs() {
        return true;
    }
}
