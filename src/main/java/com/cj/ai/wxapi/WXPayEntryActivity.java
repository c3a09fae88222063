/*
 * Keeps WXEntryActivity's intent handling but emits the pay event with only result's status and
 * message, never a code.
 */
package com.cj.ai.wxapi;

import com.cj.ai.Constant;
import com.cj.ai.CrossPlatformManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** 微信支付回调的界面：支付结果以flutter_event_wx_pay_result返回 */
public class WXPayEntryActivity extends WXEntryActivity {
    @Override
    public void onResp(BaseResp resp) {
        CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_WX_PAY_RESULT, result(resp));
    }
}
