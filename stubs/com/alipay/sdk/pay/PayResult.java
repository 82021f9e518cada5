/* Stand-in for the Alipay SDK (billing): every payment answers unpaid (resultStatus 6001) unless a test sets another status. */
package com.alipay.sdk.pay;

import android.text.TextUtils;

/** Reads "key={value}" pairs of a payment answer. */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Memo is not kept here, unlike the Alipay demo's PayResult.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            }
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
