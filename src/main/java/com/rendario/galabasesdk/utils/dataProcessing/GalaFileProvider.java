/*
 * Inherits all behaviour from the support-library FileProvider, adding no members.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import android.support.v4.content.FileProvider;

public class GalaFileProvider extends FileProvider {
}
