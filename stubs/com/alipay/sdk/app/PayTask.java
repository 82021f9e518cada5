/* Stand-in for the Alipay SDK (billing): every payment answers unpaid (resultStatus 6001) unless a test sets another status. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "6001";
    /** The order info of the last payment, as Alipay would get it; tests read it. */
    public static String lastPayInfo;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status that the next payments answer with. */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    /**
     * Returns at once with no payment screen; Alipay's pay blocks while the user pays.
     */
    public String pay(String payInfo, boolean isShowPayLoading) {
        lastPayInfo = payInfo;
        return "resultStatus={" + resultStatus + "};memo={" + ("9000".equals(resultStatus) ? "" : "用户中途取消")
                + "};result={" + ("9000".equals(resultStatus) ? payInfo : "") + "}";
    }

    public String getVersion() {
        return "15.0.0";
    }
}
