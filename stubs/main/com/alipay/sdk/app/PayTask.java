/* Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask), a billing service: it takes no payment and always answers unpaid. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Runs off the main thread, as Alipay's does; "9000" (paid) is never answered. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付未完成（支付宝替身不收款）");
        return result;
    }
}
