package com.rendario.galabasesdk.utils.deviceInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size and display-cutout (notch) handling.
 */
public class AbScreenUtil {

    /**
     * Lets the window draw into the cutout area on the short edges (from Android P) when
     * useNotch is true, and keeps it out of that area otherwise.
     */
    public static void adaptNotchScreen(Activity activity, boolean useNotch) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = useNotch
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * The screen height in pixels: the whole display when real is true, else the part apps get.
     */
    public static int getScreenHeight(Context context, boolean real) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (real) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.heightPixels;
    }
}
