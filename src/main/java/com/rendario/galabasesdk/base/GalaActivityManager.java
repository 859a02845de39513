/*
 * Forwards the game Activity's lifecycle callbacks to each SDK that GalaBaseSdkConfig switches on.
 * The host activity calls each static method from its matching callback. attachBaseContext must
 * come first, because onResume and onPause cast the stored GalaContext.mainActivityContext to
 * Activity for the Kuaishou calls. SDK calls are guarded either by a config switch or, for MSA, by
 * a class-presence check, so SDKs that are off or not packaged are skipped. Screen adaptation gets
 * resume, pause, multi-window and configuration events without any switch.
 */
package com.rendario.galabasesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.rendario.basesdk.kuaishoumonitorsdk.GalaKuaiShouManager;
import com.rendario.galabasesdk.base.functions.GetMediaFilesFunction;
import com.rendario.galabasesdk.facebook.GalaFaceBookManager;
import com.rendario.galabasesdk.gdtsdk.GalaGDTManager;
import com.rendario.galabasesdk.google.GalaGoogleManager;
import com.rendario.galabasesdk.msasdk.MSAManager;
import com.rendario.galabasesdk.mycard.GalaMycardManager;
import com.rendario.galabasesdk.qq.GalaQQManager;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;
import com.rendario.galabasesdk.utils.screen.ScreenAdapterManager;

/**
 * @描述： 调用游戏Activity生命周期时调用
 */

public class GalaActivityManager {
    public static void attachBaseContext(Activity mainActivityContext) {
        // Kept in the shared GalaContext so later callbacks that receive no activity argument can
        // still reach it.
        GalaContext.mainActivityContext = mainActivityContext;
    }

    public static void onCreate(Context mainActivityContext){
        // MSAManager is checked by name, so builds that leave that module out skip device-id
        // lookup instead of calling a missing class.
        if(ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.msasdk.MSAManager")){
            MSAManager.getInstance().GetDeviceIds(mainActivityContext, null);
        }
    }

    public static void onStart() {


    }

    public static void onResume() {
        // Switches are read from the config on every callback and are not cached here.
        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_gdt_switch.name())) {
            GalaGDTManager.onResume();
        }

        if(GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_kuaishousdk_switch.name())){
            GalaLogManager.LogD("快手开关已打开-->onResume");
            // This depends on attachBaseContext having stored the activity, since onResume itself
            // receives none.
            GalaKuaiShouManager.onResume((Activity) GalaContext.mainActivityContext);
        }
        // Runs whatever the switches say.
        ScreenAdapterManager.getInstance().onResume();
    }

    public static void onPause(){
        if(GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_kuaishousdk_switch.name())){
            GalaLogManager.LogD("快手开关已打开-->onPause");
            GalaKuaiShouManager.onPause((Activity) GalaContext.mainActivityContext);
        }
        ScreenAdapterManager.getInstance().onPause();
    }

    public static void onRestart() {

    }

    public static void onStop() {

    }

    public static void onDestroy() {
        // Of all the SDKs, only Google is told about destruction.
        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name())) {
            GalaGoogleManager.onDestroy();
        }
    }

    public static void onNewIntent(Intent newIntent) {
    }

    /**
     * Results with request code GetMediaFilesFunction.REQUESTCODE_GETMEDIAFILES go only to the
     * image picker. No other SDK ever sees them.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择图片的请求码
        if (requestCode == GetMediaFilesFunction.REQUESTCODE_GETMEDIAFILES) {

            // This check comes before any switch, so the picker gets its result even when every
            // SDK is off.
            GetMediaFilesFunction.chooseImageOnActivityResult(requestCode, resultCode, data);

        } else {
            // Every other request code is offered to each enabled SDK in turn. None consumes it,
            // so with QQ and Google on, both receive the same code, result and data.
            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_qq_switch.name())) {
                GalaQQManager.onActivityResult(requestCode, resultCode, data);
            }

            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_facebook_switch.name())) {
                // A switched-on Facebook SDK does not guarantee callbackManager was set, so null
                // is skipped rather than dereferenced.
                if (GalaFaceBookManager.callbackManager != null) {
                    GalaFaceBookManager.callbackManager.onActivityResult(requestCode, resultCode, data);
                }
            }

            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_google_switch.name())) {
                GalaGoogleManager.onActivityResult(requestCode, resultCode, data);
            }

            if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_mycard_switch.name())) {
                GalaMycardManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {

    }

    public static void onMultiWindowModeChanged(boolean isInMultiWindowMode){
        ScreenAdapterManager.getInstance().onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public static void onConfigurationChanged(Configuration newConfig){
        ScreenAdapterManager.getInstance().onConfigurationChanged(newConfig);
    }
}
