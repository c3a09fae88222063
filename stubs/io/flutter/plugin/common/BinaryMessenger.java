package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's BinaryMessenger (the engine does not run here): it carries method names
 * and argument maps between channels and the Dart side as they are, without a codec.
 */
public interface BinaryMessenger {
    /** Native to Dart. */
    void send(String channel, MethodCall call);

    /** Dart to native: the handler of that channel gets the call. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
