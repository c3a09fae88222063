package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Easemob chat SDK (its native core cannot load on a JVM and its server cannot be
 * reached): the client, with an in-memory chat server shared by every user of this process.
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    /** Server state: password, conversations and undelivered messages of each user. */
    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    static final Map<String, List<EMMessage>> pending = new HashMap<>();
    static Context context;
    static String user;
    private final EMChatManager chat = new EMChatManager();
    private final EMCallManager call = new EMCallManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    static Map<String, EMConversation> conversationsOf(String user) {
        return conversations.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    public void init(Context context) {
        EMClient.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public EMChatManager chatManager() {
        return chat;
    }

    public EMCallManager callManager() {
        return call;
    }

    public boolean isConnected() {
        return user != null;
    }

    public boolean isLoggedInBefore() {
        return user != null;
    }

    public String getCurrentUser() {
        return user;
    }

    /** An unknown user name is registered with the password. */
    public void login(String username, String password, EMCallBack cb) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            cb.onError(1, "user name and password must not be empty");
            return;
        }
        String known = passwords.putIfAbsent(username, password);
        if (known != null && !known.equals(password)) {
            cb.onError(2, "wrong password for " + username);
            return;
        }
        user = username;
        List<EMMessage> in = pending.remove(username);
        if (in != null) chat.received(in);
        cb.onSuccess();
    }

    public void logout(boolean unbind, EMCallBack cb) {
        if (user == null) {
            cb.onError(3, "not logged in");
            return;
        }
        user = null;
        cb.onSuccess();
    }
}
