/*
 * Loads the SDK configuration from the application context, then initialises each third-party
 * manager whose switch is on, in a fixed order: ShanYan, Facebook, Google, TrackingIO. The
 * configuration must be loaded first because every switch check reads from it. TrackingIO also
 * takes its app id and channel from FileUtil.readSDKPropertyInfo. A NoClassDefFoundError skips the
 * managers not yet started and is logged; other exceptions are not caught here.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.facebook.GalaFaceBookManager;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.shanyan.GalaShanYanManager;
import com.rendario.galabasesdk.trackingio.GalaTrackingIOManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 初始化接口
 *
 */
public class InitSDKFunction implements GalaSdkIFunction {

    @NonNull
    @Override
    public Object call(String content, Activity activity) {
        try
        {
            GalaBaseSdkConfig.getInstance().init(activity.getApplicationContext());
            // 判断各个SDK开关：闪验
            if( GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_shanyan_switch.name()) )
            {
                new GalaShanYanManager().sdkInit(activity);
            }
            // 判断各个SDK开关：FB
            if( GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_facebook_switch.name()) )
            {
                new GalaFaceBookManager().sdkInit(activity);
            }
            // 判断各个SDK开关：Google
            if( GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name()) )
            {
                new GalaGoogleManager().sdkInit(activity);
            }

            // 判断各个SDK开关：trackingIO
            if( GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_trackingio_switch.name()) )
            {
                new GalaTrackingIOManager().sdkInit(activity.getApplicationContext(),FileUtil.readSDKPropertyInfo(activity,"gala_base_trackingio_appid"),FileUtil.readSDKPropertyInfo(activity,"gala_base_traceChannel"));
            }
            GalaLogManager.LogE("InitSDKFunction call: ");
        }
        catch (NoClassDefFoundError classDefFoundError)
        {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(classDefFoundError));
        }
        // Returns "true" whether or not any manager was initialised.
        return "true";
    }
}
