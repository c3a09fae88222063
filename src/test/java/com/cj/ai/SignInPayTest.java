/*
 * Robolectric tests of sign-in and payment replies reaching Flutter. QQ sign-in completes or is
 * cancelled through MainActivity's activity result. WeChat auth and pay replies start the matching
 * entry activity, which emits the result. The tests also check that Alipay without a payment
 * reports failure and that JPush keeps one registration id across requests.
 */
package com.cj.ai;

import android.app.Activity;
import android.content.Intent;

import com.cj.ai.host.Console;
import com.cj.ai.wxapi.WXEntryActivity;
import com.cj.ai.wxapi.WXPayEntryActivity;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static com.cj.ai.Constant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInPayTest {
    @Test
    public void qqSignInCompletesOrIsCancelledThroughMainActivity() {
        Dart dart = new Dart();
        dart.send(FLUTTER_EVENT_QQ_AUTH, null);
        Intent login = shadowOf(dart.activity).getNextStartedActivityForResult().intent;
        assertEquals(Tencent.ACTION_LOGIN, login.getAction());
        // A successful result carries the QQ response JSON under key_response; its openid is
        // passed on with status 0.
        shadowOf(dart.activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"access_token\":\"t1\",\"openid\":\"o1\"}"));
        Map<String, Object> done = dart.last(FLUTTER_EVENT_QQ_AUTH_RESULT);
        assertEquals(0, done.get("status"));
        assertEquals("o1", done.get("openid"));
        dart.send(FLUTTER_EVENT_QQ_AUTH, null);
        // The cancel is delivered with the first login intent, and last returns the newest result,
        // status 1.
        shadowOf(dart.activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(1, dart.last(FLUTTER_EVENT_QQ_AUTH_RESULT).get("status"));
    }

    private static Map<String, Object> weChatReplies(Dart dart, boolean auth, int errCode, String reply) {
        Console.weChatReplies(auth, errCode, "c0de");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Auth replies open WXEntryActivity and pay replies open WXPayEntryActivity.
        Class<? extends Activity> screen = auth ? WXEntryActivity.class : WXPayEntryActivity.class;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Setup runs onCreate, which handles the intent and emits the result event that last waits
        // for.
        Robolectric.buildActivity(screen, intent).setup();
        return dart.last(reply);
    }

    @Test
    public void weChatRepliesReachFlutter() {
        Dart dart = new Dart();
        Map<String, Object> auth = weChatReplies(dart, true, 0, FLUTTER_EVENT_WX_AUTH_RESULT);
        assertEquals(0, auth.get("status"));
        assertEquals("c0de", auth.get("code"));
        // Any non-zero errCode, here -4 for auth and -2 for pay, gives status 1.
        assertEquals(1, weChatReplies(dart, true, -4, FLUTTER_EVENT_WX_AUTH_RESULT).get("status"));
        assertEquals(1, weChatReplies(dart, false, -2, FLUTTER_EVENT_WX_PAY_RESULT).get("status"));
        assertEquals(0, weChatReplies(dart, false, 0, FLUTTER_EVENT_WX_PAY_RESULT).get("status"));
    }

    @Test
    public void alipayWithoutPaymentIsNotDone() {
        Dart dart = new Dart();
        Map<String, Object> unpaid = dart.send(FLUTTER_EVENT_ALI_PAY, FLUTTER_EVENT_ALI_PAY_RESULT, "orderInfo", "app_id=1&biz_content=x");
        assertEquals(1, unpaid.get("status"));
        // "9000" is Alipay's code for a successful payment, so the result must not carry it.
        assertNotEquals("9000", unpaid.get("resultStatus"));
        // A call without orderInfo also gives status 1.
        assertEquals(1, dart.send(FLUTTER_EVENT_ALI_PAY, FLUTTER_EVENT_ALI_PAY_RESULT).get("status"));
    }

    @Test
    public void jPushRegistersOnce() {
        Dart dart = new Dart();
        Object id = dart.send(FLUTTER_EVENT_USE_JPUSH, FLUTTER_EVENT_USE_JPUSH_RESULT).get("registrationId");
        // The registration id is 32 characters long, and a second request returns the same id.
        assertEquals(32, id.toString().length());
        assertEquals(id, dart.send(FLUTTER_EVENT_USE_JPUSH, FLUTTER_EVENT_USE_JPUSH_RESULT).get("registrationId"));
    }
}
