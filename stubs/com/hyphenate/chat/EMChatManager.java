package com.hyphenate.chat;

import com.hyphenate.EMConversationListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Easemob chat SDK: sends messages through the in-memory server of EMClient. */
public class EMChatManager {
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<EMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener l) {
        messageListeners.add(l);
    }

    public void addConversationListener(EMConversationListener l) {
        conversationListeners.add(l);
    }

    public Map<String, EMConversation> getAllConversations() {
        return EMClient.user == null ? new LinkedHashMap<>() : EMClient.conversationsOf(EMClient.user);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        Map<String, EMConversation> all = getAllConversations();
        return createIfNotExists ? all.computeIfAbsent(id, EMConversation::new) : all.get(id);
    }

    /**
     * The deleteMessages flag is ignored here: the conversation and its messages are dropped from
     * memory either way, while the SDK can keep the messages when the flag is false.
     */
    public void deleteConversation(String id, boolean deleteMessages) {
        getAllConversations().remove(id);
    }

    /**
     * Runs wholly on the caller's thread and calls the callback before returning, while the SDK
     * sends in the background; attachments are copied on disk here rather than uploaded.
     */
    public void sendMessage(EMMessage m) {
        if (EMClient.user == null) {
            m.status = EMMessage.Status.FAIL;
            if (m.callback != null) m.callback.onError(3, "not logged in");
            return;
        }
        m.from = EMClient.user;
        EMConversation c = getConversation(m.to, null, true);
        if (!c.messages.contains(m)) c.messages.add(m);
        m.status = EMMessage.Status.INPROGRESS;
        String error = null;
        try {
            if (m.body instanceof EMFileMessageBody) {
                EMFileMessageBody b = (EMFileMessageBody) m.body;
                File server = new File(EMClient.context.getCacheDir(), "hx_server");
                b.remoteUrl = copy(b.localUrl, server);
                b.thumbUrl = b instanceof EMVideoMessageBody ? copy(b.thumbLocal, server) : b instanceof EMImageMessageBody ? b.remoteUrl : null;
            }
        } catch (IOException e) {
            error = "file not found: " + e.getMessage();
        }
        m.status = error == null ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
        if (error == null) {
            EMMessage copy = m.copyForRecipient();
            EMClient.conversationsOf(m.to).computeIfAbsent(m.from, EMConversation::new).messages.add(copy);
            if (m.to.equals(EMClient.user)) received(Collections.singletonList(copy));
            else EMClient.pending.computeIfAbsent(m.to, k -> new ArrayList<>()).add(copy);
        }
        for (EMConversationListener l : conversationListeners) l.onCoversationUpdate();
        if (m.callback == null) return;
        if (error == null) m.callback.onSuccess();
        else m.callback.onError(4, error);
    }

    void received(List<EMMessage> messages) {
        for (EMMessageListener l : messageListeners) l.onMessageReceived(messages);
    }

    /**
     * Copies the file on disk on the caller's thread, where the SDK downloads it in the
     * background.
     */
    public void downloadAttachment(EMMessage m) {
        EMFileMessageBody b = (EMFileMessageBody) m.body;
        PathUtil p = PathUtil.getInstance();
        File dir = m.type == EMMessage.Type.IMAGE ? p.getImagePath() : m.type == EMMessage.Type.VOICE ? p.getVoicePath() : p.getVideoPath();
        try {
            b.localUrl = copy(b.remoteUrl, dir);
            b.thumbLocal = b instanceof EMVideoMessageBody ? copy(b.thumbUrl, dir) : b instanceof EMImageMessageBody ? b.localUrl : null;
            b.status = EMFileMessageBody.EMDownloadStatus.SUCCESSED;
        } catch (IOException e) {
            b.status = EMFileMessageBody.EMDownloadStatus.FAILED;
        }
        if (m.callback == null) return;
        if (b.status == EMFileMessageBody.EMDownloadStatus.SUCCESSED) m.callback.onSuccess();
        else m.callback.onError(400, "file not found: " + b.remoteUrl);
    }

    /**
     * Marks the sender's stored copy as acked directly; no read receipt goes over a network as in
     * the SDK.
     */
    public void ackMessageRead(String from, String msgId) throws HyphenateException {
        EMConversation c = EMClient.user == null ? null : EMClient.conversationsOf(from).get(EMClient.user);
        EMMessage m = c == null ? null : c.find(msgId);
        if (m == null) throw new HyphenateException("message not found: " + msgId);
        m.acked = true;
    }

    /** Copies a file into dir under a unique name. */
    private static String copy(String path, File dir) throws IOException {
        if (path == null || !new File(path).isFile()) throw new FileNotFoundException(path);
        dir.mkdirs();
        File to = File.createTempFile("hx_", "_" + new File(path).getName(), dir);
        Files.copy(Paths.get(path), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to.getPath();
    }
}
