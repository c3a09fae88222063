package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Easemob chat SDK: a chat message; parcelled by id, as all runs in one process. */
public class EMMessage implements Parcelable {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private static long lastTime;

    String msgId, from, to;
    long time;
    Type type;
    Direct direct = Direct.SEND;
    Status status = Status.CREATE;
    EMMessageBody body;
    boolean acked, unread;
    final Map<String, Object> ext = new HashMap<>();
    EMCallBack callback;

    private static synchronized EMMessage create(Type type, String to, EMMessageBody body) {
        EMMessage m = new EMMessage();
        m.time = lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        m.msgId = Long.toString(m.time);
        m.type = type;
        m.from = EMClient.getInstance().getCurrentUser();
        m.to = to;
        m.body = body;
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return create(Type.TXT, username, new EMTextMessageBody(content));
    }

    /**
     * sendOriginalImage is ignored: the file goes as it is, uncompressed and as its own thumbnail,
     * while the SDK compresses unless asked not to.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        return create(Type.IMAGE, username, new EMImageMessageBody(filePath));
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        return create(Type.VOICE, username, new EMVoiceMessageBody(filePath, timeLength));
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String username) {
        return create(Type.VIDEO, username, new EMVideoMessageBody(videoPath, thumbPath, timeLength));
    }

    /** The message as the recipient gets it. */
    EMMessage copyForRecipient() {
        EMMessage c = new EMMessage();
        c.msgId = msgId;
        c.time = time;
        c.type = type;
        c.from = from;
        c.to = to;
        c.ext.putAll(ext);
        c.direct = Direct.RECEIVE;
        c.status = Status.SUCCESS;
        c.unread = true;
        c.body = body.copy();
        return c;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return time;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String conversationId() {
        return direct == Direct.SEND ? to : from;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setAttribute(String key, String value) {
        ext.put(key, value);
    }

    public Map<String, Object> ext() {
        return ext;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(msgId);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            String id = in.readString();
            for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
                EMMessage m = c.find(id);
                if (m != null) return m;
            }
            return null;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
