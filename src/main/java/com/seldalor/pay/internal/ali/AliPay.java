/*
 * Native Alipay app payment. startPay runs the blocking PayTask.pay call on a pool thread and
 * hands the raw result string back through payHandler. handleMessage parses that string with
 * PayResult, then maps the status to the callback and to an analytics event.
 */
package com.seldalor.pay.internal.ali;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.ThreadPoolUtil;
import com.seldalor.common_utils.HmLogUtils;

public class AliPay extends BaseAlipay{
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created with the Looper of the thread that constructs this object, so handleMessage and the
     * callbacks run on that thread. The object must therefore be built on a thread with a Looper,
     * such as the main thread.
     */
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    HmLogUtils.d("alipay payResult: "+payResult);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // Only status 9000 reaches onSuccess. Every other status, including 8000 and
                    // 6001, calls onFailure with null, and the branches differ only in the event
                    // they post.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        HmLogUtils.d("alipay success");
                        mCallBack.onSuccess("成功");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        HmLogUtils.d("alipay in process");
                        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_alipay_fail_8000"));
                        mCallBack.onFailure(null);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        HmLogUtils.d("cancel");
                        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_alipay_pay_cancel"));
                        mCallBack.onFailure(null);
                    } else {
                        HmLogUtils.d("alipay fail");
                        // The raw status is appended to the event name; for example, status 4000
                        // posts dl_sdk_alipay_fail_4000.
                        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_alipay_fail_"+resultStatus));
                        mCallBack.onFailure(null);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void startPay() {
        // PayTask.pay blocks until the payment flow ends, so it must not run on the UI thread.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                String payResult = alipay.pay(mPayModel.pay_url, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = payResult;
                // The message moves the result back to payHandler's thread before any callback
                // runs.
                payHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing
    }
}
