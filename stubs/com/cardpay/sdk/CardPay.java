package com.cardpay.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the prepaid-card payment SDK behind the mycard module (not served). Its payment
 * screen answers through the activity result with {@link #REQUEST_CODE}; the order is paid only
 * when the screen returned RESULT_OK with return code "1", anything else is unpaid.
 */
public class CardPay {
    public static final int REQUEST_CODE = 0x5401;
    public static final String EXTRA_RETURN_CODE = "cardpay_return_code";
    public static final String EXTRA_ORDER_ID = "cardpay_order_id";

    public static boolean isPaid(int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK && data != null && "1".equals(data.getStringExtra(EXTRA_RETURN_CODE));
    }
}
