package com.rendario.galabasesdk.utils.baseInterface;

/**
 * Common base type of the SDK managers.
 */
public interface IGalaSDKManager {
}
