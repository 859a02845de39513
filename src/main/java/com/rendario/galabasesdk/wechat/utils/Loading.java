package com.rendario.galabasesdk.wechat.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.rendario.galabasesdk.wechat.R;

/**
 * The loading dialog (layout/loading_alert) shown while a WeChat QR code is on its way; one at a
 * time.
 */
public class Loading {
    private static final Loading instance = new Loading();
    private Dialog dialog;

    private Loading() {
    }

    public static Loading getInstance() {
        return instance;
    }

    /**
     * Replaces any dialog still showing.
     */
    public void showLoadingDialog(Activity activity) {
        dismissLoadingDialog();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loading_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public void dismissLoadingDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
