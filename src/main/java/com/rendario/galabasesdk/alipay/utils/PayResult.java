package com.rendario.galabasesdk.alipay.utils;

import java.util.Map;

/**
 * The outcome of an Alipay payment, read from the map PayTask.payV2 returns: resultStatus
 * ("9000" is paid) and result (the signed reply to verify).
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
