// Stand-in for the Alipay SDK's PayTask (billing). No Alipay app or server is reachable here: every
// payment answers unpaid (resultStatus 6001, cancelled by the user). Only a test's own call to
// answerPaid makes the next payments answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    public static void answerPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        // Echoes orderInfo; Alipay puts its own response here and adds a memo.
        result.put("result", orderInfo);
        return result;
    }
}
