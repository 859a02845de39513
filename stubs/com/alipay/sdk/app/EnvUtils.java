package com.alipay.sdk.app;

/**
 * Stand-in for the Alipay SDK's environment switch: payments go to the live cashier or, once set,
 * to the sandbox.
 */
public class EnvUtils {
    public enum EnvEnum {
        ONLINE,
        SANDBOX
    }

    static EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum value) {
        env = value;
    }
}
