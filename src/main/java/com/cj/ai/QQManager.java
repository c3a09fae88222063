/*
 * Singleton wrapper around the Tencent SDK for QQ login, reporting each outcome to Flutter through
 * CrossPlatformManager. setActivity must run before sendAuthRequest, since login runs against that
 * activity; MainActivity calls it in onCreate and forwards every onActivityResult here so the SDK
 * can hand the result to the shared listener. The listener emits a FLUTTER_EVENT_QQ_AUTH_RESULT
 * event carrying status 0 with access_token and openid, or status 1 with a message.
 */
package com.cj.ai;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QQManager {
    private Activity mActivity;
    private IUiListener listener = new BaseUiListener();
    private static QQManager instance;
    /**
     * Static, but assigned only by the constructor, which getInstance runs once.
     */
    private static Tencent mTencent;
    //注册在腾讯的唯一标识
    private QQManager() {
        // Built with the application context, so the SDK instance holds no activity.
        mTencent = Tencent.createInstance(Constant.QQAPPID, AIApplication.getContext());
    }

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized QQManager getInstance() {
        if (instance == null) {
            instance = new QQManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void sendAuthRequest() {
        mTencent.login(mActivity, "get_simple_userinfo", listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the same listener as login, so results land in BaseUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    private class BaseUiListener implements IUiListener
    {
        @Override
        public void onComplete(Object response)
        {
            JSONObject jsonResponse = (JSONObject)response;
            // A null or empty response becomes an error event instead of a success.
            if (jsonResponse == null || jsonResponse.length() == 0) {
                onError(new UiError(-1, "QQ授权登录失败", "QQ授权登录没有返回数据"));
                return;
            }
            try {
                // getString throws when a key is missing; the catch turns that into an error event
                // with the exception message.
                String accessToken = jsonResponse.getString("access_token");
                String openid = jsonResponse.getString("openid");
                Map<String, Object> sendMap = new HashMap<>();
                sendMap.put("status", 0);
                sendMap.put("access_token", accessToken);
                sendMap.put("openid", openid);
                CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_QQ_AUTH_RESULT, sendMap);
            } catch (Exception e) {
                onError(new UiError(-1, "QQ授权登录失败", e.getMessage()));
            }
        }

        @Override
        public void onError(UiError errorUI)
        {
            Map<String, Object> sendMap = new HashMap<>();
            sendMap.put("status", 1);
            sendMap.put("message", errorUI.errorDetail);
            CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_QQ_AUTH_RESULT, sendMap);
        }

        @Override
        public void onCancel() {
            Map<String, Object> sendMap = new HashMap<>();
            sendMap.put("status", 1);
            sendMap.put("message", "取消QQ授权登录");
            CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_QQ_AUTH_RESULT, sendMap);
        }
    }
}
