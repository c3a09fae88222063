/*
 * Receives the WeChat SDK's callbacks in an activity that closes itself right after handing its
 * launching intent to a WeChat API created with the app id. The API calls onResp with the reply.
 * onResp starts from result's status and message and adds the authorization code only for a
 * successful sign-in reply, then emits the map to Flutter through CrossPlatformManager. The pay
 * subclass reuses result.
 */
package com.cj.ai.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.cj.ai.Constant;
import com.cj.ai.CrossPlatformManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/** 微信回调的界面：授权登录结果以flutter_event_wx_auth_result返回 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, Constant.WXAPPID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Map<String, Object> params = result(resp);
        // A reply that is not a SendAuth.Resp but has errCode 0 gets status 0 from result, and
        // this branch then overwrites it with 1, with no message.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            params.put("code", ((SendAuth.Resp) resp).code);
        } else {
            params.put("status", 1);
        }
        CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_WX_AUTH_RESULT, params);
    }

    /** status按errCode填写，失败时带上message */
    static Map<String, Object> result(BaseResp resp) {
        Map<String, Object> params = new HashMap<>();
        // For example, errCode 0 gives status 0 alone, and -2 gives status 1 with errStr or, if
        // errStr is null, "errCode -2".
        params.put("status", resp.errCode == BaseResp.ErrCode.ERR_OK ? 0 : 1);
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            params.put("message", resp.errStr != null ? resp.errStr : "errCode " + resp.errCode);
        }
        return params;
    }
}
