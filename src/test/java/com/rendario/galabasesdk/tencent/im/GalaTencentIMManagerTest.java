/*
 * Drives the chat through gala_base_custom_function, whose JSON names a GALA_IM_* function and a
 * string parameter. Each call returns an empty string, and the answer comes back as one
 * gala_base_call_im_sdk_event message whose JSON holds the function name, a code and data. im()
 * sends a call and parses that answer, ok() also requires code 0, and login() and messages() build
 * on ok(). The first test logs two users in and out by turns on the same instance, so each sees
 * what the other sent. The second test checks error codes before init, before login and for bad
 * parameters, and checks that nothing is sent while the switch is off.
 */
package com.rendario.galabasesdk.tencent.im;

import com.rendario.testsupport.GameTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Chat through the GALA_IM_* custom functions, answered as gala_base_call_im_sdk_event.
 */
public class GalaTencentIMManagerTest extends GameTestBase {
    /**
     * Marks where the answer JSON starts in the Unity message; the parse takes everything after
     * the first occurrence of this marker.
     */
    private static final String EVENT = "gala_base_call_im_sdk_event{|}";

    /** Unity sends the chat call; returns the one answer it got, after checking it names the call. */
    private JSONObject im(String function, String parameter) throws Exception {
        int before = unityMessages().size();
        String p = new JSONObject().put("functionName", function).put("parameter", parameter).toString();
        assertEquals("", call("gala_base_custom_function", p));
        // The answer is posted to the main looper, so idling lets it arrive before the messages
        // are counted.
        idle();
        List<String> messages = unityMessages();
        // Each call must produce exactly one new message; none or more than one fails here.
        assertEquals(before + 1, messages.size());
        String message = messages.get(before);
        JSONObject answer = new JSONObject(message.substring(message.indexOf(EVENT) + EVENT.length()));
        assertEquals(function, answer.getString("function"));
        return answer;
    }

    private JSONObject ok(String function, String parameter) throws Exception {
        JSONObject answer = im(function, parameter);
        // The whole answer is used as the assertion message, so a non-zero code shows the full
        // reply.
        assertEquals(answer.toString(), 0, answer.getInt("code"));
        return answer;
    }

    private void login(String userId, String nickName) throws Exception {
        // The userSig is built from the user id, giving sig-alice for alice. The nick name and
        // face URL set next are what the other user later sees in the conversation list.
        ok("GALA_IM_FUNCTION_LOGIN", "{\"userId\":\"" + userId + "\",\"userSig\":\"sig-" + userId + "\"}");
        ok("GALA_IM_FUNCTION_UPDATE_USER_INFO", "{\"nickName\":\"" + nickName + "\",\"faceUrl\":\"http://127.0.0.1/" + userId + ".png\"}");
    }

    private JSONArray messages(String conversationId) throws Exception {
        return ok("GALA_IM_GET_MESSAGE_LIST", "{\"conversationId\":\"" + conversationId + "\",\"count\":10}").getJSONArray("data");
    }

