/*
 * Contract for every payment channel: start a payment from an activity, the order JSON and a
 * result callback, and receive activity results forwarded to the channel.
 */
package com.seldalor.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.seldalor.common.callback.CommonCallback;

import org.json.JSONObject;

public interface IPay {
    void pay(Activity activity, JSONObject dataObject, CommonCallback<Object> callBack);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
