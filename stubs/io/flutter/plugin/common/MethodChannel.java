/*
 * Routes calls through the messenger as MethodCall objects, unlike Flutter, which encodes them to
 * bytes with a codec.
 */
package io.flutter.plugin.common;

/** Stand-in for Flutter's MethodChannel: a named channel on a BinaryMessenger. */
public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments));
    }
}
