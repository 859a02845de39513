package com.rendario.galabasesdk.utils.baseInterface;

import android.app.Activity;

/**
 * A manager that signs the player in; the result reaches the game as a login event.
 */
public interface IGalaSDKManagerWithLogin extends IGalaSDKManager {
    void sdkLogin(Activity activity, String param);

    void sdkLogout();
}
