package com.rendario.galabasesdk.base;

import android.content.Context;

import com.rendario.basesdk.kuaishoumonitorsdk.GalaKuaiShouManager;
import com.rendario.galabasesdk.adjust.GalaAdjustManager;
import com.rendario.galabasesdk.facebook.GalaFaceBookManager;
import com.rendario.galabasesdk.gdtsdk.GalaGDTManager;
import com.rendario.galabasesdk.talkingdata.GalaTalkingDataManager;
import com.rendario.galabasesdk.toutiao.GalaTouTiaoManager;
import com.rendario.galabasesdk.trackingio.GalaTrackingIOManager;
import com.rendario.galabasesdk.utils.baseInterface.IGalaTraceSDKManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The SDK switches read from assets/gala_sdk_config.properties, and the tracking managers that
 * were started for the switches that are on.
 */
public class GalaBaseSdkConfig {

    public enum sdkConfigNames {
        gala_base_adjust_switch,
        gala_base_talkingdata_switch,
        gala_base_toutiao_switch,
        gala_base_trackingio_switch,
        gala_base_gdt_switch,
        gala_base_kuaishousdk_switch,
        gala_base_facebook_switch,
        gala_base_firebase_switch,
        gala_base_google_switch,
        gala_base_mycard_switch,
        gala_base_qq_switch,
        gala_base_wechat_switch,
        gala_base_sinaweibo_switch,
        gala_base_shanyan_switch,
        gala_base_logmanager_switch,
        gala_base_track_all_switch,
    }

    /**
     * The tracking managers started by initTraceSdk, under their switch.
     */
    public static Map<sdkConfigNames, Object> sdkManagerMap = new EnumMap<>(sdkConfigNames.class);

    private static GalaBaseSdkConfig instance;

    private final Map<String, String> switches = new HashMap<>();

    public static synchronized GalaBaseSdkConfig getInstance() {
        if (instance == null) {
            instance = new GalaBaseSdkConfig();
        }
        return instance;
    }

    public void init(Context context) {
        for (sdkConfigNames name : sdkConfigNames.values()) {
            switches.put(name.name(), FileUtil.readSDKPropertyInfo(context, name.name()));
        }
    }

    /**
     * A switch is on only when its value is "true"; a missing key or one read before init is off.
     */
    public boolean getSdkSwitch(String name) {
        return "true".equals(switches.get(name));
    }

    /**
     * Starts each tracking SDK whose switch is on with its app id (gala_base_&lt;name&gt;_appid) and
     * the trace channel, and keeps its manager under the switch.
     */
    public void initTraceSdk(Context context) {
        startTracker(context, sdkConfigNames.gala_base_adjust_switch, "adjust", GalaAdjustManager::new);
        startTracker(context, sdkConfigNames.gala_base_talkingdata_switch, "talkingdata", GalaTalkingDataManager::new);
        startTracker(context, sdkConfigNames.gala_base_toutiao_switch, "toutiao", GalaTouTiaoManager::new);
        startTracker(context, sdkConfigNames.gala_base_trackingio_switch, "trackingio", GalaTrackingIOManager::new);
        startTracker(context, sdkConfigNames.gala_base_gdt_switch, "gdt", GalaGDTManager::new);
        startTracker(context, sdkConfigNames.gala_base_kuaishousdk_switch, "kuaishousdk", GalaKuaiShouManager::new);
        startTracker(context, sdkConfigNames.gala_base_facebook_switch, "facebook", GalaFaceBookManager::new);
    }

    private void startTracker(Context context, sdkConfigNames name, String sdk, Supplier<IGalaTraceSDKManager> newManager) {
        if (!getSdkSwitch(name.name())) {
            return;
        }
        IGalaTraceSDKManager manager = newManager.get();
        manager.sdkInit(context, FileUtil.readSDKPropertyInfo(context, "gala_base_" + sdk + "_appid"),
                FileUtil.readSDKPropertyInfo(context, "gala_base_traceChannel"));
        sdkManagerMap.put(name, manager);
    }
}
