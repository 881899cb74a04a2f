/*
 * Common base for the Alipay channels. pay performs the shared PayManager setup, then posts the
 * dl_sdk_pay_alipay_click event. If pay is called on the UI thread, startPay has already run by
 * the time the event is posted.
 */
package com.seldalor.pay.internal.ali;

import android.app.Activity;

import com.seldalor.annotation.EventPoint;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.pay.internal.PayManager;

import org.json.JSONObject;

public abstract class BaseAlipay extends PayManager {

    @EventPoint(event = "dl_sdk_pay_alipay_click")
    @Override
    public void pay(Activity activity, JSONObject dataObject, CommonCallback<Object> callBack) {
        super.pay(activity, dataObject, callBack);
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_pay_alipay_click", ""));
    }

}
