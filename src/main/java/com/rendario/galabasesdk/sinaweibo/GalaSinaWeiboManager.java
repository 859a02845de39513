package com.rendario.galabasesdk.sinaweibo;

import android.app.Activity;
import android.content.Intent;

import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithShare;

/**
 * Shares to Weibo by opening GalaSinaWeiboActivity, which runs the share and reports the result.
 */
public class GalaSinaWeiboManager implements IGalaSDKManagerWithShare {

    @Override
    public void sdkShare(Activity activity, String shareJson) {
        Intent intent = new Intent(activity, GalaSinaWeiboActivity.class);
        intent.putExtra("datas", shareJson);
        activity.startActivity(intent);
    }
}
