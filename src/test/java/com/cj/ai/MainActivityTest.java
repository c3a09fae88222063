/*
 * Checks that starting MainActivity through Dart registers the generated Flutter plugins and the
 * installPlugin one, starts SerialService, and registers a receiver for the REVEIVE_SERIAL_CMD
 * action. A second test checks that one event reaches its handler and its reply comes back.
 */
package com.cj.ai;

import android.content.Intent;

import com.bjw.ComAssistant.SerialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithPluginsChannelSerialServiceAndReceiver() {
        Dart dart = new Dart();
        assertTrue(dart.activity.hasPlugin("io.flutter.plugins.GeneratedPluginRegistrant"));
        assertTrue(dart.activity.hasPlugin("com.cj.ai.installPlugin"));
        // The first service started after MainActivity's setup is SerialService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SerialService.class.getName(), service.getComponent().getClassName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("REVEIVE_SERIAL_CMD")));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void eventReachesItsHandlerAndTheReplyComesBack() {
        Dart dart = new Dart();
        assertEquals(true, dart.send(Constant.FLUTTER_EVENT_ANDROID_IS_TABLET,
                Constant.FLUTTER_EVENT_ANDROID_IS_TABLET_RESULT).get("isTablet"));
    }
}
