package com.hyphenate;

/** Stand-in for the Easemob chat SDK: receives call state changes. */
public interface EMCallStateChangeListener {
    enum CallState { CONNECTING, CONNECTED, DISCONNECTED }

    void onCallStateChanged(CallState state);
}
