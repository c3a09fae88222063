/*
 * Flattens one chat SDK conversation into a plain object whose getters ConversationManager
 * serializes to JSON with fastjson. The constructor first looks at the newest message received
 * from someone else and takes the title and avatar from its ext map. When there is no such
 * message, it falls back to the conversation's ext field, parsed by mapStringToMap. It then
 * reduces the last message to a numeric type code and a preview string, and copies the last
 * message time and the unread count.
 */
package com.cj.ai;

import android.util.Log;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.util.HashMap;
import java.util.Map;

public class Conversation {

    /**
     * Numeric codes written to contentType; only the number is serialized, so the values must stay
     * as they are for whatever reads them.
     */
    private static int EMMessageBodyTypeText = 1;
    private static int EMMessageBodyTypeImage = 2;
    private static int EMMessageBodyTypeVideo = 3;
    private static int EMMessageBodyTypeLocation = 4;
    private static int EMMessageBodyTypeVoice = 5;
    private static int EMMessageBodyTypeFile = 6;
    private static int EMMessageBodyTypeCmd = 7;

    private String id;
    private String title;
    private String avatar;
    private int contentType;
    private String content;
    /**
     * Holds getMsgTime of the last message widened to double, or 0 when there is no last message.
     */
    private double timestamp;
    private int unreadCount;

    public Conversation(EMConversation conversation){
        id = conversation .conversationId();
        title = "";
        avatar = "";
        // Title and avatar default to empty strings. A message from another party takes priority,
        // so the ext field is consulted only when no such message exists, even if that message's
        // ext lacks both keys.
        String extField = conversation.getExtField();
        if(conversation.getLatestMessageFromOthers() != null){
            EMMessage message = conversation.getLatestMessageFromOthers();
            Log.d("other", message.ext().toString());
            if (message.ext() != null) {
                // Values under nickname and avatar are cast to String; a missing key keeps the
                // empty default.
                String nickname = (String)message.ext().get("nickname");
                if (nickname != null) {
                    title = nickname;
                }
                String a = (String)message.ext().get("avatar");
                if (a != null) {
                    avatar = a;
                }
            }
        }else if(extField != null){
            // Expects the {key=value, ...} text that
            // ConversationManager.getConversationFromContact writes into the ext field.
            Map<String, String> ext = mapStringToMap(conversation.getExtField());
            if(ext != null){
                String nickname = ext.get("nickname");
                if(nickname != null){
                    title = nickname;
                }
                String a = ext.get("avatar");
                if(a != null){
                    avatar = a;
                }
            }

        }

        // The media body types are tested before EMFileMessageBody, so a body that also counts as
        // a file body gets its own label. A body matching none of the types leaves contentType at
        // 0 and content null.
        EMMessageBody body = conversation.getLastMessage().getBody();
        if(body instanceof  EMTextMessageBody){
            EMTextMessageBody b = (EMTextMessageBody)body;
            contentType = EMMessageBodyTypeText;
            content = b.getMessage();
        }else if(body instanceof EMImageMessageBody){
            contentType = EMMessageBodyTypeImage;
            content = "[图片]";
        }else if(body instanceof  EMVoiceMessageBody){
            contentType = EMMessageBodyTypeVoice;
            content = "[音频]";
        }else if(body instanceof  EMVideoMessageBody){
            contentType = EMMessageBodyTypeVideo;
            content = "[视频]";
        }else if(body instanceof EMLocationMessageBody){
            contentType = EMMessageBodyTypeLocation;
            content = "[位置]";
        }else if(body instanceof  EMFileMessageBody){
            contentType = EMMessageBodyTypeFile;
            content = "[文件]";
        }

        EMMessage message = conversation.getLastMessage();
        timestamp = (message != null) ? message.getMsgTime(): 0;
        unreadCount = conversation.getUnreadMsgCount();

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Parses HashMap.toString text back into a map, and returns null for null or empty input. For
     * {nickname=a, avatar=b} it cuts the first and last characters, splits on commas and trims
     * both sides of each nickname=a pair. The input therefore needs at least two characters. A
     * comma inside a value starts a new entry, and text after a second equals sign is dropped.
     */
    public static Map<String, String> mapStringToMap(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        // 先去掉头和尾的大括号{},截取字符串
        String[] strs = str.substring(1, str.length()-1).split(",");
        Map<String, String> map = new HashMap<>();
        for (String string : strs) {
            String key = "";
            String value = "";
            // 如果不是key-value对形式，直接按"="分割取下标1会抛出ArrayIndexOutOfBoundsException
            if (string.split("=").length < 2) {
                // An entry without an equals sign becomes a key with an empty value, so {} yields
                // one entry whose key is empty.
                key = string.split("=")[0];
                value = "";
            } else {
                key = string.split("=")[0];
                value = string.split("=")[1];
            }
            // A repeated key keeps the last value seen.
            map.put(key.trim(), value.trim());
        }
        return map;
    }
}
