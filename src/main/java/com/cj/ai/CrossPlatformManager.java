/*
 * Holds the single method channel to Flutter and a static table from event name to handler.
 * setActivity must run before calls can arrive: it creates the channel on the activity's
 * FlutterView and routes each incoming call to the handler registered for its method name.
 * emitEvent posts to the main looper and sends only if a channel exists by the time the post runs.
 */
package com.cj.ai;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter与原生之间唯一的通道：收到的事件X交给ServiceLoader为X注册的处理者，
 * 回复X_RESULT等事件用emitEvent在主线程发出。
 */
public class CrossPlatformManager {
    public static final String CHANNEL = "com.cj.ai.crossPlatform";

    public interface EventHandler {
        void onEvent(JSONObject args);
    }

    private static CrossPlatformManager instance;
    /**
     * Static, so handlers registered before setActivity still apply to the channel created later;
     * registering the same event again replaces the earlier handler.
     */
    private static final Map<String, EventHandler> handlers = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static MethodChannel channel;
    private FlutterActivity activity;

    public static synchronized CrossPlatformManager getInstance() {
        if (instance == null) {
            instance = new CrossPlatformManager();
        }
        return instance;
    }

    public static void register(String event, EventHandler handler) {
        handlers.put(event, handler);
    }

    @SuppressWarnings("unchecked")
    public void setActivity(FlutterActivity activity) {
        this.activity = activity;
        // Each call replaces the static channel, so events go to the view of the most recent
        // activity.
        channel = new MethodChannel(activity.getFlutterView(), CHANNEL);
        channel.setMethodCallHandler(call -> {
            EventHandler handler = handlers.get(call.method);
            if (handler != null) {
                // Calls with no registered handler are dropped without any reply; arguments that
                // are not a map become an empty JSONObject.
                handler.onEvent(call.arguments instanceof Map ? new JSONObject((Map<String, Object>) call.arguments) : new JSONObject());
            }
        });
    }

    public FlutterActivity getActivity() {
        return activity;
    }

    public static void emitEvent(final String event, final Map<String, Object> params) {
        // Posting keeps invokeMethod on the main thread even when the caller is a worker thread
        // such as the payment thread; if channel is still null when the post runs, the event is
        // lost.
        mainHandler.post(() -> {
            if (channel != null) channel.invokeMethod(event, params);
        });
    }
}
