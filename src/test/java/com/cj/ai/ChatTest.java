/*
 * Robolectric tests of the chat events. Several users take turns logging in on one Dart, so
 * messages sent by one user are received at the next user's login. Four tests cover login, auto
 * login and logout statuses; delivery of text with its conversation row and a background
 * notification; upload, download and opening of image, voice and video attachments; and resending,
 * deleting and conversation ordering. A fifth test checks Conversation.mapStringToMap.
 */
package com.cj.ai;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cj.ai.host.Console;
import com.cj.ai.ui.EaseShowVideoActivity;
import com.hyphenate.chat.EMMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static com.cj.ai.Constant.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A reply's data is a list whose entries print as JSON; the entry at index row is parsed
     * again, so an index past the end throws.
     */
    private static JSONObject row(Map<String, Object> reply, int row) {
        return JSON.parseObject(((List<?>) reply.get("data")).get(row).toString());
    }

    private static void login(Dart dart, String user) {
        // Fails the test unless the login result reports status 0.
        assertEquals(0, dart.send(FLUTTER_EVENT_HX_LOGIN, FLUTTER_EVENT_HX_LOGIN_RESULT, "username", user, "password", "pw").get("status"));
    }

    @Test
    public void loginAutoLoginAndLogout() {
        Dart dart = new Dart();
        // An empty password gives status 1 with a message about it being empty.
        Map<String, Object> empty = dart.send(FLUTTER_EVENT_HX_LOGIN, FLUTTER_EVENT_HX_LOGIN_RESULT, "username", "u1", "password", "");
        assertEquals(1, empty.get("status"));
        assertTrue(empty.get("message").toString().contains("empty"));
        login(dart, "u1");
        // u1 was registered with "pw", so a login with another password gives status 1.
        assertEquals(1, dart.send(FLUTTER_EVENT_HX_LOGIN, FLUTTER_EVENT_HX_LOGIN_RESULT, "username", "u1", "password", "other").get("status"));
        // Auto login succeeds only while a session exists; after the logout below, it gives status
        // 1.
        assertEquals(0, dart.send(FLUTTER_EVENT_HX_AUTO_LOGIN, FLUTTER_EVENT_HX_AUTO_LOGIN_RESULT).get("status"));
        assertEquals(0, dart.send(FLUTTER_EVENT_HX_LOGOUT, FLUTTER_EVENT_HX_LOGOUT_RESULT).get("status"));
        assertEquals(1, dart.send(FLUTTER_EVENT_HX_AUTO_LOGIN, FLUTTER_EVENT_HX_AUTO_LOGIN_RESULT).get("status"));
    }

    @Test
    public void textReachesTheRecipientAtLoginWithANotificationInTheBackground() {
        Dart dart = new Dart();
        login(dart, "ann");
        // Sets the sender's own nickname and avatar, which ann's message carries to ben.
        dart.send(FLUTTER_EVENT_PASS_USER, null, "nickname", "Ann", "avatar", "ann.png");
        assertEquals(0, dart.send(FLUTTER_EVENT_HX_CONTACT_SELECT, FLUTTER_EVENT_HX_CONTACT_SELECT_RESULT, "id", "ben", "nickname", "Ben", "avatar", "ben.png").get("status"));
        assertEquals(0, dart.send(FLUTTER_EVENT_HX_CHAT_SEND_TEXT_MESSAGE, FLUTTER_EVENT_HX_CHAT_SEND_TEXT_MESSAGE_RESULT, "text", "hi ben").get("status"));
        // last searches from index 0, so this is the newest conversation list emitted since Dart
        // started; its title comes from the nickname given at contact selection.
        JSONObject annSide = row(dart.last(FLUTTER_EVENT_HX_CONVERSATION_GET_ALL_RESULT), 0);
        assertEquals("Ben", annSide.getString("title"));
        // Pausing and stopping MainActivity puts the app in the background, so ben's incoming
        // message raises a system notification.
        dart.controller.pause().stop();
        login(dart, "ben");
        // ben's contact entry for ann does not hide the nickname that ann's message carries
        dart.send(FLUTTER_EVENT_HX_CONTACT_SELECT, null, "id", "ann", "nickname", "Contact", "avatar", "");
        // Going back from the chat makes the conversation list be emitted again, which last then
        // reads.
        dart.send(FLUTTER_EVENT_HX_CHAT_BACK, FLUTTER_EVENT_HX_CHAT_BACK_RESULT);
        JSONObject benSide = row(dart.last(FLUTTER_EVENT_HX_CONVERSATION_GET_ALL_RESULT), 0);
        assertEquals("ann", benSide.getString("id"));
        assertEquals("Ann", benSide.getString("title"));
        assertEquals("ann.png", benSide.getString("avatar"));
        assertEquals("hi ben", benSide.getString("content"));
        // Index 0 is the first notification posted, here the one for ann's message.
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Ann", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hi ben", notification.extras.getString(Notification.EXTRA_TEXT));
        JSONObject message = row(dart.send(FLUTTER_EVENT_HX_CHAT_MESSAGE_GET, FLUTTER_EVENT_HX_CHAT_MESSAGE_GET_RESULT), 0);
        assertEquals("hi ben", message.getString("text"));
        // A message received from someone else reports direction 1.
        assertEquals(1, message.getIntValue("direction"));
    }

    @Test
    public void attachmentsAreUploadedDownloadedAndOpened() throws Exception {
        Dart dart = new Dart();
        File image = folder.newFile("a.png"), voice = folder.newFile("v.amr"), video = folder.newFile("m.mp4");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Files.write(voice.toPath(), new byte[]{4, 5});
        // The empty mp4 file is registered with Console so that the video send and thumbnail steps
        // succeed on it.
        Console.decodesAsVideo(video.getPath());
        // cat logs in first so the user exists when dan sends to cat.
        login(dart, "cat");
        login(dart, "dan");
        dart.send(FLUTTER_EVENT_HX_CONTACT_SELECT, null, "id", "cat", "nickname", "Cat", "avatar", "");
        assertEquals(0, dart.send(FLUTTER_EVENT_HX_CHAT_SEND_IMAGE_MESSAGE, FLUTTER_EVENT_HX_CHAT_SEND_IMAGE_MESSAGE_RESULT, "localPath", image.getPath()).get("status"));
        assertEquals(0, dart.send(FLUTTER_EVENT_HX_CHAT_SEND_VOICE_MESSAGE, FLUTTER_EVENT_HX_CHAT_SEND_VOICE_MESSAGE_RESULT, "localPath", voice.getPath(), "duration", 2).get("status"));
        assertEquals(0, dart.send(FLUTTER_EVENT_HX_CHAT_SEND_VIDEO_MESSAGE, FLUTTER_EVENT_HX_CHAT_SEND_VIDEO_MESSAGE_RESULT, "localPath", video.getPath(), "duration", 4).get("status"));
        assertTrue(new File(dart.send(FLUTTER_EVENT_HX_CHAT_GET_VIDEO_THUMBNAIL_LOCAL_PATH, FLUTTER_EVENT_HX_CHAT_GET_VIDEO_THUMBNAIL_LOCAL_PATH_RESULT, "localPath", video.getPath()).get("thumbnailLocalPath").toString()).isFile());
        // Switching to cat receives dan's three messages in the order they were sent: image,
        // voice, video.
        login(dart, "cat");
        dart.send(FLUTTER_EVENT_HX_CONVERSATION_GET_ALL, null);
        // Selecting row 0 opens dan's conversation, whose messages are fetched next.
        dart.send(FLUTTER_EVENT_HX_CONVERSATION_SELECT, FLUTTER_EVENT_HX_CONVERSATION_SELECT_RESULT, "row", 0);
        Map<String, Object> messages = dart.send(FLUTTER_EVENT_HX_CHAT_MESSAGE_GET, FLUTTER_EVENT_HX_CHAT_MESSAGE_GET_RESULT);
        // Message numbers its types as Conversation does
        assertEquals(2, row(messages, 0).getIntValue("type"));
        assertEquals(5, row(messages, 1).getIntValue("type"));
        assertEquals(3, row(messages, 2).getIntValue("type"));
        // The conversation's contentType is 3, the video type, because the video was the last
        // message.
        assertEquals(3, row(dart.last(FLUTTER_EVENT_HX_CONVERSATION_GET_ALL_RESULT), 0).getIntValue("contentType"));

        // Selecting an image row downloads it, and the local copy holds the same bytes {1, 2, 3}.
        String imagePath = dart.send(FLUTTER_EVENT_HX_CHAT_IMAGE_MESSAGE_SELECT, FLUTTER_EVENT_HX_CHAT_IMAGE_MESSAGE_SELECT_RESULT, "row", 0).get("localPath").toString();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(imagePath).toPath()));
        // a download that fails is answered as failed; once the file is back on the server it is done
        File voiceOnServer = new File(row(messages, 1).getString("remotePath"));
        assertTrue(voiceOnServer.delete());
        assertEquals(1, dart.send(FLUTTER_EVENT_HX_CHAT_VOICE_MESSAGE_SELECT, FLUTTER_EVENT_HX_CHAT_VOICE_MESSAGE_SELECT_RESULT, "row", 1).get("status"));
        Files.write(voiceOnServer.toPath(), new byte[]{4, 5});
        String voicePath = dart.send(FLUTTER_EVENT_HX_CHAT_VOICE_MESSAGE_SELECT, FLUTTER_EVENT_HX_CHAT_VOICE_MESSAGE_SELECT_RESULT, "row", 1).get("localPath").toString();
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(voicePath).toPath()));
        // Selecting a video row starts EaseShowVideoActivity with the message as the parcelable
        // extra msg.
        dart.send(FLUTTER_EVENT_HX_CHAT_VIDEO_MESSAGE_SELECT, FLUTTER_EVENT_HX_CHAT_VIDEO_MESSAGE_SELECT_RESULT, "row", 2);
        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EaseShowVideoActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(EMMessage.Type.VIDEO, ((EMMessage) show.getParcelableExtra("msg")).getType());
    }

    @Test
    public void failedSendIsResentAndMessagesAndConversationsAreDeleted() throws Exception {
        Dart dart = new Dart();
        // The file is never created before the send, so the image send fails and its message is
        // stored with status 3.
        File image = new File(folder.getRoot(), "late.png");
        login(dart, "eve");
        dart.send(FLUTTER_EVENT_HX_CONTACT_SELECT, null, "id", "fay", "nickname", "Fay", "avatar", "");
        Map<String, Object> failed = dart.send(FLUTTER_EVENT_HX_CHAT_SEND_IMAGE_MESSAGE, FLUTTER_EVENT_HX_CHAT_SEND_IMAGE_MESSAGE_RESULT, "localPath", image.getPath());
        assertEquals(1, failed.get("status"));
        assertEquals(3, row(dart.send(FLUTTER_EVENT_HX_CHAT_MESSAGE_GET, FLUTTER_EVENT_HX_CHAT_MESSAGE_GET_RESULT), 0).getIntValue("status"));
        Files.write(image.toPath(), new byte[]{9});
        // Once the file exists, resending row 0 succeeds.
        assertEquals(0, dart.send(FLUTTER_EVENT_HX_CHAT_RESEND_MESSAGE, FLUTTER_EVENT_HX_CHAT_RESEND_MESSAGE_RESULT, "row", 0).get("status"));

        // The 2 ms sleep gives gus's message a later timestamp than fay's, which makes
        // newest-first ordering certain.
        Thread.sleep(2);
        dart.send(FLUTTER_EVENT_HX_CONTACT_SELECT, null, "id", "gus", "nickname", "Gus", "avatar", "");
        dart.send(FLUTTER_EVENT_HX_CHAT_SEND_TEXT_MESSAGE, null, "text", "newer");
        dart.send(FLUTTER_EVENT_HX_CHAT_MESSAGE_GET, null);
        assertEquals(0, dart.send(FLUTTER_EVENT_HX_CHAT_DELETE_MESSAGE, FLUTTER_EVENT_HX_CHAT_DELETE_MESSAGE_RESULT, "row", 0).get("status"));
        dart.send(FLUTTER_EVENT_HX_CONVERSATION_GET_ALL, null);
        // newest first: gus's conversation has the newest message, now deleted, so it is left out
        Map<String, Object> all = dart.last(FLUTTER_EVENT_HX_CONVERSATION_GET_ALL_RESULT);
        assertEquals(1, ((List<?>) all.get("data")).size());
        assertEquals("fay", row(all, 0).getString("id"));
        // Deleting row 0, fay's conversation, leaves the list empty.
        assertEquals(0, dart.send(FLUTTER_EVENT_HX_CONVERSATION_DELETE, FLUTTER_EVENT_HX_CONVERSATION_DELETE_RESULT, "row", 0).get("status"));
        dart.send(FLUTTER_EVENT_HX_CONVERSATION_GET_ALL, null);
        assertTrue(((List<?>) dart.last(FLUTTER_EVENT_HX_CONVERSATION_GET_ALL_RESULT).get("data")).isEmpty());
    }

    @Test
    public void conversationExtParsesMapStrings() {
        // The input has the form of a Java Map's toString; an empty value gives "", and an empty
        // string gives null instead of an empty map.
        Map<String, String> ext = Conversation.mapStringToMap("{nickname=Ann, avatar=}");
        assertEquals("Ann", ext.get("nickname"));
        assertEquals("", ext.get("avatar"));
        assertNull(Conversation.mapStringToMap(""));
    }
}
