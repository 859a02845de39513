package com.rendario.galabasesdk.utils.dataProcessing;

/**
 * String checks.
 */
public class StringUtil {
    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean checkIsEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
