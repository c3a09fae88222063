/*
 * Posts a chat message as a notification on a high-importance channel. The title is the sender's
 * nickname from the message extensions, or the sender id, and the text comes from the message body
 * or a type label. Tapping opens MainActivity and removes the notification.
 */
package com.cj.ai.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cj.ai.MainActivity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/** 应用不在前台时，新消息用通知提示 */
public class EaseNotifier {
    private static final String CHANNEL_ID = "hx_message";
    private final Context context;
    private final NotificationManager manager;

    public EaseNotifier(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (O); each construction registers the same
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public void notify(EMMessage message) {
        Object nickname = message.ext().get("nickname");
        // A missing or empty nickname falls back to the sender id; for example ext {nickname:""}
        // from user a gives the title a.
        String title = nickname == null || "".equals(nickname) ? message.getFrom() : nickname.toString();
        String text;
        switch (message.getType()) {
            // Only text messages show their content; every other type shows a fixed label.
            case TXT: text = ((EMTextMessageBody) message.getBody()).getMessage(); break;
            case IMAGE: text = "[图片]"; break;
            case VOICE: text = "[音频]"; break;
            case VIDEO: text = "[视频]"; break;
            default: text = "[消息]"; break;
        }
        // Every message uses request code 0 and the same plain intent, so all notifications share
        // one PendingIntent; FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // The id is the hash of the message id, so the same message posted again replaces its
        // notification, while different messages normally appear separately.
        manager.notify(message.getMsgId().hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build());
    }
}
