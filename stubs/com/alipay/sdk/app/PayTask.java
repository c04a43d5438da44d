// Stand-in for the Alipay SDK (payment service, not served): no payment can be made; every payment answers cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** The order is never paid here: resultStatus 6001 (cancelled by the user). */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available here (stand-in): payment cancelled");
        return result;
    }
}
