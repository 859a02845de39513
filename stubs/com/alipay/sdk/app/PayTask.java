package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment task (billing, not served). payV2 opens the Alipay
 * cashier (package com.eg.android.AlipayGphone) with the order and returns once it closes. The
 * stand-in answers unpaid ("6001", cancelled by the user) unless a test set another status with
 * {@link #setResultStatus}.
 */
public class PayTask {
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String EXTRA_ENV = "alipay_env";
    private static String resultStatus = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests: the status the cashier answers with ("9000" is paid).
     */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipays://platformapi/startapp?orderInfo=" + Uri.encode(orderInfo)))
                .setPackage(ALIPAY_PACKAGE).putExtra(EXTRA_ENV, EnvUtils.env.name());
        activity.runOnUiThread(() -> activity.startActivity(intent));
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "payment not completed");
        return result;
    }
}
