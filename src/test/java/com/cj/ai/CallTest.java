/*
 * Robolectric tests that drive the call screens with Dart events. After login and a contact
 * selection, each open-call event should start its Voice, Video or Monitor call activity for the
 * callee, showing the waiting state, and hanging up should free the line for the next call. A
 * second test checks two cases: calling an unknown user closes the screen with a toast, and
 * calling after logout starts nothing.
 */
package com.cj.ai;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cj.ai.ui.MonitorCallActivity;
import com.cj.ai.ui.VideoCallActivity;
import com.cj.ai.ui.VoiceCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.cj.ai.Constant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /** The screen that event opened, started as the system would; it shows the callee and the state. */
    private static Activity opens(Dart dart, Class<?> screen, String event, Object... args) {
        dart.send(event, null, args);
        // Takes the next recorded start off Robolectric's queue; Dart's constructor emptied it, so
        // this is the start that the event caused.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("callee", intent.getStringExtra("username"));
        // Robolectric only records the start, so the screen is built from the captured intent and
        // taken through its lifecycle here.
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        assertEquals("callee", ((TextView) activity.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("等待对方接听...", ((TextView) activity.findViewById(R.id.tv_call_state)).getText().toString());
        return activity;
    }

    @Test
    public void eachEventOpensItsCallScreenAndHangUpEndsTheCall() {
        Dart dart = new Dart();
        // The callee logs in first so that the user exists; the second login makes caller the
        // current user who places the calls.
        dart.send(FLUTTER_EVENT_HX_LOGIN, null, "username", "callee", "password", "pw");
        dart.send(FLUTTER_EVENT_HX_LOGIN, null, "username", "caller", "password", "pw");
        dart.send(FLUTTER_EVENT_HX_CONTACT_SELECT, null, "id", "callee", "nickname", "Callee", "avatar", "");
        dart.send(FLUTTER_EVENT_PASS_USER, null, "nickname", "Caller", "avatar", "");
        Activity voice = opens(dart, VoiceCallActivity.class, FLUTTER_EVENT_HX_CHAT_OPEN_VOICE_CALL);
        voice.findViewById(R.id.btn_hangup).performClick();
        assertTrue(voice.isFinishing());
        // ending the call frees the line for the next one
        Activity video = opens(dart, VideoCallActivity.class, FLUTTER_EVENT_HX_CHAT_OPEN_VIDEO_CALL);
        video.findViewById(R.id.btn_hangup).performClick();
        // The nickname passed here is "Grandma", yet opens still expects tv_nick to show the user
        // id "callee".
        Activity guardian = opens(dart, VideoCallActivity.class, FLUTTER_EVENT_HX_CHAT_OPEN_VIDEO_CALL_GUARDIAN,
                "user", "callee", "nickname", "Grandma", "avatar", "g.png");
        guardian.findViewById(R.id.btn_hangup).performClick();
        Activity monitor = opens(dart, MonitorCallActivity.class, FLUTTER_EVENT_OPEN_MONITOR);
        monitor.findViewById(R.id.btn_hangup).performClick();
        assertTrue(monitor.isFinishing());
    }

    @Test
    public void refusedCallClosesTheScreenAndNoConnectionOpensNone() {
        Dart dart = new Dart();
        dart.send(FLUTTER_EVENT_HX_LOGIN, null, "username", "lonely", "password", "pw");
        // "nobody" never logged in, so the guardian call targets an unknown user.
        dart.send(FLUTTER_EVENT_HX_CHAT_OPEN_VIDEO_CALL_GUARDIAN, null, "user", "nobody", "nickname", "", "avatar", "");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The screen is still started, but it finishes itself during setup and shows the "user not
        // found" toast.
        Activity refused = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals("user not found: nobody", ShadowToast.getTextOfLatestToast());
        dart.send(FLUTTER_EVENT_HX_LOGOUT, null);
        dart.send(FLUTTER_EVENT_HX_CHAT_OPEN_VOICE_CALL, null);
        // After logout, no screen is started and only the not-connected toast appears.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("尚未连接至服务器，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
