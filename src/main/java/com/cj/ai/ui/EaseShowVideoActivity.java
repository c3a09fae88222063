/*
 * Full-screen activity that reads the message parcelled in extra "msg", treats its body as a video
 * body and plays that body's local file through a VideoView created in code.
 */
package com.cj.ai.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;

/** 播放extra "msg"中视频消息的本地文件 */
public class EaseShowVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMMessage message = getIntent().getParcelableExtra("msg");
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // Plays from the local path only; nothing is downloaded here.
        videoView.setVideoPath(((EMVideoMessageBody) message.getBody()).getLocalUrl());
        videoView.start();
    }
}
