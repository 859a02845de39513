/*
 * Adds instant-messaging operations to the base manager contract: SDK setup and teardown, login
 * and logout, the user's own profile, and sending, revoking, deleting and marking messages as
 * read. It also covers listing and deleting conversations and listing messages. Each operation
 * takes its parameters as one string.
 */
package com.rendario.galabasesdk.utils.baseInterface;

import android.app.Activity;

public interface IGalaSDKManagerWithIM extends IGalaSDKManager {
    void initSDK(Activity activity, String msg);

    void unInitSDK();

    void login(String msg);

    void logout();

    void setSelfInfo(Activity activity, String msg);

    void sendMsg(Activity activity, String msg);

    void revokeMsg(String msg);

    void deleteMessages(String msg);

    void markMessageAsRead(String msg);

    void getConversationList(String msg);

    void getMessageList(String msg);

    void deleteConversation(String msg);
}
