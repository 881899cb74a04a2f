/*
 * Alipay app payment through BramelioPlugin. startPay initialises the plugin with the activity,
 * attaches the default loading view and a result receiver, then pays with pay_url. The receiver
 * turns the response code into a status line for the debug log and posts a cancel event for code
 * 02. It shows an install prompt for code 01 with error PE007, then releases the plugin. Results
 * go only to the log and the event bus, not to mCallBack.
 */
package com.seldalor.pay.internal.nowpay;

import android.content.Intent;
import android.widget.Toast;

import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.pay.internal.ali.BaseAlipay;
import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

/**
 * nowpay 阿里app支付
 * nowpay 已经被弃用
 */
@Deprecated
public class NowPayAliPay extends BaseAlipay{

    @Override
    protected void startPay() {
        // The plugin instance is initialised with the current activity and captured by the
        // receiver below so it can release itself.
        BramelioPlugin mIpaynowplugin = BramelioPlugin.getInstance().init(mActivity);
        try {
            mIpaynowplugin.setCustomLoading(mIpaynowplugin.getDefaultLoading())
                    .setCallResultReceiver(new ReceivePayResult() {
                        @Override
                        public void onBramelioTransResult(ResponseParams responseParams) {
                            String respCode = responseParams.respCode;
                            String errorCode = responseParams.errorCode;

                            // errorCode 为 PE007 时提示先安装支付宝
                            if (respCode.equals("01") && errorCode.equals("PE007")) {
                                Toast.makeText(mActivity, "请先安装支付宝", Toast.LENGTH_LONG).show();
                            }

                            String errorMsg = responseParams.respMsg;

                            // Worked example: respCode 01, errorCode E1 and respMsg timeout give
                            // 交易状态:失败, a newline, then 错误码:E1原因:timeout. No separator is inserted
                            // between the code and 原因.
                            StringBuilder temp = new StringBuilder();
                            switch (respCode) {
                                case "00":
                                    // 支付成功
                                    temp.append("交易状态:成功");
                                    break;
                                case "02":
                                    // 用户取消
                                    temp.append("交易状态:取消");
                                    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_alipay_pay_cancel"));
                                    break;
                                case "01":
                                    // 支付失败
                                    temp.append("交易状态:失败")
                                            .append("\n")
                                            .append("错误码:")
                                            .append(errorCode)
                                            .append("原因:" + errorMsg);
                                    break;
                                case "03":
                                    temp.append("交易状态:未知")
                                            .append("\n")
                                            .append("原因:")
                                            .append(errorMsg);
                                    break;
                                // Any code other than 00 to 03 logs the raw respCode and respMsg.
                                default:
                                    temp.append("respCode=")
                                            .append(respCode)
                                            .append("\n")
                                            .append("respMsg=")
                                            .append(errorMsg);
                                    break;
                            }
                            HmLogUtils.d("nowpay支付宝："+temp);
                            // The plugin is released after each result, whichever branch ran.
                            mIpaynowplugin.onActivityDestroy();
                        }
                    })
                    .pay(mPayModel.pay_url);
        } catch (Exception e) {
            // Any exception while configuring or starting the plugin is reported to the user as
            // Alipay not being installed.
            Toast.makeText(mActivity, "请先安装支付宝", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing
    }
}
