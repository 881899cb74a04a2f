/*
 * Implements the "pay" service. On creation it re-checks orders saved in PayDao and reports the
 * paid ones. It tracks login state from the login and logout callbacks. pay gates a purchase
 * behind a login check and a server anti-addiction check before opening PayActivity. isLogin and
 * platUserId are set by onSecondLogin and cleared by onLogout, so pay can only proceed after
 * onSecondLogin has run. mActivity, stored at creation, hosts PayActivity, while dialogs and
 * toasts use the Activity passed to pay.
 */
package com.seldalor.pay;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.seldalor.addiction.api.AddictionService;
import com.seldalor.annotation.EventPoint;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.utils.AssembleUtils;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.pay.api.PayService;
import com.seldalor.route.Api;
import com.seldalor.route.annotation.Service;
import com.seldalor.route.lifecycle.ServiceLifecycleWrapper;
import com.seldalor.statistics.api.StatisticsService;

import java.util.List;

import org.json.JSONObject;

@Service(name = "pay")
public class PayServiceImpl extends ServiceLifecycleWrapper implements PayService {
    //user is login
    private boolean isLogin;
    private String platUserId;
    private Activity mActivity;

    @Override
    public void onServiceCreate(Activity context) {
        mActivity = context;
        PayDao payDao = new PayDao(context);
        List<SdkPayInfo> payInfoList = payDao.selectAll();
        // Rows are deleted right after being read and before any status reply arrives, so each
        // stored order is checked once per service creation whatever the outcome.
        payDao.deleteAll();
        if (payInfoList.isEmpty()) {
            return;
        }
        // re-check orders stored before and report the ones that were paid
        for (final SdkPayInfo item : payInfoList) {
            PayHttpHelper.getPayState(item.getOut_trade_no(), new CommonCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // Only a paid order raises the success event and the statistics report; unpaid
                    // orders and failed requests (empty onFailure) end here.
                    if (aBoolean) {
                        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_alipay_pay_suc"));
                        StatisticsService statisticsService = (StatisticsService) Api.getSystemServiceName("statistics");
                        statisticsService.payComplete(item);
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
    }

    @Override
    public void onSecondLogin(SdkUserInfo userInfo) {
        isLogin = true;
        platUserId = userInfo.getPlatform_user_id();
    }

    @Override
    public void onLogout() {
        isLogin = false;
        platUserId = null;
    }

    @Override
    @EventPoint(event = "dl_sdk_pay_api_call")
    public void pay(Activity context, final SdkPayInfo payInfo) {
        // Before onSecondLogin there is no platUserId, so it logs, still fires the api-call event
        // with an empty payload, and returns without any request.
        if (!isLogin) {
            HmLogUtils.e("用户未登录");
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_pay_api_call", ""));
            return;
        }
        // A non-cancelable progress dialog covers the anti-pay request; both callbacks hide it
        // first.
        UiUtil.showProgressDialog(context, false);
        //判断用户是否支付的防沉迷
        PayHttpHelper.checkAntiPay(platUserId, payInfo.getTotal_charge(), new CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                UiUtil.hideProgressDialog();
                if (jsonObject.optBoolean("status")) {
                    //可以支付
                    startPay(payInfo);
                } else {
                    int antiType = jsonObject.optInt("user_anti_type");
                    AddictionService addictionService = (AddictionService) Api.getSystemServiceName("addiction");
                    // Branch order matters. antiType 0 opens PayActivity with the notify text only
                    // when forced anti-addiction is off. With it on, antiType 0 falls to the toast
                    // and real-name prompt below. For example, antiType 0 with isForceWallow true
                    // gives a toast plus openRealName("pay"). Any value other than 0 or 1 only
                    // shows the toast.
                    if (antiType == 0 && !addictionService.isForceWallow()) {
                        //用户可以提示游客用户是否实名认证
                        PayActivity.actionStart(mActivity, payInfo, jsonObject.optInt("user_anti_type"), jsonObject.optString("notify"));
                    } else if (antiType == 1) {
                        //未成年并且不是游客
                        AssembleUtils.addEvent("minor_pay_forbid");
                        final Dialog dialog = new Dialog(context, R.style.simple_dialog);
                        dialog.setContentView(R.layout.dlhm_dialog_pay_prevent);
                        // Not cancelable, so the know button is the only way out; it records a
                        // click event before dismissing.
                        dialog.setCancelable(false);
                        TextView tvTips = dialog.findViewById(R.id.dlhm_tv_tips);
                        tvTips.setText(jsonObject.optString("notify"));
                        dialog.findViewById(R.id.dlhm_tv_know).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AssembleUtils.addEvent("minor_pay_forbid_sure_click");
                                dialog.dismiss();
                            }
                        });
                        AssembleUtils.addEvent("minor_pay_forbid_page_open");
                        dialog.show();
                    } else if (antiType == 0){
                        //提示游客需实名
                        UiUtil.showShortToast(context,jsonObject.optString("notify"));
                        addictionService.openRealName("pay");
                        AssembleUtils.addEvent("tourist_pay_forbid");
                    } else {
                        //禁止支付
                        UiUtil.showShortToast(context, jsonObject.optString("notify"));
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog();
                UiUtil.showShortToast(context, msg);
            }
        });
        // Runs as soon as the request is queued, not after its reply, so this event fires whatever
        // the check later returns.
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_pay_api_call", ""));
    }

    private void startPay(SdkPayInfo payInfo) {
        // Opens payment from mActivity, the Activity given at service creation, not from the one
        // passed to pay.
        PayActivity.actionStart(mActivity, payInfo);
    }
}
