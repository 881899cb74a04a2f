// Stand-in for Alipay's client SDK class com.alipay.sdk.app.PayTask (alipaySdk), which is not served by Maven Central.
// Only the members the SDK calls. No Alipay app here: every payment answers as cancelled by the user (resultStatus 6001),
// never paid, unless a test's own call sets another status through setResultStatusForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String sResultStatus = "6001";

    /** Test hook: the resultStatus the next pay(...) calls answer with (the real SDK's codes, e.g. 6001 cancel, 4000 fail). */
    public static void setResultStatusForTest(String resultStatus) {
        sResultStatus = resultStatus;
    }

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Same result string form as the real SDK: resultStatus={..};memo={..};result={..} */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = sResultStatus;
        String memo = "6001".equals(status) ? "操作已经取消。" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
