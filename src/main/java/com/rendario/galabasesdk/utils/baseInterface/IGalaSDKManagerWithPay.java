package com.rendario.galabasesdk.utils.baseInterface;

import android.app.Activity;

/**
 * A manager that pays an order given as JSON; the result reaches the game as a pay event.
 */
public interface IGalaSDKManagerWithPay extends IGalaSDKManager {
    void sdkPay(Activity activity, String payJson);
}
