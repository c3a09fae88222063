/*
 * Bridges one chat conversation of the chat SDK to a cross-platform UI layer. A caller selects a
 * conversation with setConversation, pages its history out of the local store, sends text, image,
 * voice and video messages, and acts on rows the UI selects. Results go back as events through
 * CrossPlatformManager.emitEvent, with a params map whose status is 0 on success and 1 on failure.
 * The static list mirrors the rows the UI shows: getMessages prepends to it, while successful
 * sends and the receive listener append to it. The listener is registered only when getInstance
 * first builds the singleton, so incoming messages reach the list and the UI only after that call.
 */
package com.cj.ai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cj.ai.ui.EaseShowVideoActivity;
import com.cj.ai.ui.MonitorCallActivity;
import com.cj.ai.ui.VideoCallActivity;
import com.cj.ai.ui.VoiceCallActivity;
import com.cj.ai.util.EaseNotifier;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * A singleton is built only for the listener and notifier; all conversation state is static, so
 * the static methods work on it whether or not getInstance has run.
 */
public class ChatManger {
    // 当前会话
    private static EMConversation conversation;
    // 已拉取的消息对象
    private static List<EMMessage> list = Collections.synchronizedList(new ArrayList<EMMessage>());
    // 一页多少数据
    private static int pagesize = 50;
    // 用于加载更多
    private static String moreMsgId;
    // 消息提示
    private EaseNotifier notifier;

    private static ChatManger instance;

    /**
     * Sender nickname and avatar, attached to outgoing messages and passed to call screens; they
     * stay empty until setUser is called.
     */
    private static String nickname = "";

    private static String avatar = "";

