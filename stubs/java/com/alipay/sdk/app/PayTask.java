// Stand-in for Alipay's client SDK class com.alipay.sdk.app.PayTask (alipaySdk), which is not served by Maven Central.
// Only the members the SDK calls. No Alipay app here: every payment answers as cancelled by the user (resultStatus 6001),
// never paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Same result string form as the real SDK: resultStatus={..};memo={..};result={..} */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Ignores orderInfo and isShowPayLoading and returns at once, while the real call opens
        // Alipay and waits for its answer.
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
