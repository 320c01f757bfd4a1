// Stand-in for the Alipay SDK's PayTask (billing): every order comes back unpaid, as if the user
// had cancelled. Only a test may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile Map<String, String> answer;

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo is ignored; the real call pays it.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (answer != null) {
            result.putAll(answer);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
            result.put("result", "");
        }
        return result;
    }

    /**
     * For tests only; null restores the unpaid answer.
     */
    public static void setAnswer(Map<String, String> map) {
        answer = map;
    }
}
