/*
 * Holds two shared Context references as mutable static fields, initially null.
 */
package com.rendario.galabasesdk.utils.macro;

import android.content.Context;

public class GalaContext {
    public static Context mainActivityContext = null;
    public static Context applicationContext = null;

}
