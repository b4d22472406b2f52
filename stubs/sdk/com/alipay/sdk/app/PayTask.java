/* Stand-in for the Alipay SDK (not served by any registry). There is no Alipay behind it: pay() answers
 * at once that the order was NOT paid (resultStatus 6001, the user left the cashier), or 4000 for an
 * empty order string; only a test calling setPaid(true) makes it answer 9000 (paid). The answer has
 * the SDK's result-string form: resultStatus={..};memo={..};result={..}. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Test hook: whether the following payments are answered as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Blocks like the real call, so callers run it off the main thread. */
    public String pay(String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4000};memo={订单参数错误};result={}";
        }
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
