/*
 * Messages live only in memory and are gone when the process ends; loadMoreMsgFromDB pages through
 * that list, while the SDK reads its local database.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Easemob chat SDK: one user's messages with one peer, oldest first. */
public class EMConversation {
    public enum EMConversationType { Chat }

    private final String id;
    final List<EMMessage> messages = new ArrayList<>();
    private String extField;

    EMConversation(String id) {
        this.id = id;
    }

    EMMessage find(String msgId) {
        for (EMMessage m : messages) if (m.msgId.equals(msgId)) return m;
        return null;
    }

    public String conversationId() {
        return id;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.unread = false;
    }

    public int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.unread) n++;
        return n;
    }

    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null || startMsgId.isEmpty() ? messages.size() : Math.max(0, messages.indexOf(find(startMsgId)));
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    public void removeMessage(String msgId) {
        messages.remove(find(msgId));
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }

    public EMMessage getLatestMessageFromOthers() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).direct == EMMessage.Direct.RECEIVE) return messages.get(i);
        }
        return null;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }
}
