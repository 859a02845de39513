/*
 * Bridges the game's string commands to one shared ChatClient. Each public method parses its JSON
 * through withParam and calls a client method with a callback built by answer. Every outcome ends
 * in report as a single event to the game. logout and unInitSDK take no JSON, so they never report
 * -1. unInitSDK reports success as soon as client.unInit returns, without a client callback.
 * withParam catches only JSONException, so any other exception from a client call reaches the
 * caller.
 */
package com.rendario.galabasesdk.tencent.im;

import android.app.Activity;

import com.chatcloud.sdk.ChatClient;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.baseInterface.IGalaSDKManagerWithIM;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaSdkFunctionKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat through the chat cloud SDK, driven by the GALA_IM_* custom functions. Each call
 * takes the JSON string the game sends and answers once with the event
 * gala_base_call_im_sdk_event, data {"function":"GALA_IM_...","code":0,"desc":"ok","data":...};
 * code is not 0 on an error (-1: the parameter is not the JSON asked for), data only where listed.
 * <pre>
 * GALA_IM_FUNCTION_INIT_SDK          {"sdkAppId":1400000001}
 * GALA_IM_FUNCTION_LOGIN             {"userId":"u1","userSig":"..."}
 * GALA_IM_FUNCTION_LOGOUT            (no parameter)
 * GALA_IM_FUNCTION_UPDATE_USER_INFO  {"nickName":"...","faceUrl":"..."} (a missing field is kept)
 * GALA_IM_FUNCTION_SEND_MSG          {"receiver":"u2","text":"..."}       data: message
 * GALA_IM_REVOKE_MSG                 {"msgId":"..."}
 * GALA_IM_GET_MESSAGE_LIST           {"conversationId":"c2c_u2","count":20} data: [message], newest first
 * GALA_IM_DEL_MESSAGE_LIST           {"msgIds":["...",...]}
 * GALA_IM_GET_CONVERSATION_LIST      {"count":20}  data: [{"conversationId","userId","nickName",
 *                                    "faceUrl","unreadCount","lastMessage":message or absent}]
 * GALA_IM_DEL_CONVERSATION_LIST      {"conversationId":"c2c_u2"}
 * GALA_IM_MARK_MESSAGE_AS_READ       {"conversationId":"c2c_u2"}
 * message: {"msgId","sender","receiver","text","timestamp","isRead","isRevoked"}
 * </pre>
 * A conversation's id is "c2c_" + the other user's id. count defaults to 20.
 */
public class GalaTencentIMManager implements IGalaSDKManagerWithIM {
    /**
     * This function name is held here, not in GalaSdkFunctionKeys, and only unInitSDK reports it.
     */
    private static final String UNINIT_SDK = "GALA_IM_FUNCTION_UNINIT_SDK";
    private static GalaTencentIMManager instance;
    /**
     * Because of the singleton, one client serves every function for the whole process.
     */
    private final ChatClient client = new ChatClient();

    public static synchronized GalaTencentIMManager getInstance() {
        if (instance == null) {
            instance = new GalaTencentIMManager();
        }
        return instance;
    }

    @Override
    public void initSDK(Activity activity, String msg) {
        String function = GalaSdkFunctionKeys.GALA_IM_FUNCTION_INIT_SDK;
        // The client gets the application context. A missing or non-numeric sdkAppId makes getLong
        // throw, which is reported as -1.
        withParam(function, msg, p -> client.init(activity.getApplicationContext(), p.getLong("sdkAppId"), answer(function)));
    }

    @Override
    public void unInitSDK() {
        client.unInit();
        // There is no client callback for uninit, so success is reported right after unInit
        // returns.
        report(UNINIT_SDK, 0, "ok", null);
    }

    @Override
    public void login(String msg) {
        String function = GalaSdkFunctionKeys.GALA_IM_FUNCTION_LOGIN;
        withParam(function, msg, p -> client.login(p.getString("userId"), p.getString("userSig"), answer(function)));
    }

    @Override
    public void logout() {
        client.logout(answer(GalaSdkFunctionKeys.GALA_IM_FUNCTION_LOGOUT));
    }

    @Override
    public void setSelfInfo(Activity activity, String msg) {
        String function = GalaSdkFunctionKeys.GALA_IM_FUNCTION_UPDATE_USER_INFO;
        // optString with a null fallback passes null for an absent field instead of an empty
        // string.
        withParam(function, msg, p -> client.setSelfProfile(p.optString("nickName", null), p.optString("faceUrl", null), answer(function)));
    }

    @Override
    public void sendMsg(Activity activity, String msg) {
        String function = GalaSdkFunctionKeys.GALA_IM_FUNCTION_SEND_MSG;
        withParam(function, msg, p -> client.sendText(p.getString("receiver"), p.getString("text"), answer(function)));
    }

    @Override
    public void revokeMsg(String msg) {
        String function = GalaSdkFunctionKeys.GALA_IM_REVOKE_MSG;
        withParam(function, msg, p -> client.revokeMessage(p.getString("msgId"), answer(function)));
    }

