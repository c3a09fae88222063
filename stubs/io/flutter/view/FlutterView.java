package io.flutter.view;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Stand-in for Flutter's FlutterView, which is its activity's BinaryMessenger. The Dart side that
 * cannot run here is whoever sets {@link #dart}; it calls {@link #receive} as Dart would.
 */
public class FlutterView implements BinaryMessenger {
    /** The Dart side: gets every call that native code sends, with its channel's name. */
    public static BiConsumer<String, MethodCall> dart;
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    @Override
    public void send(String channel, MethodCall call) {
        if (dart != null) dart.accept(channel, call);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** A call from Dart on the named channel; false when no handler listens there. */
    public boolean receive(String channel, MethodCall call) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler != null) handler.onMethodCall(call);
        return handler != null;
    }
}
