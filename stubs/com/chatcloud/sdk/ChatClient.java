package com.chatcloud.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat cloud SDK behind the tencent.im module, which is not served. The "cloud"
 * is kept in memory and shared by every client in the process: users' profiles, each user's
 * one-to-one conversations ("c2c_" + the other user's id) and their messages. A client must be
 * initialised and logged in before it can do anything; every answer comes through the callback,
 * at once, on the calling thread.
 */
public class ChatClient {
    private static final int ERR_NOT_INIT = 1;
    private static final int ERR_NOT_LOGGED_IN = 2;
    private static final int ERR_INVALID_PARAM = 3;
    private static final int ERR_NOT_FOUND = 4;
    private static final int ERR_NOT_ALLOWED = 5;

    /** userId -> {nickName, faceUrl} */
    private static final Map<String, String[]> PROFILES = new HashMap<>();
    /** owner's userId -> (conversationId -> conversation as the owner sees it) */
    private static final Map<String, Map<String, Conversation>> CONVERSATIONS = new HashMap<>();
    private static final Map<String, Message> MESSAGES = new HashMap<>();
    private static long seq;

    private long sdkAppId;
    private String self;

    /**
     * Answer of a call: onSuccess with its result (null when there is none), or onError.
     */
    public interface Callback<T> {
        void onSuccess(T result);

        void onError(int code, String desc);
    }

    /**
     * A text message, shared by the sender's and the receiver's conversation.
     */
    public static class Message {
        private final String msgId;
        private final String sender;
        private final String receiver;
        private final long timestamp;
        private final long order;
        private String text;
        private boolean read;
        private boolean revoked;

        Message(String sender, String receiver, String text) {
            this.order = ++seq;
            this.msgId = "msg_" + order;
            this.sender = sender;
            this.receiver = receiver;
            this.text = text;
            this.timestamp = System.currentTimeMillis();
        }

        public String getMsgId() {
            return msgId;
        }

        public String getSender() {
            return sender;
        }

        public String getReceiver() {
            return receiver;
        }

        /** Empty once the message is revoked. */
        public String getText() {
            return text;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /** Whether the receiver has marked it read. */
        public boolean isRead() {
            return read;
        }

        public boolean isRevoked() {
            return revoked;
        }
    }

    /**
     * One user's conversation with another user and the messages in it that the user has not
     * deleted.
     */
    public static class Conversation {
        private final String peer;
        private final List<Message> messages = new ArrayList<>();

        Conversation(String peer) {
            this.peer = peer;
        }

        public String getConversationId() {
            return "c2c_" + peer;
        }

        public String getPeerId() {
            return peer;
        }

        public String getPeerNickName() {
            return profile(peer)[0];
        }

        public String getPeerFaceUrl() {
            return profile(peer)[1];
        }

        /** Messages from the other user not marked read. */
        public int getUnreadCount() {
            int n = 0;
            for (Message m : messages) {
                if (m.sender.equals(peer) && !m.read) n++;
            }
            return n;
        }

        /** Null when no message is left. */
        public Message getLastMessage() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    private static String[] profile(String userId) {
        String[] p = PROFILES.get(userId);
        return p != null ? p : new String[]{"", ""};
    }

    public void init(Context context, long sdkAppId, Callback<Void> callback) {
        if (context == null || sdkAppId <= 0) {
            callback.onError(ERR_INVALID_PARAM, "invalid sdkAppId");
            return;
        }
        this.sdkAppId = sdkAppId;
        callback.onSuccess(null);
    }

    /** Logs out and forgets the init. */
    public void unInit() {
        self = null;
        sdkAppId = 0;
    }

    public void login(String userId, String userSig, Callback<Void> callback) {
        if (sdkAppId == 0) {
            callback.onError(ERR_NOT_INIT, "sdk not initialised");
        } else if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_INVALID_PARAM, "userId and userSig are required");
        } else {
            if (!PROFILES.containsKey(userId)) PROFILES.put(userId, new String[]{"", ""});
            self = userId;
            callback.onSuccess(null);
        }
    }

    public void logout(Callback<Void> callback) {
        if (ready(callback)) {
            self = null;
            callback.onSuccess(null);
        }
    }

    /** A null field is left as it was. */
    public void setSelfProfile(String nickName, String faceUrl, Callback<Void> callback) {
        if (ready(callback)) {
            String[] p = PROFILES.get(self);
            if (nickName != null) p[0] = nickName;
            if (faceUrl != null) p[1] = faceUrl;
            callback.onSuccess(null);
        }
    }

    public void sendText(String receiver, String text, Callback<Message> callback) {
        if (!ready(callback)) return;
        if (TextUtils.isEmpty(receiver) || TextUtils.isEmpty(text) || receiver.equals(self)) {
            callback.onError(ERR_INVALID_PARAM, "a receiver other than yourself and a text are required");
            return;
        }
        Message m = new Message(self, receiver, text);
        MESSAGES.put(m.msgId, m);
        conversation(self, receiver).messages.add(m);
        conversation(receiver, self).messages.add(m);
        callback.onSuccess(m);
    }

    /** Only the sender may revoke; the text is gone for both sides. */
    public void revokeMessage(String msgId, Callback<Void> callback) {
        if (!ready(callback)) return;
        Message m = MESSAGES.get(msgId);
        if (m == null) {
            callback.onError(ERR_NOT_FOUND, "no message " + msgId);
        } else if (!m.sender.equals(self)) {
            callback.onError(ERR_NOT_ALLOWED, "only the sender can revoke a message");
        } else {
            m.revoked = true;
            m.text = "";
            callback.onSuccess(null);
        }
    }

    /** The newest count messages of the conversation, newest first; none if it does not exist. */
    public void getMessages(String conversationId, int count, Callback<List<Message>> callback) {
        if (!ready(callback)) return;
        List<Message> result = new ArrayList<>();
        Conversation c = own().get(conversationId);
        if (c != null) {
            for (int i = c.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                result.add(c.messages.get(i));
            }
        }
        callback.onSuccess(result);
    }

    /** Removes the messages from this user's conversations only; nothing is removed if one is missing. */
    public void deleteMessages(List<String> msgIds, Callback<Void> callback) {
        if (!ready(callback)) return;
        List<Conversation> holders = new ArrayList<>();
        for (String id : msgIds) {
            Message m = MESSAGES.get(id);
            Conversation c = m == null ? null : own().get("c2c_" + (m.sender.equals(self) ? m.receiver : m.sender));
            if (c == null || !c.messages.contains(m)) {
                callback.onError(ERR_NOT_FOUND, "no message " + id);
                return;
            }
            holders.add(c);
        }
        for (int i = 0; i < msgIds.size(); i++) {
            holders.get(i).messages.remove(MESSAGES.get(msgIds.get(i)));
        }
        callback.onSuccess(null);
    }

    /** The count conversations with the newest messages, newest first. */
    public void getConversations(int count, Callback<List<Conversation>> callback) {
        if (!ready(callback)) return;
        List<Conversation> all = new ArrayList<>(own().values());
        all.sort((a, b) -> Long.compare(order(b), order(a)));
        callback.onSuccess(new ArrayList<>(all.subList(0, Math.max(0, Math.min(count, all.size())))));
    }

    /** Removes the conversation and its messages for this user only. */
    public void deleteConversation(String conversationId, Callback<Void> callback) {
        if (!ready(callback)) return;
        if (own().remove(conversationId) == null) {
            callback.onError(ERR_NOT_FOUND, "no conversation " + conversationId);
        } else {
            callback.onSuccess(null);
        }
    }

    /** Marks every message the other user sent in the conversation as read. */
    public void markConversationRead(String conversationId, Callback<Void> callback) {
        if (!ready(callback)) return;
        Conversation c = own().get(conversationId);
        if (c == null) {
            callback.onError(ERR_NOT_FOUND, "no conversation " + conversationId);
            return;
        }
        for (Message m : c.messages) {
            if (m.sender.equals(c.peer)) m.read = true;
        }
        callback.onSuccess(null);
    }

    private boolean ready(Callback<?> callback) {
        if (sdkAppId == 0) {
            callback.onError(ERR_NOT_INIT, "sdk not initialised");
        } else if (self == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
        }
        return sdkAppId != 0 && self != null;
    }

    private Map<String, Conversation> own() {
        return conversations(self);
    }

    private static Map<String, Conversation> conversations(String owner) {
        Map<String, Conversation> map = CONVERSATIONS.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            CONVERSATIONS.put(owner, map);
        }
        return map;
    }

    private static Conversation conversation(String owner, String peer) {
        Map<String, Conversation> map = conversations(owner);
        Conversation c = map.get("c2c_" + peer);
        if (c == null) {
            c = new Conversation(peer);
            map.put(c.getConversationId(), c);
        }
        return c;
    }

    private static long order(Conversation c) {
        Message last = c.getLastMessage();
        return last == null ? 0 : last.order;
    }
}