    /**
     * Registers messageListener with the SDK chat manager; this is the only place it is
     * registered, and since the singleton is never cleared this happens once per process.
     */
    private ChatManger() {
        notifier = new EaseNotifier(AIApplication.getContext());
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Synchronized lazy creation, so two threads calling at once cannot build two instances and
     * register the listener twice.
     */
    public static synchronized ChatManger getInstance() {
        if (instance == null) {
            instance = new ChatManger();
        }
        return instance;
    }

    /**
     * 设置当前用户昵称头像
     *
     * @param _nickname
     * @param _avatar
     */
    public static void setUser(String _nickname, String _avatar) {
        nickname = _nickname;
        avatar = _avatar;
    }

    /**
     * 设置当前会话
     *
     * @param conv
     */
    public static void setConversation(EMConversation conv) {
        // Clearing the list and resetting moreMsgId makes the next getMessages start this
        // conversation's history from scratch instead of continuing the old one.
        conversation = conv;
        list.clear();
        moreMsgId = "";
        // Marks everything read in the SDK and then tells ConversationManager, so its unread count
        // for this conversation drops to zero; conv must not be null because it is dereferenced
        // here.
        conversation.markAllMessagesAsRead();
        ConversationManager.getInstance().didConversationUnreadCountToZero(conversation);
    }


    /**
     * 拉取消息
     */
    public static void getMessages() {
        // Loads up to pagesize (50) messages of the current conversation, starting from moreMsgId.
        List<EMMessage> messages = conversation.loadMoreMsgFromDB(moreMsgId, pagesize);
        List<String> mStrings = new ArrayList<>();
        if (messages != null && messages.size() > 0) {
            // Moves the paging cursor to the first message of this page, so the following call
            // continues from there. An empty page leaves the cursor unchanged and still emits
            // status 0 with an empty data list.
            moreMsgId = messages.get(0).getMsgId();
            for (EMMessage message : messages) {
                // Each message is serialized through the Message wrapper with fastjson, so the UI
                // receives JSON strings in the same order as the page.
                String jsonString = JSON.toJSONString(new Message(message));
                mStrings.add(jsonString);
            }
            // Prepending keeps later-loaded pages in front. After two pages of 50, rows 0 to 49
            // are the second page and rows 50 to 99 are the first, and the UI must index rows the
            // same way.
            list.addAll(0, messages);
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("status", 0);
        params.put("data", mStrings);

        CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_MESSAGE_GET_RESULT, params);
    }


    public static void sendTextMessage(Message message) {
        // Text, image and voice sends only build the SDK message for the current conversation id.
        // The outcome arrives later through the callback that sendMessage installs.
        EMMessage emMessage = EMMessage.createTxtSendMessage(message.getText(), conversation.conversationId());
        sendMessage(emMessage);
    }

    public static void sendImageMessage(Message message) {
        EMMessage emMessage = EMMessage.createImageSendMessage(message.getLocalPath(), true, conversation.conversationId());
        sendMessage(emMessage);
    }

    public static void sendVoiceMessage(Message message) {
        // The duration comes from the Message the UI passed in, along with the recorded file's
        // local path.
        EMMessage emMessage =
                EMMessage.createVoiceSendMessage(message.getLocalPath(), message.getDuration(),
                        conversation.conversationId());
        sendMessage(emMessage);
    }

    /**
     * Writes a micro-size JPEG thumbnail of the video at the message's local path into the SDK
     * image directory and reports its absolute path. The millisecond timestamp in the file name
     * keeps successive thumbnails apart.
     */
    public static void videoThumbnailLocalPath(Message message) {
        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" +
                System.currentTimeMillis());
        try (FileOutputStream fos = new FileOutputStream(file)) {
            Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(message.getLocalPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
            // Quality 100 is the highest JPEG quality. If createVideoThumbnail yields null, the
            // compress call throws and the catch reports status 1 instead.
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("status", 0);
            params.put("thumbnailLocalPath", file.getAbsolutePath());


            CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_GET_VIDEO_THUMBNAIL_LOCAL_PATH_RESULT, params);
        } catch (Exception e) {
            // Any failure, including failing to open the file, produces status 1 with no path and
            // no error text.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("status", 1);

            CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_GET_VIDEO_THUMBNAIL_LOCAL_PATH_RESULT, params);
        }
    }

    /**
     * Runs the same thumbnail step as videoThumbnailLocalPath, then builds a video message that
     * references both the video and the thumbnail file. Success and SDK errors are reported by
     * sendMessage on the same send-video event as the local failure below.
     */
    public static void sendVideoMessage(Message message) {
        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" +
                System.currentTimeMillis());
        try (FileOutputStream fos = new FileOutputStream(file)) {
            Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(message.getLocalPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            //send message

            EMMessage emMessage = EMMessage.createVideoSendMessage(message.getLocalPath(), file.getAbsolutePath(),
                    message.getDuration(), conversation.conversationId());
            sendMessage(emMessage);

        } catch (Exception e) {
            e.printStackTrace();
            // Only failures before the send land here, such as a failed thumbnail step; the
            // exception text goes out under the message key.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("status", 1);
            params.put("message", e.getMessage());

            CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_SEND_VIDEO_MESSAGE_RESULT, params);
        }
    }

    /**
     * 重发消息
     *
     * @param row
     */
    public static void resendMessageAtRow(int row) {
        // Sends the same message object at this row again. Its status callback is replaced, so the
        // outcome is reported on the resend event rather than on the send events, and the message
        // keeps its row in the list.
        EMMessage message = list.get(row);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("status", 0);

                CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_RESEND_MESSAGE_RESULT, params);
            }

            @Override
            public void onError(int i, String error) {

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("status", 1);
                params.put("message", error);

                CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_RESEND_MESSAGE_RESULT, params);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 删除Cell
     *
     * @param row
     */
    public static void deleteCellAtRow(int row) {

        // The message is read before removal so its id can delete it from the conversation's
        // store. The row is then removed from the list, shifting later rows down by one, so the UI
        // must drop the same row.
        EMMessage message = list.get(row);
        conversation.removeMessage(message.getMsgId());
        list.remove(row);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("status", 0);

        CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_DELETE_MESSAGE_RESULT, params);
    }

    public static void voiceCellDidSelectedAtRow(int row) {
        final EMMessage message = list.get(row);
        // The cast requires the row to hold a voice message; any other type throws
        // ClassCastException.
        final EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        if (body.downloadStatus() == EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                // A received message is acknowledged as read only once, because setAcked(true) is
                // set before the SDK call and a second tap skips the ack. A failing ack is
                // swallowed, and the path is still reported.
                if (!message.isAcked()) {
                    message.setAcked(true);
                    try {
                        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                    } catch (Exception e) {
                        System.out.println();
                    }

                }
            }

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("status", 0);
            params.put("localPath", body.getLocalUrl());

            CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_VOICE_MESSAGE_SELECT_RESULT, params);

        } else {
            // When the attachment is not yet downloaded, the blocking download runs on the
            // AsyncTask's background thread. onPostExecute runs on the main thread and repeats the
            // ack and report steps only if the body now reports success.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    downloadAttachment(message);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // downloadAttachment returns after success and error alike, so the status is
                    // checked again here; a failure is reported with status 1 and a fixed error
                    // text.
                    if (body.downloadStatus() != EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("status", 1);
                        params.put("message", "附件下载失败");
                        CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_VOICE_MESSAGE_SELECT_RESULT, params);
                        return;
                    }
                    if (message.direct() == EMMessage.Direct.RECEIVE) {
                        if (!message.isAcked()) {
                            message.setAcked(true);
                            try {
                                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                            } catch (Exception e) {
                                System.out.println();
                            }

                        }
                    }

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("status", 0);
                    params.put("localPath", body.getLocalUrl());

                    CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_VOICE_MESSAGE_SELECT_RESULT, params);

                }
            }.execute();
        }

    }

    public static void videoCellDidSelectedAtRow(int row) {
        final EMMessage message = list.get(row);
        // Unlike voice, a video selection both emits the local path and opens
        // EaseShowVideoActivity with the message as the msg extra. NEW_TASK is required because
        // the start comes from the application context rather than an activity.
        final EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        if (body.downloadStatus() == EMFileMessageBody.EMDownloadStatus.SUCCESSED) {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("status", 0);
            params.put("localPath", body.getLocalUrl());

            CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_VIDEO_MESSAGE_SELECT_RESULT, params);

            Intent intent = new Intent(AIApplication.getContext(), EaseShowVideoActivity.class);
            intent.putExtra("msg", message);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AIApplication.getContext().startActivity(intent);
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    downloadAttachment(message);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // On a failed download only the status 1 event goes out, and the player is not
                    // opened.
                    if (body.downloadStatus() != EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("status", 1);
                        params.put("message", "附件下载失败");
                        CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_VIDEO_MESSAGE_SELECT_RESULT, params);
                        return;
                    }

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("status", 0);
                    params.put("localPath", body.getLocalUrl());

                    CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_VIDEO_MESSAGE_SELECT_RESULT, params);

                    Intent intent = new Intent(AIApplication.getContext(), EaseShowVideoActivity.class);
                    intent.putExtra("msg", message);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AIApplication.getContext().startActivity(intent);
                }
            }.execute();

        }
    }

    public static void imageCellDidSelectedAtRow(int row) {
        final EMMessage message = list.get(row);
        final EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        // Image selection only reports the local path; no screen is opened and no read ack is
        // sent.
        if (body.downloadStatus() == EMFileMessageBody.EMDownloadStatus.SUCCESSED) {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("status", 0);
            params.put("localPath", body.getLocalUrl());

            CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_IMAGE_MESSAGE_SELECT_RESULT, params);
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    downloadAttachment(message);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (body.downloadStatus() != EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("status", 1);
                        params.put("message", "附件下载失败");
                        CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_IMAGE_MESSAGE_SELECT_RESULT, params);
                        return;
                    }

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("status", 0);
                    params.put("localPath", body.getLocalUrl());

                    CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_IMAGE_MESSAGE_SELECT_RESULT, params);

                }
            }.execute();

        }
    }

    /**
     * 下载消息的附件，等到下载成功或失败（结果回调到消息上）
     *
     * @param message
     */
    private static void downloadAttachment(EMMessage message) {
        // The latch lets this blocking call wait for the asynchronous SDK download; onSuccess and
        // onError both count it down, so await returns in either case. The message's status
        // callback is replaced, including any callback set earlier by sendMessage or
        // resendMessageAtRow.
        final CountDownLatch done = new CountDownLatch(1);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onError(int i, String s) {
                done.countDown();
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().downloadAttachment(message);
        try {
            // Blocks until the download ends, so it has to run off the main thread; each caller
            // here invokes it from doInBackground.
            done.await();
        } catch (InterruptedException e) {
            // On interruption the flag is restored and the method returns before the download
            // finishes. The caller's status check then sees a status other than success and
            // reports failure.
            Thread.currentThread().interrupt();
        }
    }

    public static void openVoiceCall() {
        // Calls need a live server connection; without one, only a short toast is shown and no
        // event is emitted to the UI. isComingCall false opens the screen as an outgoing call to
        // the current conversation's id.
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(AIApplication.getContext(), "尚未连接至服务器，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(AIApplication.getContext(), VoiceCallActivity.class);
            intent.putExtra("username", conversation.conversationId());
            intent.putExtra("nickname", nickname);
            intent.putExtra("avatar", avatar);
            intent.putExtra("isComingCall", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AIApplication.getContext().startActivity(intent);
        }
    }

    /**
     * Works the same way as openVoiceCall but opens VideoCallActivity.
     */
    public static void openVideoCall() {
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(AIApplication.getContext(), "尚未连接至服务器，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(AIApplication.getContext(), VideoCallActivity.class);
            intent.putExtra("username", conversation.conversationId());
            intent.putExtra("nickname", nickname);
            intent.putExtra("avatar", avatar);
            intent.putExtra("isComingCall", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AIApplication.getContext().startActivity(intent);
        }
    }

    /**
     * Calls an explicit user instead of the current conversation, so it works without
     * setConversation. The nickname and avatar parameters hide the static fields, so the extras
     * carry the values passed in.
     */
    public static void openVideoCallGuardian(String user, String nickname, String avatar) {
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(AIApplication.getContext(), "尚未连接至服务器，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(AIApplication.getContext(), VideoCallActivity.class);
            intent.putExtra("username", user);
            intent.putExtra("nickname", nickname);
            intent.putExtra("avatar", avatar);
            intent.putExtra("isComingCall", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AIApplication.getContext().startActivity(intent);
        }
    }

    /**
     * Opens MonitorCallActivity for the current conversation; unlike the call screens, it sets no
     * isComingCall extra.
     */
    public static void openMonitor() {
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(AIApplication.getContext(), "尚未连接至服务器，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            System.out.println("1监控=========================");
            Intent intent = new Intent(AIApplication.getContext(), MonitorCallActivity.class);
            intent.putExtra("username", conversation.conversationId());
            intent.putExtra("nickname", nickname);
            intent.putExtra("avatar", avatar);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AIApplication.getContext().startActivity(intent);
        }
    }

    private static void sendMessage(final EMMessage message) {
        // Every outgoing message carries the forced-notification attribute plus the sender
        // nickname and avatar from setUser, read at send time.
        message.setAttribute("em_force_notification", "true");
        message.setAttribute("nickname", nickname);
        message.setAttribute("avatar", avatar);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("status", 0);

                // The event is chosen by message type; a type other than text, voice, video or
                // image emits nothing.
                if (message.getType() == EMMessage.Type.TXT) {
                    CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_SEND_TEXT_MESSAGE_RESULT, params);
                } else if (message.getType() == EMMessage.Type.VOICE) {
                    CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_SEND_VOICE_MESSAGE_RESULT, params);
                } else if (message.getType() == EMMessage.Type.VIDEO) {
                    CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_SEND_VIDEO_MESSAGE_RESULT, params);
                } else if (message.getType() == EMMessage.Type.IMAGE) {
                    CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_SEND_IMAGE_MESSAGE_RESULT, params);
                }

                // Only successful sends join the list, appended at the end, so a message whose
                // send failed never gets a row here.
                list.add(message);
            }

            @Override
            public void onError(int i, String s) {
                // Errors use the same per-type event, with status 1 and the SDK's error text under
                // the message key.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("status", 1);
                params.put("message", s);

                if (message.getType() == EMMessage.Type.TXT) {
                    CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_SEND_TEXT_MESSAGE_RESULT, params);
                } else if (message.getType() == EMMessage.Type.VOICE) {
                    CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_SEND_VOICE_MESSAGE_RESULT, params);
                } else if (message.getType() == EMMessage.Type.VIDEO) {
                    CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_SEND_VIDEO_MESSAGE_RESULT, params);
                } else if (message.getType() == EMMessage.Type.IMAGE) {
                    CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_SEND_IMAGE_MESSAGE_RESULT, params);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

        EMClient.getInstance().chatManager().sendMessage(message);
    }


    /**
     * Receives every incoming message for the account, not only those of the current conversation.
     */
    private EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            List<EMMessage> currentList = new ArrayList<>();
            List<String> mStrings = new ArrayList<>();
            for (EMMessage message : messages) {
                // Only messages of the selected conversation are added to the list and serialized;
                // with no conversation set, nothing is added.
                if (conversation != null && message.conversationId().equals(conversation.conversationId())) { // 当前会话
                    currentList.add(message);
                    String jsonString = JSON.toJSONString(new Message(message));
                    mStrings.add(jsonString);
                }

                // 提示消息
                if (AIApplication.getActivityCount() == 0) {
                    // A notification is shown and the message stored as the push message only when
                    // the activity count is zero, and this applies to messages from any
                    // conversation.
                    notifier.notify(message);
                    AIApplication.setPushMessage(message);
                }
            }
            // New rows are appended after existing ones, so received messages follow any pages
            // already loaded by getMessages.
            list.addAll(currentList);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("data", mStrings);

            // The receive event fires for every batch, with an empty data list when no message
            // belongs to the current conversation, and it carries no status key.
            CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_HX_CHAT_MESSAGE_RECEIVE, params);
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


}
