package com.rendario.galabasesdk.utils.baseInterface;

import android.app.Activity;

/**
 * A store billing manager that is set up with the product ids before paying.
 */
public interface IGalaSDKManagerWithPayEnd extends IGalaSDKManager {
    void sdkInitPay(Activity activity, String payIds);
}
