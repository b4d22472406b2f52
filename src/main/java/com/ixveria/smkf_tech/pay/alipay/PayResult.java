package com.ixveria.smkf_tech.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果。The SDK answers with "resultStatus={..};memo={..};result={..}"; this splits
 * that string. A missing part reads as "".
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        resultStatus = gatValue(rawResult, "resultStatus");
        result = gatValue(rawResult, "result");
    }

    /**
     * The value between "key={" and the "}" that ends the part. The result part may itself hold
     * "}" characters, so the part ends at "};" or, for the last part, at the final "}".
     */
    private static String gatValue(String raw, String key) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        String prefix = key + "={";
        int at;
        if (raw.startsWith(prefix)) {
            at = 0;
        } else {
            at = raw.indexOf(";" + prefix);
            if (at < 0) {
                return "";
            }
            at++;
        }
        int start = at + prefix.length();
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf('}');
        }
        return end < start ? "" : raw.substring(start, end);
    }

    /** "9000" 支付成功, "8000" 处理中, 其他为未支付或失败。 */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
