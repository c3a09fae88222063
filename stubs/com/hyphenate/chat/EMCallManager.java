/*
 * Both states are reported at once, on the caller's thread and before the call method returns,
 * with no media and no answer from the peer, while the SDK reports them later as its network call
 * goes on.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallStateChangeListener;
import com.hyphenate.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Easemob chat SDK: call signalling only, no media. */
public class EMCallManager {
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private String peer;
    private boolean video;

    public void makeVoiceCall(String username) throws HyphenateException {
        call(username, false);
    }

    public void makeVideoCall(String username) throws HyphenateException {
        call(username, true);
    }

    private void call(String username, boolean video) throws HyphenateException {
        if (EMClient.user == null) throw new HyphenateException("not logged in");
        if (!EMClient.passwords.containsKey(username)) throw new HyphenateException("user not found: " + username);
        if (peer != null) throw new HyphenateException("a call with " + peer + " is going on");
        peer = username;
        this.video = video;
        report(CallState.CONNECTING);
        report(CallState.CONNECTED);
    }

    public void endCall() {
        if (peer == null) return;
        peer = null;
        report(CallState.DISCONNECTED);
    }

    public void addCallStateChangeListener(EMCallStateChangeListener l) {
        listeners.add(l);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener l) {
        listeners.remove(l);
    }

    private void report(CallState state) {
        for (EMCallStateChangeListener l : listeners) l.onCallStateChanged(state);
    }
}
