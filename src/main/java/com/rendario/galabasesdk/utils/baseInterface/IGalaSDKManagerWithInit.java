package com.rendario.galabasesdk.utils.baseInterface;

import android.app.Activity;

/**
 * A manager whose SDK is set up from the game activity.
 */
public interface IGalaSDKManagerWithInit extends IGalaSDKManager {
    void sdkInit(Activity activity);
}
