/*
 * Public entry point for starting a payment from an Activity with the given SdkPayInfo.
 */
package com.seldalor.pay.api;

import android.app.Activity;

import com.seldalor.common.bean.SdkPayInfo;

public interface PayService {
    void pay(Activity activity, SdkPayInfo payInfo);
}
