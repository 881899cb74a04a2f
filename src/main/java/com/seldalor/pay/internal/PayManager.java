/*
 * Shared base for the payment channels. pay stores the activity, the order JSON and the callback,
 * and copies the known JSON fields into a new PayModel. It then hands control to the subclass's
 * startPay on the UI thread. Subclasses read mActivity, mPayModel and mCallBack inside startPay,
 * so pay must run first to set them.
 */
package com.seldalor.pay.internal;

import android.app.Activity;

import com.seldalor.common.callback.CommonCallback;

import org.json.JSONObject;

public abstract class PayManager implements IPay{
    protected Activity mActivity;
    protected JSONObject mDataObject;
    protected CommonCallback<Object> mCallBack;
    protected PayModel mPayModel;

    @Override
    public void pay(Activity activity, JSONObject dataObject, CommonCallback<Object> callBack) {
        this.mActivity = activity;
        this.mDataObject = dataObject;
        this.mCallBack = callBack;
        // The model is rebuilt on every call, so a reused instance keeps only the latest order.
        // Missing keys give the org.json defaults, and optJSONObject gives null.
        mPayModel = new PayModel();
        mPayModel.order_sn = mDataObject.optString("order_sn");
        mPayModel.pay_url = mDataObject.optString("pay_url");
        mPayModel.callback_url = mDataObject.optString("callback_url");
        mPayModel.payment_type_id = mDataObject.optInt("payment_type_id");
        mPayModel.source_url = mDataObject.optString("source_url");
        mPayModel.referer = mDataObject.optString("referer");
        mPayModel.is_sys_web = mDataObject.optInt("is_sys_web");
        mPayModel.h5_pay_info = mDataObject.optJSONObject("h5_pay_info");
        // startPay starts activities and touches views, so it is posted to the UI thread. If pay
        // is already running on that thread, runOnUiThread runs it immediately.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPay();
            }
        });
    }

    protected abstract void startPay();


}