    @Override
    public void deleteMessages(String msg) {
        String function = GalaSdkFunctionKeys.GALA_IM_DEL_MESSAGE_LIST;
        // The whole id list is read before the client is called, so a bad element reports -1 and
        // deletes nothing. An empty array still calls deleteMessages, with an empty list.
        withParam(function, msg, p -> {
            JSONArray ids = p.getJSONArray("msgIds");
            List<String> list = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                list.add(ids.getString(i));
            }
            client.deleteMessages(list, answer(function));
        });
    }

    @Override
    public void markMessageAsRead(String msg) {
        String function = GalaSdkFunctionKeys.GALA_IM_MARK_MESSAGE_AS_READ;
        withParam(function, msg, p -> client.markConversationRead(p.getString("conversationId"), answer(function)));
    }

    @Override
    public void getConversationList(String msg) {
        String function = GalaSdkFunctionKeys.GALA_IM_GET_CONVERSATION_LIST;
        // optInt falls back to 20 when count is absent or is not a number.
        withParam(function, msg, p -> client.getConversations(p.optInt("count", 20), answer(function)));
    }

    @Override
    public void getMessageList(String msg) {
        String function = GalaSdkFunctionKeys.GALA_IM_GET_MESSAGE_LIST;
        withParam(function, msg, p -> client.getMessages(p.getString("conversationId"), p.optInt("count", 20), answer(function)));
    }

    @Override
    public void deleteConversation(String msg) {
        String function = GalaSdkFunctionKeys.GALA_IM_DEL_CONVERSATION_LIST;
        withParam(function, msg, p -> client.deleteConversation(p.getString("conversationId"), answer(function)));
    }

    /**
     * Runnable-style lambdas cannot throw the checked JSONException. This interface lets the getX
     * calls inside each lambda throw it to withParam.
     */
    private interface ParamCall {
        void run(JSONObject param) throws JSONException;
    }

    /**
     * Runs the call with the parsed parameter, or reports code -1 when it is not the JSON asked for.
     */
    private void withParam(String function, String msg, ParamCall call) {
        try {
            // Only JSONException is caught, whether it comes from parsing msg or from a required
            // field missing inside the lambda.
            call.run(new JSONObject(msg));
        } catch (JSONException e) {
            report(function, -1, e.getMessage(), null);
        }
    }

    /**
     * The generic T lets one factory serve callbacks of every result type. A result that toJson
     * cannot convert becomes null, and then the data key is left out.
     */
    private <T> ChatClient.Callback<T> answer(String function) {
        return new ChatClient.Callback<T>() {
            @Override
            public void onSuccess(T result) {
                report(function, 0, "ok", toJson(result));
            }

            @Override
            public void onError(int code, String desc) {
                report(function, code, desc, null);
            }
        };
    }

    /**
     * Converts recursively: a list becomes an array of converted items, and a Conversation's last
     * message goes through the Message branch. null or any other type gives null, which the
     * callers' putOpt then omits.
     */
    private static Object toJson(Object o) {
        try {
            if (o instanceof List) {
                JSONArray array = new JSONArray();
                for (Object item : (List<?>) o) {
                    array.put(toJson(item));
                }
                return array;
            }
            if (o instanceof ChatClient.Message) {
                ChatClient.Message m = (ChatClient.Message) o;
                // In org.json, put with a null value removes the key, so a message with a null
                // field, for example no text, has no "text" key.
                return new JSONObject().put("msgId", m.getMsgId()).put("sender", m.getSender())
                        .put("receiver", m.getReceiver()).put("text", m.getText())
                        .put("timestamp", m.getTimestamp()).put("isRead", m.isRead())
                        .put("isRevoked", m.isRevoked());
            }
            if (o instanceof ChatClient.Conversation) {
                ChatClient.Conversation c = (ChatClient.Conversation) o;
                return new JSONObject().put("conversationId", c.getConversationId()).put("userId", c.getPeerId())
                        .put("nickName", c.getPeerNickName()).put("faceUrl", c.getPeerFaceUrl())
                        .put("unreadCount", c.getUnreadCount()).putOpt("lastMessage", toJson(c.getLastMessage()));
            }
        } catch (JSONException e) {
            // After logging, control falls through to return null, so the answer carries no data
            // instead of partial JSON.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        return null;
    }

    /**
     * Every answer, from every function, goes out under the one event name, and the game tells
     * them apart by "function".
     */
    private static void report(String function, int code, String desc, Object data) {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips a null data, so calls without a result have no "data" key. If building
            // fails, the partly built object is still sent.
            json.put("function", function).put("code", code).put("desc", desc).putOpt("data", data);
        } catch (JSONException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        GalaBaseSdkInteractionHelper.dispatchEventToGame(GalaSdkFunctionKeys.CALLBACK_SDK_IM_SDK_EVENT, json.toString());
    }
}
