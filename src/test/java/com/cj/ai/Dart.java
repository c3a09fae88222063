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
        shadowOf(activity.getApplication()).clearNextStartedActivities();
    }

    /** Sends event with key/value pairs and returns the reply named reply that follows, if any. */
    Map<String, Object> send(String event, String reply, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        int from = received.size();
        activity.getFlutterView().receive(CrossPlatformManager.CHANNEL, new MethodCall(event, args));
        return last(reply, from);
    }

    Map<String, Object> last(String event) {
        return last(event, 0);
    }

    /** Runs the main looper until the newest event named event from index from on comes, for 3 s at most. */
    @SuppressWarnings("unchecked")
    Map<String, Object> last(String event, int from) {
        for (int tries = 0; tries < 150; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (event == null) return null;
            for (int i = received.size() - 1; i >= from; i--) {
                if (received.get(i).method.equals(event)) return (Map<String, Object>) received.get(i).arguments;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }
}