    @Test
    public void twoUsersExchangeMessages() throws Exception {
        ok("GALA_IM_FUNCTION_INIT_SDK", "{\"sdkAppId\":1400000001}");
        login("alice", "Alice");
        // Alice sends two messages to Bob, m1 and then m2; their ids are kept to check order,
        // revoke and delete later.
        String m1 = ok("GALA_IM_FUNCTION_SEND_MSG", "{\"receiver\":\"bob\",\"text\":\"hi bob\"}").getJSONObject("data").getString("msgId");
        JSONObject m2 = ok("GALA_IM_FUNCTION_SEND_MSG", "{\"receiver\":\"bob\",\"text\":\"match?\"}").getJSONObject("data");
        assertEquals("alice", m2.getString("sender"));
        ok("GALA_IM_FUNCTION_LOGOUT", "");

        // Bob sees Alice's conversation with two unread messages, newest first.
        login("bob", "Bob");
        // The conversation id is c2c_ followed by the other user's id.
        JSONObject conversation = ok("GALA_IM_GET_CONVERSATION_LIST", "{}").getJSONArray("data").getJSONObject(0);
        assertEquals("c2c_alice", conversation.getString("conversationId"));
        assertEquals("Alice", conversation.getString("nickName"));
        assertEquals(2, conversation.getInt("unreadCount"));
        assertEquals("match?", conversation.getJSONObject("lastMessage").getString("text"));
        JSONArray list = messages("c2c_alice");
        assertEquals(2, list.length());
        // Newest first: m2 is at index 0 and m1 at index 1.
        assertEquals(m2.getString("msgId"), list.getJSONObject(0).getString("msgId"));
        assertEquals(m1, list.getJSONObject(1).getString("msgId"));

        ok("GALA_IM_MARK_MESSAGE_AS_READ", "{\"conversationId\":\"c2c_alice\"}");
        // A count parameter is accepted here, and marking the conversation read brings its unread
        // count to 0.
        assertEquals(0, ok("GALA_IM_GET_CONVERSATION_LIST", "{\"count\":5}").getJSONArray("data").getJSONObject(0).getInt("unreadCount"));

        // Bob replies and revokes his reply; he cannot revoke Alice's message. He deletes one of hers.
        String m3 = ok("GALA_IM_FUNCTION_SEND_MSG", "{\"receiver\":\"alice\",\"text\":\"oops\"}").getJSONObject("data").getString("msgId");
        ok("GALA_IM_REVOKE_MSG", "{\"msgId\":\"" + m3 + "\"}");
        assertTrue(im("GALA_IM_REVOKE_MSG", "{\"msgId\":\"" + m1 + "\"}").getInt("code") != 0);
        ok("GALA_IM_DEL_MESSAGE_LIST", "{\"msgIds\":[\"" + m1 + "\"]}");
        // Bob's list drops from three to two: the delete removes m1 for Bob only, and the revoked
        // m3 stays.
        assertEquals(2, messages("c2c_alice").length());
        ok("GALA_IM_FUNCTION_LOGOUT", "");

        // Alice still has all three: the reply revoked, hers read by Bob.
        login("alice", "Alice");
        list = messages("c2c_bob");
        assertEquals(3, list.length());
        // Index 0 is the newest, Bob's revoked m3, whose text is now empty; index 1 is m2, read
        // because Bob marked the conversation read.
        assertTrue(list.getJSONObject(0).getBoolean("isRevoked"));
        assertEquals("", list.getJSONObject(0).getString("text"));
        assertTrue(list.getJSONObject(1).getBoolean("isRead"));
        JSONObject bob = ok("GALA_IM_GET_CONVERSATION_LIST", "{}").getJSONArray("data").getJSONObject(0);
        assertEquals("Bob", bob.getString("nickName"));
        assertEquals("http://127.0.0.1/bob.png", bob.getString("faceUrl"));

        // Deleting the conversation also empties its message list for this user.
        ok("GALA_IM_DEL_CONVERSATION_LIST", "{\"conversationId\":\"c2c_bob\"}");
        assertEquals(0, ok("GALA_IM_GET_CONVERSATION_LIST", "{}").getJSONArray("data").length());
        assertEquals(0, messages("c2c_bob").length());
        ok("GALA_IM_FUNCTION_LOGOUT", "");
    }

    @Test
    public void errorsAndSwitchOff() throws Exception {
        // Before init and before login, calls report an error.
        GalaTencentIMManager.getInstance().unInitSDK();
        assertTrue(im("GALA_IM_FUNCTION_LOGIN", "{\"userId\":\"carol\",\"userSig\":\"s\"}").getInt("code") != 0);
        ok("GALA_IM_FUNCTION_INIT_SDK", "{\"sdkAppId\":1400000001}");
        assertTrue(im("GALA_IM_FUNCTION_SEND_MSG", "{\"receiver\":\"bob\",\"text\":\"hi\"}").getInt("code") != 0);
        assertTrue(im("GALA_IM_GET_CONVERSATION_LIST", "{}").getInt("code") != 0);

        // A parameter that is not the JSON asked for is answered with code -1.
        assertEquals(-1, im("GALA_IM_FUNCTION_LOGIN", "not json").getInt("code"));
        // A login without userSig is also answered with -1.
        assertEquals(-1, im("GALA_IM_FUNCTION_LOGIN", "{\"userId\":\"carol\"}").getInt("code"));

        // A call that is not JSON at all, and any call with the switch off, send nothing.
        int before = unityMessages().size();
        assertEquals("", call("gala_base_custom_function", "{oops"));
        setProperty("gala_base_IM_switch", "false");
        // The parameter is JSON escaped inside a JSON string, so it is a valid login, yet with the
        // switch off even this sends no message.
        call("gala_base_custom_function", "{\"functionName\":\"GALA_IM_FUNCTION_LOGIN\",\"parameter\":\"{\\\"userId\\\":\\\"carol\\\",\\\"userSig\\\":\\\"s\\\"}\"}");
        idle();
        assertEquals(before, unityMessages().size());
        setProperty("gala_base_IM_switch", "true");
        // With the switch back on, calls are answered again; the code is non-zero because carol
        // never logged in.
        assertTrue(im("GALA_IM_GET_CONVERSATION_LIST", "{}").getInt("code") != 0);
    }
}
