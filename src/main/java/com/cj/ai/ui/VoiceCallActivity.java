/*
 * Places an outgoing call from onCreate and listens for call state changes until finish. makeCall
 * is the one step subclasses override to choose the call type. The listener is added before the
 * call is made so that early state changes are seen. finish ends the call and removes the
 * listener, whether it is reached from hang-up, back or a failed call.
 */
package com.cj.ai.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.cj.ai.R;
import com.hyphenate.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/** 语音通话：呼叫extra中的username，显示对方和通话状态，挂断后关闭 */
public class VoiceCallActivity extends Activity implements EMCallStateChangeListener {
    /**
     * Written in onCreate and, through runOnUiThread, by the call state listener.
     */
    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        String username = getIntent().getStringExtra("username");
        // extra中的nickname、avatar是本人的（ChatManger.setUser），界面显示被叫方
        ((TextView) findViewById(R.id.tv_nick)).setText(username);
        stateView = findViewById(R.id.tv_call_state);
        // Hang-up only calls finish; the overridden finish ends the call.
        findViewById(R.id.btn_hangup).setOnClickListener(v -> finish());
        EMClient.getInstance().callManager().addCallStateChangeListener(this);
        try {
            makeCall(username);
        } catch (HyphenateException e) {
            stateView.setText(e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            // After a failed call the error is shown and finish ends the call attempt and removes
            // the listener.
            finish();
        }
    }

    protected void makeCall(String username) throws HyphenateException {
        EMClient.getInstance().callManager().makeVoiceCall(username);
    }

    @Override
    public void onCallStateChanged(CallState state) {
        // CONNECTING and CONNECTED each get their own text, and any other state gets the
        // call-ended text.
        final String text = state == CallState.CONNECTING ? "正在连接..."
                : state == CallState.CONNECTED ? "等待对方接听..." : "通话已结束";
        // The listener can fire off the UI thread, so the view is updated through runOnUiThread.
        runOnUiThread(() -> stateView.setText(text));
    }

    /** 挂断、返回或呼叫失败时结束通话 */
    @Override
    public void finish() {
        EMClient.getInstance().callManager().endCall();
        EMClient.getInstance().callManager().removeCallStateChangeListener(this);
        super.finish();
    }
}
