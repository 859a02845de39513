package com.rendario.sdkbase.utils;

/**
 * A step to run once an earlier one has finished.
 */
public interface Delegate {
    void excute();
}
