/*
 * Reuses the voice call screen and overrides only makeCall, so onCreate places a video call
 * instead of a voice call.
 */
package com.cj.ai.ui;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/** 视频通话，界面与语音通话相同 */
public class VideoCallActivity extends VoiceCallActivity {
    @Override
    protected void makeCall(String username) throws HyphenateException {
        EMClient.getInstance().callManager().makeVideoCall(username);
    }
}
