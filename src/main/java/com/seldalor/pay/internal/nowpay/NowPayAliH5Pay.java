/*
 * Opens pay_url with an ACTION_VIEW intent. If nothing can handle it, the channel logs the error,
 * prompts the user to install Alipay and posts a not-installed event. Unlike AliH5Pay, it posts no
 * jump event on success and never uses the callback.
 */
package com.seldalor.pay.internal.nowpay;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.pay.internal.ali.BaseAlipay;

public class NowPayAliH5Pay extends BaseAlipay {

    @Override
    protected void startPay() {
        try {
            Intent aliIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mPayModel.pay_url));
            mActivity.startActivity(aliIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "请先安装支付宝", Toast.LENGTH_SHORT).show();
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_alipay_not_install"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing
    }
}
