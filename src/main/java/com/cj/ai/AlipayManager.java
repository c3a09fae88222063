/*
 * Singleton that runs an Alipay payment for the activity given to setActivity and reports the
 * outcome to Flutter as an event whose status is 0 for success and 1 otherwise.
 */
package com.cj.ai;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

public class AlipayManager {
    private static AlipayManager instance;
    private Activity mActivity;

    public static synchronized AlipayManager getInstance() {
        if (instance == null) {
            instance = new AlipayManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /** 支付须在子线程调用，结果以flutter_event_ali_pay_result返回，resultStatus为9000时成功 */
    public void pay(final String orderInfo) {
        // Null or empty order info is reported as a failure at once, without calling the SDK.
        if (TextUtils.isEmpty(orderInfo)) {
            Map<String, Object> params = new HashMap<>();
            params.put("status", 1);
            params.put("message", "订单信息为空");
            CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_ALI_PAY_RESULT, params);
            return;
        }
        // payV2 blocks until the payment ends, so it runs on its own thread; emitEvent posts the
        // reply back to the main thread.
        new Thread(() -> {
            Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
            Map<String, Object> params = new HashMap<>(result);
            // The SDK's result map is passed on whole with status added: resultStatus "9000" gives
            // 0, and any other value, including a missing one, gives 1.
            params.put("status", "9000".equals(result.get("resultStatus")) ? 0 : 1);
            CrossPlatformManager.emitEvent(Constant.FLUTTER_EVENT_ALI_PAY_RESULT, params);
        }).start();
    }
}
