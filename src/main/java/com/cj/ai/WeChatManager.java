/*
 * Singleton that registers the app with the WeChat SDK and sends login and payment requests to it.
 * Both requests are only handed over through sendReq; no result comes back through this class.
 */
package com.cj.ai;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatManager {
    //注册在腾讯的唯一标识
    private static IWXAPI mWxApi;
    private static WeChatManager instance;

    public static synchronized WeChatManager getInstance() {
        if (instance == null) {
            instance = new WeChatManager();
        }
        return instance;
    }
    WeChatManager() {
        // registerApp runs once, when getInstance first builds the instance, before any request is
        // sent.
        mWxApi = WXAPIFactory.createWXAPI(AIApplication.getContext(), null);
        mWxApi.registerApp(Constant.WXAPPID);
    }
    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // Scope and state both come from Constant.
        req.scope = Constant.WX_AUTH_SCOPE;
        req.state = Constant.WX_AUTH_STATE;
        mWxApi.sendReq(req);
    }

    /**
     * Copies the server-issued fields of the app's PayReq into the SDK request, taking appId from
     * Constant rather than from payReq.
     */
    public void sendPayRequest(PayReq payReq) {
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        req.appId = Constant.WXAPPID;
        req.partnerId = payReq.getPartnerid(); // 微信支付分配的商户号
        req.prepayId = payReq.getPrepayid(); // 微信返回的支付交易会话ID
        req.packageValue = "Sign=WXPay"; // 暂填写固定值Sign=WXPay
        req.nonceStr = payReq.getNoncestr(); // 随机字符串
        req.timeStamp = payReq.getTimestamp(); // 时间戳
        req.sign = payReq.getSign(); // 签名
        mWxApi.sendReq(req);
    }
}
