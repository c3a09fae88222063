package com.cj.ai.ui;

/** 监控：向对方发起视频通话，只看对方画面 */
public class MonitorCallActivity extends VideoCallActivity {
}
