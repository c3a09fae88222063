/*
 * Application that counts started activities and holds process-wide static values. onCreate stores
 * the instance behind getContext, registers itself for activity lifecycle callbacks, initializes
 * the chat client and then creates the chat and conversation managers. getContext and
 * getActivityCount read the stored instance, so they need onCreate to have run first.
 */
package com.cj.ai;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public class AIApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static AIApplication app;
    // 已启动（可见）的界面数，为0时新消息用通知提示
    private int activityCount;
    /**
     * Set through setCapturePath and read back through getCapturePath; empty until first set.
     */
    private static String capturePath = "";
    private static boolean systemCameraOpening;
    private static EMMessage pushMessage;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        registerActivityLifecycleCallbacks(this);
        EMClient.getInstance().init(this);
        // 注册消息监听
        ChatManger.getInstance();
        ConversationManager.getInstance();
    }

    public static Context getContext() {
        return app;
    }

    public static int getActivityCount() {
        return app.activityCount;
    }

    public static String getCapturePath() {
        return capturePath;
    }

    public static void setCapturePath(String path) {
        capturePath = path;
    }

    public static void setSystemCameraOpening(boolean opening) {
        systemCameraOpening = opening;
    }

    public static void setPushMessage(EMMessage message) {
        pushMessage = message;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Rises in onStart and falls in onStop, so it is 0 only while no activity is between those
        // two calls.
        activityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
