/*
 * Forwards an analytics event to one tracking SDK, or to all of them, as chosen by the
 * traceWayType field of a JSON request. call first checks a global tracking switch read from the
 * SDK properties file. It then picks a manager out of GalaBaseSdkConfig.sdkManagerMap and stores
 * it in a field, and doTrace maps traceType to the matching method on that manager. Because
 * doTrace reads the field rather than a parameter, the field must be set just before each doTrace
 * call. Every path returns an empty string.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.GalaBaseSdkConfig;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.baseInterface.IGalaTraceSDKManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceFunction implements GalaSdkIFunction {

    /**
     * Set by call and read by doTrace; it holds the manager for the current event, or, for ALL,
     * the manager being visited in the loop.
     */
    private IGalaTraceSDKManager iGalaTraceSDKManager;//声明接口变量

    public enum TraceWayTypes {
        Adjust,
        DataEye,
        TalkingData,
        TrackingIO,
        TouTiao,
    }

    @Override
    @NonNull
    public Object call(String jsonData, Activity activity) {

        // Only the exact text "false" turns tracking off; "true", null or any other returned value
        // lets the event through. This check runs before the try, so it is not covered by the
        // catches below.
        if ("false".equals(FileUtil.readSDKPropertyInfo(activity, GalaBaseSdkConfig.sdkConfigNames.gala_base_track_all_switch.name())))
            return "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String traceWayType = jsonObject.getString("traceWayType");
            // Both keys are required; if either is missing, getString throws JSONException and
            // nothing is sent.
            String traceName = jsonObject.getString("traceType");
            GalaLogManager.LogW(jsonData);
            GalaLogManager.LogW("traceWayType:" + traceWayType + " traceType:" + traceName);
            // A manager is taken only if its switch key is present in sdkManagerMap. Otherwise the
            // miss is logged and nothing is sent (the manager of an earlier call is not reused).
            iGalaTraceSDKManager = null;
            switch (traceWayType) {
                case "Adjust":
                    // The lookup uses the sdkConfigNames constant itself as the map key, whereas
                    // ShareFunction passes its name() to getSdkSwitch.
                    if (GalaBaseSdkConfig.sdkManagerMap.containsKey(GalaBaseSdkConfig.sdkConfigNames.gala_base_adjust_switch))
                        iGalaTraceSDKManager = (IGalaTraceSDKManager) GalaBaseSdkConfig.sdkManagerMap.get(GalaBaseSdkConfig.sdkConfigNames.gala_base_adjust_switch);
                    else
                        GalaLogManager.LogW("TraceFunction:" + traceWayType + " is null");
                    break;
                case "TalkingData":
                    if (GalaBaseSdkConfig.sdkManagerMap.containsKey(GalaBaseSdkConfig.sdkConfigNames.gala_base_talkingdata_switch))
                        iGalaTraceSDKManager = (IGalaTraceSDKManager) GalaBaseSdkConfig.sdkManagerMap.get(GalaBaseSdkConfig.sdkConfigNames.gala_base_talkingdata_switch);
                    else
                        GalaLogManager.LogW("TraceFunction:" + traceWayType + " is null");
                    break;
                case "TouTiao":
                    if (GalaBaseSdkConfig.sdkManagerMap.containsKey(GalaBaseSdkConfig.sdkConfigNames.gala_base_toutiao_switch))
                        iGalaTraceSDKManager = (IGalaTraceSDKManager) GalaBaseSdkConfig.sdkManagerMap.get(GalaBaseSdkConfig.sdkConfigNames.gala_base_toutiao_switch);
                    else
                        GalaLogManager.LogW("TraceFunction:" + traceWayType + " is null");
                    break;
                case "Facebook":
                    if (GalaBaseSdkConfig.sdkManagerMap.containsKey(GalaBaseSdkConfig.sdkConfigNames.gala_base_facebook_switch))
                        iGalaTraceSDKManager = (IGalaTraceSDKManager) GalaBaseSdkConfig.sdkManagerMap.get(GalaBaseSdkConfig.sdkConfigNames.gala_base_facebook_switch);
                    else
                        GalaLogManager.LogW("TraceFunction:" + traceWayType + " is null");
                    break;
                case "Firebase":
                    if (GalaBaseSdkConfig.sdkManagerMap.containsKey(GalaBaseSdkConfig.sdkConfigNames.gala_base_firebase_switch))
                        iGalaTraceSDKManager = (IGalaTraceSDKManager) GalaBaseSdkConfig.sdkManagerMap.get(GalaBaseSdkConfig.sdkConfigNames.gala_base_firebase_switch);
                    else
                        GalaLogManager.LogW("TraceFunction:" + traceWayType + " is null");
                    break;
                case "TrackingIO":
                    if (GalaBaseSdkConfig.sdkManagerMap.containsKey(GalaBaseSdkConfig.sdkConfigNames.gala_base_trackingio_switch))
                        iGalaTraceSDKManager = (IGalaTraceSDKManager) GalaBaseSdkConfig.sdkManagerMap.get(GalaBaseSdkConfig.sdkConfigNames.gala_base_trackingio_switch);
                    else
                        GalaLogManager.LogW("TraceFunction:" + traceWayType + " is null");
                    break;
                case "ALL":
                    //ALL类型，则把每个化SDK都上报一下
                    for(Map.Entry<GalaBaseSdkConfig.sdkConfigNames,Object> entry:GalaBaseSdkConfig.sdkManagerMap.entrySet()){
                        if(entry.getValue() instanceof IGalaTraceSDKManager) {
                            iGalaTraceSDKManager = (IGalaTraceSDKManager) entry.getValue();
                            doTrace(traceName,jsonData);
                        }
                    }
                    // Returns here so the single-manager call below does not send the event a
                    // second time to the last manager the loop set.
                    return "";
                default:
                    break;
            }
            // The field stays null for an unknown traceWayType or a platform absent from the map,
            // so nothing is sent.
            if (iGalaTraceSDKManager != null) {
                doTrace(traceName,jsonData);
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } catch (NoClassDefFoundError e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return "";
    }

    /**
     * Dispatches on traceType by exact, case-sensitive match: "OnPay" calls onPay, but "onPay"
     * falls to default and is dropped. Each method gets the full request JSON. It requires
     * iGalaTraceSDKManager to be non-null, which call ensures before invoking it.
     */
    private void doTrace(String traceName,String jsonData){

        switch (traceName) {
            case "OnRegister":
                iGalaTraceSDKManager.onRegister(jsonData);
                break;
            case "OnLogin":// 登录
                iGalaTraceSDKManager.onLogin(jsonData);
                break;
            case "OnSetLevel":// 用户等级
                iGalaTraceSDKManager.onSetLevel(jsonData);
                break;
            case "OnShare":   // 分享
                iGalaTraceSDKManager.onShare(jsonData);
                break;
            case "OnStartPay":   // 开始支付
                iGalaTraceSDKManager.onStartPay(jsonData);
                break;
            case "OnPay":   // 支付
                iGalaTraceSDKManager.onPay(jsonData);
                break;
            case "OnReward":   // 奖励
                iGalaTraceSDKManager.onReward(jsonData);
                break;
            case "OnPurchase":   // 购买
                iGalaTraceSDKManager.onPurchase(jsonData);
                break;
            case "OnUse":   // 使用
                iGalaTraceSDKManager.onUse(jsonData);
                break;
            case "OnMissionBegin": //任务开始
                iGalaTraceSDKManager.onMissionBegin(jsonData);
                break;
            case "OnMissionCompleted":  //任务完成
                iGalaTraceSDKManager.onMissionCompleted(jsonData);
                break;
            case "OnMissionFail":  //任务失败
                iGalaTraceSDKManager.onMissionFail(jsonData);
                break;
            case "OnEvent":  //一般事件
                iGalaTraceSDKManager.onEvent(jsonData);
                break;
            default:
                break;
        }
    }
}
