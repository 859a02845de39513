/*
 * Routes a named custom call from the game. The call reads functionName and parameter from JSON.
 * Names starting with GALA_IM go to an instant-messaging handler that is guarded by an SDK
 * property switch. Other names go to the custom function listener held by GalaBaseSdkManager,
 * whose onEvent result becomes the return value. IM calls, parse errors and a missing listener all
 * return an empty string.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.tencent.im.GalaTencentIMManager;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义函数
 */
public class CustomFunction implements GalaSdkIFunction {

    /**
     * jsonData must be JSON with string keys functionName and parameter. If either is missing, the error
     * is logged and an empty string is returned.
     */
    @Override
    @NonNull
    public Object call(String jsonData, Activity activity) {

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String functionName = jsonObject.getString("functionName");
            String parameter = jsonObject.getString("parameter");

            // The prefix test is case-sensitive. For example, "GALA_IM_FUNCTION_LOGIN" goes to
            // dealWithIM, while "gala_im_login" goes to the listener. Every IM call returns an
            // empty string.
            if (functionName.startsWith("GALA_IM")) {
                dealWithIM(functionName, parameter, activity);
            } else {
                // Only when a listener is registered is its onEvent result returned. Without one,
                // the error is logged and execution falls through to the empty string.
                if (GalaBaseSdkManager.getCustomFunctionListener() != null) {
                    return GalaBaseSdkManager.getCustomFunctionListener().onEvent(functionName, parameter);
                } else GalaLogManager.LogE("CustomFunctionListener未初始化");
            }
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }

        return "";
    }

    /**
     * Acts only when the SDK property gala_base_IM_switch reads exactly "true"; otherwise it logs
     * and returns. Each known name maps to one call on the IM manager singleton, with parameter
     * passed through unchanged. A GALA_IM name that matches no case does nothing.
     */
    private void dealWithIM(String functionName, String parameter, Activity activity) {
        //IM开关
        if (!FileUtil.readSDKPropertyInfo(activity, "gala_base_IM_switch").equals("true")) {
            Log.e("GalaAndroidBaseLog", "未打开IM开关");
            return;
        }
        switch (functionName) {
            // Only init, update user info and send message also receive the activity. Logout takes
            // no argument, so its parameter is ignored.
            case "GALA_IM_FUNCTION_INIT_SDK": {
                GalaTencentIMManager.getInstance().initSDK(activity, parameter);
            }
            break;
            case "GALA_IM_FUNCTION_LOGIN": {
                GalaTencentIMManager.getInstance().login(parameter);
            }
            break;
            case "GALA_IM_FUNCTION_LOGOUT": {
                GalaTencentIMManager.getInstance().logout();
            }
            break;
            case "GALA_IM_FUNCTION_UPDATE_USER_INFO": {
                GalaTencentIMManager.getInstance().setSelfInfo(activity, parameter);
            }
            break;
            case "GALA_IM_FUNCTION_SEND_MSG": {
                GalaTencentIMManager.getInstance().sendMsg(activity, parameter);
            }
            break;
            case "GALA_IM_REVOKE_MSG": {
                GalaTencentIMManager.getInstance().revokeMsg(parameter);
            }
            break;
            case "GALA_IM_GET_MESSAGE_LIST": {
                GalaTencentIMManager.getInstance().getMessageList(parameter);
            }
            break;
            case "GALA_IM_DEL_MESSAGE_LIST": {
                GalaTencentIMManager.getInstance().deleteMessages(parameter);
            }
            break;
            case "GALA_IM_GET_CONVERSATION_LIST": {
                GalaTencentIMManager.getInstance().getConversationList(parameter);
            }
            break;
            case "GALA_IM_DEL_CONVERSATION_LIST": {
                GalaTencentIMManager.getInstance().deleteConversation(parameter);
            }
            break;
            case "GALA_IM_MARK_MESSAGE_AS_READ": {
                GalaTencentIMManager.getInstance().markMessageAsRead(parameter);
            }
        }
    }
}
