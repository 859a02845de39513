/*
 * Adds a push-setup entry that takes a context and a parameter string.
 */
package com.rendario.galabasesdk.utils.baseInterface;

import android.content.Context;

public interface IGalaSDKManagerWithPush extends IGalaSDKManager{
     void init(Context context, String msg);
}
