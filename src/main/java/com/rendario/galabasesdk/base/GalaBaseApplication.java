/*
 * Sets up the SDK at process start, either as the app's own Application or through
 * initGalaBaseApplication called from a game's Application. Initialisation runs in a fixed order:
 * context, OAID, game interaction listener, config, trace SDK, log switch, Adjust lifecycle
 * callbacks, then TopOn. Config must load before the switch check that decides whether Adjust is
 * registered.
 */
package com.rendario.galabasesdk.base;

import android.app.Application;
import android.content.Context;

import com.rendario.galabasesdk.adjust.GalaAdjustManager;
import com.rendario.galabasesdk.msasdk.MSAManager;
import com.rendario.galabasesdk.topon.TopOnManager;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.Interaction.GalaSdkCallUnityHelper;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;

public class GalaBaseApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the same static entry point that a game's own Application calls, so both paths
        // initialise identically.
        GalaBaseApplication.initGalaBaseApplication(this);
    }

    public static void initOAID(Context context) {
        // Skipped without error when the MSA module is not packaged.
        if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.msasdk.MSAManager")) {
            MSAManager.getInstance().Init(context);
        }
    }

    /**
     * 供游戏二次打包后的Application调用
     */
    public static void initGalaBaseApplication(Application applicationContext) {
        GalaContext.applicationContext = applicationContext;
        GalaBaseApplication.initOAID(applicationContext);
        // 交互
        GalaBaseSdkInteractionHelper.setGameInteractionListener(new GalaSdkCallUnityHelper());
        // Must run before getSdkSwitch below, since the Adjust decision reads switches loaded
        // here.
        GalaBaseSdkConfig.getInstance().init(applicationContext);// 此处设置大部分sdk的开关
        GalaBaseSdkConfig.getInstance().initTraceSdk(applicationContext);

        // parseBoolean gives true only for "true" in any case. A missing property or any other
        // text leaves logging off.
        GalaLogManager.setLogSwitch(Boolean.parseBoolean(FileUtil.readSDKPropertyInfo(applicationContext, "gala_base_log_switch")));

        if (GalaBaseSdkConfig.getInstance().getSdkSwitch(GalaBaseSdkConfig.sdkConfigNames.gala_base_adjust_switch.name())) {
            // Registered on the Application, so Adjust sees the lifecycle of every activity in the
            // process.
            applicationContext.registerActivityLifecycleCallbacks(new GalaAdjustManager.AdjustLifecycleCallbacks());
        }
        initTopOn(applicationContext);
    }

    private static void initTopOn(Context applicationContext){
        // TopOn is gated only by class presence, not by a config switch.
        if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.topon.TopOnManager")) {
            TopOnManager.getInstance().init(applicationContext);
        }
    }
}
