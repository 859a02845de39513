package com.rendario.galabasesdk.utils.baseInterface;

import android.app.Activity;

/**
 * A manager that shares the content described by the JSON it is given.
 */
public interface IGalaSDKManagerWithShare extends IGalaSDKManager {
    void sdkShare(Activity activity, String shareJson);
}
