/*
 * load registers one handler per Flutter event with CrossPlatformManager. Each handler either
 * passes its arguments to another manager or does the work here and answers at once through
 * emitEvent with a status map. Handlers that need an activity take it from CrossPlatformManager,
 * so they work only after setActivity has run. The ringtone player is a static field shared by the
 * play and stop events.
 */
package com.cj.ai.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.bjw.ComAssistant.SerialService;
import com.cj.ai.AIApplication;
import com.cj.ai.AlipayManager;
import com.cj.ai.ChatManger;
import com.cj.ai.ConversationManager;
import com.cj.ai.CrossPlatformManager;
import com.cj.ai.MainActivity;
import com.cj.ai.Message;
import com.cj.ai.PayReq;
import com.cj.ai.QQManager;
import com.cj.ai.UserManagement;
import com.cj.ai.WeChatManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.Map;

import static com.cj.ai.Constant.*;

/** 为Flutter发来的每个事件注册处理者 */
public class ServiceLoader {
    /**
     * Created by the first play event and released and cleared by the stop event; a play while it
     * exists reuses the same looping player.
     */
    private static MediaPlayer player;

    /**
     * Must run before Flutter sends events; running it again replaces each handler by event name.
     */
    public static void load() {
        on(FLUTTER_EVENT_QQ_AUTH, args -> QQManager.getInstance().sendAuthRequest());
        on(FLUTTER_EVENT_WX_AUTH, args -> WeChatManager.getInstance().sendAuthRequest());
        // The argument map is bound onto PayReq by property name.
        on(FLUTTER_EVENT_WX_PAY, args -> WeChatManager.getInstance().sendPayRequest(args.toJavaObject(PayReq.class)));
        on(FLUTTER_EVENT_ALI_PAY, args -> AlipayManager.getInstance().pay(args.getString("orderInfo")));
        on(FLUTTER_EVENT_USE_JPUSH, args -> {
            // JPush is initialized only when Flutter asks for it; the reply carries status 0 and
            // the registration id.
            JPushInterface.init(AIApplication.getContext());
            Map<String, Object> params = status(0);
            params.put("registrationId", JPushInterface.getRegistrationID(AIApplication.getContext()));
            CrossPlatformManager.emitEvent(FLUTTER_EVENT_USE_JPUSH_RESULT, params);
        });
        // The current activity is cast to MainActivity to reach openSystemCamera.
        on(FLUTTER_EVENT_TABLET_OPEN_CAMERA, args -> ((MainActivity) activity()).openSystemCamera());
        on(FLUTTER_EVENT_ANDROID_IS_TABLET, args -> {
            // Masks out the screen size class; 3 (large) or 4 (xlarge) gives isTablet true, while
            // 1 (small) or 2 (normal) gives false.
            int size = activity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            Map<String, Object> params = status(0);
            params.put("isTablet", size >= Configuration.SCREENLAYOUT_SIZE_LARGE);
            CrossPlatformManager.emitEvent(FLUTTER_EVENT_ANDROID_IS_TABLET_RESULT, params);
        });
        // The command text reaches the serial service as a broadcast within the app's own package.
        on(FLUTTER_EVENT_HARDWARE_COMMUNICATION_SEND, args -> broadcast(new Intent(SerialService.SEND_SERIAL_CMD)
                .putExtra(SerialService.SEND_SERIAL_CMD_EXT, args.getString("message"))));

        // Whatever thread the chat SDK calls back on, callback uses emitEvent, which posts the
        // reply to the main thread.
        on(FLUTTER_EVENT_HX_LOGIN, args -> EMClient.getInstance().login(args.getString("username"),
                args.getString("password"), callback(FLUTTER_EVENT_HX_LOGIN_RESULT)));
        on(FLUTTER_EVENT_HX_AUTO_LOGIN, args -> {
            // Auto-login makes no network call: it answers from whether a previous login is
            // remembered, replying with status 1 and a message when it is not.
            if (EMClient.getInstance().isLoggedInBefore()) {
                callback(FLUTTER_EVENT_HX_AUTO_LOGIN_RESULT).onSuccess();
            } else {
                callback(FLUTTER_EVENT_HX_AUTO_LOGIN_RESULT).onError(1, "尚未登录");
            }
        });
        // The first argument of logout is the SDK's flag for unbinding the device token.
        on(FLUTTER_EVENT_HX_LOGOUT, args -> EMClient.getInstance().logout(true, callback(FLUTTER_EVENT_HX_LOGOUT_RESULT)));
        on(FLUTTER_EVENT_HX_CONVERSATION_GET_ALL, args -> ConversationManager.getInstance().loadAllConversationsFromDB());
        // Rows are indexes into the conversation manager's list; getIntValue gives 0 when the row
        // key is missing.
        on(FLUTTER_EVENT_HX_CONVERSATION_DELETE, args -> ConversationManager.getInstance().deleteConversationAtRow(args.getIntValue("row")));
        on(FLUTTER_EVENT_HX_CONVERSATION_SELECT, args -> {
            // The status 0 reply is sent right after the conversation is set, without checking the
            // row.
            ChatManger.setConversation(ConversationManager.getInstance().getConversationAtRow(args.getIntValue("row")));
            CrossPlatformManager.emitEvent(FLUTTER_EVENT_HX_CONVERSATION_SELECT_RESULT, status(0));
        });
        on(FLUTTER_EVENT_HX_CONTACT_SELECT, args -> {
            // selectContact sets the current conversation from id, nickname and avatar before the
            // status 0 reply.
            selectContact(args);
            CrossPlatformManager.emitEvent(FLUTTER_EVENT_HX_CONTACT_SELECT_RESULT, status(0));
        });
        on(FLUTTER_EVENT_HX_CHAT_MESSAGE_GET, args -> ChatManger.getMessages());
        on(FLUTTER_EVENT_HX_CHAT_BACK, args -> {
            ConversationManager.getInstance().loadAllConversationsFromDB();
            CrossPlatformManager.emitEvent(FLUTTER_EVENT_HX_CHAT_BACK_RESULT, status(0));
        });
        on(FLUTTER_EVENT_HX_CHAT_RESEND_MESSAGE, args -> ChatManger.resendMessageAtRow(args.getIntValue("row")));
        on(FLUTTER_EVENT_HX_CHAT_DELETE_MESSAGE, args -> ChatManger.deleteCellAtRow(args.getIntValue("row")));
        // Each send event binds the whole argument map to Message before passing it to the chat
        // manager.
        on(FLUTTER_EVENT_HX_CHAT_SEND_TEXT_MESSAGE, args -> ChatManger.sendTextMessage(message(args)));
        on(FLUTTER_EVENT_HX_CHAT_SEND_IMAGE_MESSAGE, args -> ChatManger.sendImageMessage(message(args)));
        on(FLUTTER_EVENT_HX_CHAT_SEND_VOICE_MESSAGE, args -> ChatManger.sendVoiceMessage(message(args)));
        on(FLUTTER_EVENT_HX_CHAT_SEND_VIDEO_MESSAGE, args -> ChatManger.sendVideoMessage(message(args)));
        on(FLUTTER_EVENT_HX_CHAT_SEND_IMAGE_MESSAGE_TO_CONTACT, args -> {
            // Runs the contact selection first and then the same image send as the plain image
            // event.
            selectContact(args);
            ChatManger.sendImageMessage(message(args));
        });
        on(FLUTTER_EVENT_HX_CHAT_IMAGE_MESSAGE_SELECT, args -> ChatManger.imageCellDidSelectedAtRow(args.getIntValue("row")));
        on(FLUTTER_EVENT_HX_CHAT_VOICE_MESSAGE_SELECT, args -> ChatManger.voiceCellDidSelectedAtRow(args.getIntValue("row")));
        on(FLUTTER_EVENT_HX_CHAT_VIDEO_MESSAGE_SELECT, args -> ChatManger.videoCellDidSelectedAtRow(args.getIntValue("row")));
        on(FLUTTER_EVENT_HX_CHAT_GET_VIDEO_THUMBNAIL_LOCAL_PATH, args -> ChatManger.videoThumbnailLocalPath(message(args)));
        on(FLUTTER_EVENT_HX_CHAT_OPEN_VOICE_CALL, args -> ChatManger.openVoiceCall());
        on(FLUTTER_EVENT_HX_CHAT_OPEN_VIDEO_CALL, args -> ChatManger.openVideoCall());
        on(FLUTTER_EVENT_HX_CHAT_OPEN_VIDEO_CALL_GUARDIAN, args -> ChatManger.openVideoCallGuardian(
                args.getString("user"), args.getString("nickname"), args.getString("avatar")));
        on(FLUTTER_EVENT_OPEN_MONITOR, args -> ChatManger.openMonitor());

        // Photo editing is requested by a broadcast within the app's package that carries the url
        // as an extra.
        on(FLUTTER_EVENT_EDIT_PHOTO, args -> broadcast(new Intent(MainActivity.SEND_EDIT_IMAGE)
                .putExtra(MainActivity.SEND_EDIT_IMAGE_EXT, args.getString("url"))));
        on(FLUTTER_EVENT_PASS_USER, args -> ChatManger.setUser(args.getString("nickname"), args.getString("avatar")));
        // The int returned by SaveUserInfo becomes the reply's status; the info array is converted
        // to String[] first.
        on(FLUTTER_EVENT_SAVE_USERINFO, args -> CrossPlatformManager.emitEvent(FLUTTER_EVENT_SAVE_USERINFO_RESULT,
                status(new UserManagement().SaveUserInfo(args.getJSONArray("info").toArray(new String[0])))));
        on(FLUTTER_EVENT_OPEN_WEBVIEW, args -> {
            // Each call builds a new WebView inside a new full-screen dialog without an action
            // bar.
            WebView webView = new WebView(activity());
            webView.loadUrl(args.getString("url"));
            Dialog dialog = new Dialog(activity(), android.R.style.Theme_DeviceDefault_NoActionBar);
            dialog.setContentView(webView);
            dialog.show();
        });
        on(FLUTTER_EVENT_PLAYER_SYSTEM_RINGTONE, args -> {
            // MediaPlayer.create returns null when the ringtone cannot be prepared, so the null
            // check below decides whether anything plays, and a later play event tries to create
            // it again.
            if (player == null) {
                player = MediaPlayer.create(activity(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            }
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        });
        on(FLUTTER_EVENT_STOP_PLAYER_SYSTEM_RINGTONE, args -> {
            // Releasing and then clearing makes the next play event build a fresh player; a stop
            // with no player only leaves the field null.
            if (player != null) player.release();
            player = null;
        });
    }

    private static void on(String event, CrossPlatformManager.EventHandler handler) {
        CrossPlatformManager.register(event, handler);
    }

    private static Activity activity() {
        return CrossPlatformManager.getInstance().getActivity();
    }

    private static void broadcast(Intent intent) {
        // setPackage keeps the broadcast inside this app's package, so only the app's own
        // receivers get it.
        activity().sendBroadcast(intent.setPackage(activity().getPackageName()));
    }

    private static Message message(JSONObject args) {
        return args.toJavaObject(Message.class);
    }

    private static void selectContact(JSONObject args) {
        ChatManger.setConversation(ConversationManager.getInstance().getConversationFromContact(
                args.getString("id"), args.getString("nickname"), args.getString("avatar")));
    }

    /**
     * Reply map holding only status, where 0 means success and 1 failure; callers add further
     * fields to it.
     */
    private static Map<String, Object> status(int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        return params;
    }

    /** 回复{status, message}的环信回调 */
    private static EMCallBack callback(final String event) {
        // Success sends a status 0 map. An error sends status 1 with the SDK's error text, leaving
        // out the numeric code. Progress is ignored.
        return new EMCallBack() {
            @Override
            public void onSuccess() {
                CrossPlatformManager.emitEvent(event, status(0));
            }

            @Override
            public void onError(int code, String error) {
                Map<String, Object> params = status(1);
                params.put("message", error);
                CrossPlatformManager.emitEvent(event, params);
            }

            @Override
            public void onProgress(int progress, String s) {
            }
        };
    }
}
