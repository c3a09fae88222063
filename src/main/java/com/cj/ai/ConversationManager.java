/*
 * Keeps a process-wide list of chat conversations, newest first, and pushes it to Flutter as JSON
 * strings. The single instance is created on the first getInstance call and registers SDK
 * listeners. From then on, each received message or conversation update rebuilds the list from the
 * SDK and emits it again. Row numbers passed to the delete and get methods index this list, so
 * they are valid only against the order last emitted.
 */
package com.cj.ai;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMConversationListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConversationManager {
    /**
     * Static and replaced in place on every reload, so a row index taken before a reload may point
     * at a different conversation afterwards.
     */
    private static List<EMConversation> list = new ArrayList<>();

    /**
     * Only newly received messages trigger a reload; reads, deliveries, recalls and changes leave
     * the list as it is.
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            loadAllConversationsFromDB();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {

        }
    };

    private EMConversationListener convListener = new EMConversationListener() {
        @Override
        public void onCoversationUpdate() {
            loadAllConversationsFromDB();
        }
    };

    /**
     * Listener registration happens only here, so it runs once, on the first getInstance call;
     * before that call no SDK event rebuilds the list.
     */
    private ConversationManager() {
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().chatManager().addConversationListener(convListener);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances and register the
     * listeners twice.
     */
    public static synchronized ConversationManager getInstance() {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    private static ConversationManager instance = null;

    public void loadAllConversationsFromDB() {
        Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();

        List<Pair<Long, EMConversation>> pairList = new ArrayList<>();

        // Iterates while holding the map's lock, so other code that synchronizes on the same map
        // cannot change it mid-loop.
        synchronized (map) {
            Iterator<EMConversation> iterator = map.values().iterator();
            while (iterator.hasNext()) {

                EMConversation conversation = iterator.next();
                // An empty conversation has no last message to read a time from, so it is skipped
                // before getLastMessage is called.
                if (conversation.getAllMessages().size() == 0) {
                    continue;
                }
                pairList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
            }
        }
        // A sort failure is only printed, and the pairs are then copied in whatever order they
        // hold.
        try {
            _sortConversationByLastChatTime(pairList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        list.clear();
        for (Pair<Long, EMConversation> sortItem : pairList) {
            list.add(sortItem.second);
        }
        _convertConversationsThenSendToFlutter();
    }

    /**
     * Deletes the SDK conversation at a list index, removes it locally and reports status 0
     * without resending the whole list. An index outside the list throws before anything is
     * deleted.
     */
    public void deleteConversationAtRow(int row) {
        EMConversation conversation = list.get(row);
        EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
        list.remove(row);
        Map<String, Object> body = new HashMap<>();
        body.put("status", 0);
        CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CONVERSATION_DELETE_RESULT, body);
    }

    public EMConversation getConversationAtRow(int row) {
        return list.get(row);
    }

    /**
     * Fetches the one-to-one conversation for a contact, with true as the third argument to create
     * it when absent. It then stores the nickname and avatar in the ext field as HashMap.toString
     * text, for example {nickname=a, avatar=b}, which Conversation.mapStringToMap reads back.
     */
    public EMConversation getConversationFromContact(String id, String nick, String avatar) {
        EMConversation conv = EMClient.getInstance().chatManager().getConversation(id, EMConversation.EMConversationType.Chat, true);
        Map<String, String> ext = new HashMap<String, String>();
        ext.put("nickname", nick);
        ext.put("avatar", avatar);
        conv.setExtField(ext.toString());
        return EMClient.getInstance().chatManager().getConversation(id, EMConversation.EMConversationType.Chat, true);
    }

    /**
     * Ignores its argument and re-encodes the current list without reloading or reordering, so
     * each unread count is whatever the SDK reports at that moment.
     */
    public void didConversationUnreadCountToZero(EMConversation conversation) {
        _convertConversationsThenSendToFlutter();
    }

    private void _sortConversationByLastChatTime(List<Pair<Long, EMConversation>> convList) {
        // Newest conversation first
        Collections.sort(convList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {

                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Builds one Conversation per list entry, serializes each to a JSON string and emits all of
     * them under data; an empty list sends an empty array.
     */
    private void _convertConversationsThenSendToFlutter() {
        List<String> result = new ArrayList<>();
        for (EMConversation conversation : list) {
            Conversation cjConversation = new Conversation(conversation);
            String conversationString = JSON.toJSONString(cjConversation);
            result.add(conversationString);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("data", result);
        CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CONVERSATION_GET_ALL_RESULT, body);
    }
}
