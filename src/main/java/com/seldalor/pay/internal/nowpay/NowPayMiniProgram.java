/*
 * Mini-program payment through BramelioPlugin. The request passed to the plugin is the url field
 * of h5_pay_info, and the plugin is configured with environment 0 and the default loading view.
 * The receiver only shows a WeChat install prompt for code 01 with error PE007, then releases the
 * plugin. No other outcome is reported.
 */
package com.seldalor.pay.internal.nowpay;

import android.content.Intent;
import android.widget.Toast;

import com.seldalor.pay.internal.PayManager;
import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

/**
 * nowPay 小程序支付
 * nowpay 已经被弃用
 */
@Deprecated
public class NowPayMiniProgram extends PayManager{

    @Override
    protected void startPay() {
        // h5_pay_info comes from optJSONObject in PayManager, so this line depends on the order
        // JSON carrying that object.
        String requestMessage = mPayModel.h5_pay_info.optString("url");
        BramelioPlugin mIpaynowplugin = BramelioPlugin.getInstance().init(mActivity);
        try {
            mIpaynowplugin.setMiniProgramEnv(0)
            .setCustomLoading(mIpaynowplugin.getDefaultLoading())
                    .setCallResultReceiver(new ReceivePayResult() {
                        @Override
                        public void onBramelioTransResult(ResponseParams response) {
                            String respCode = response.respCode;
                            String errorCode = response.errorCode;
                            if (respCode.equals("01") && errorCode.equals("PE007")) {
                                Toast.makeText(mActivity, "请先安装微信", Toast.LENGTH_LONG).show();
                            }
                            // The plugin is released after each result, whatever the response
                            // code.
                            mIpaynowplugin.onActivityDestroy();
                        }
                    })
                    .pay(requestMessage);
        }catch (Exception e){
            // Any exception while configuring or launching is reported to the user as WeChat not
            // being installed.
            Toast.makeText(mActivity, "请先安装微信", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing
    }
}
