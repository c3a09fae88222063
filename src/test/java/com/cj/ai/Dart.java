package com.cj.ai;

import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.view.FlutterView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Plays the Dart side for the tests: starts MainActivity, sends events, keeps what comes back. */
class Dart {
    final List<MethodCall> received = new ArrayList<>();
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    Dart() {
        FlutterView.dart = (channel, call) -> received.add(call);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Sends event with key/value pairs, runs the main looper, returns the last reply named reply. */
    Map<String, Object> send(String event, String reply, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        activity.getFlutterView().receive(CrossPlatformManager.CHANNEL, new MethodCall(event, args));
        return reply == null ? null : last(reply);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> last(String event) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).method.equals(event)) return (Map<String, Object>) received.get(i).arguments;
        }
        return null;
    }
}
