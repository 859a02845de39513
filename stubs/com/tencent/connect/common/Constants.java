package com.tencent.connect.common;

/**
 * Stand-in for the QQ SDK's constants: the keys of the sign-in options.
 */
public class Constants {
    public static final String KEY_RESTORE_LANDSCAPE = "restore_landscape";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "qrcode";
}
