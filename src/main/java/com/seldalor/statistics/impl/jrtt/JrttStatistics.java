/*
 * Records active and register events to the server and sends launch and login custom events
 * through JrttCommonHelper. For a pay, it first asks the server through getJrttInfo, passing the
 * order details. If told to report, it sends a pay conversion event and records the pay with the
 * amount the server returned; otherwise it records only the callback type. If the query fails, the
 * pay is reported with the order's full charge.
 */
package com.seldalor.statistics.impl.jrtt;

import android.app.Application;
import android.text.TextUtils;

import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.statistics.StatisticsHelper;
import com.seldalor.statistics.base.BasePartners;
import com.seldalor.statistics.common.JrttCommonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日头条（巨量引擎）统计，支付回传规则由服务器决定
 */
public class JrttStatistics extends BasePartners {
    private String mAppId;
    private JrttCommonHelper mJrttHelper;

    @Override
    public void onApplicationCreate(Application application) {
        mAppId = XmlUtil.getStringValue(application, "jrtt_appid");
        mJrttHelper = new JrttCommonHelper(application);
        HmLogUtils.d("jrtt 初始化 jrtt_appid = " + mAppId);
    }

    @Override
    public void active() {
        StatisticsHelper.payEventRecord(StatisticsHelper.JRTT_ACTIVE_OFFICIAL, mAppId, null);
        // mJrttHelper is created in onApplicationCreate. Before that, active and login skip the
        // custom event, but active still records to the server.
        if (mJrttHelper != null) {
            mJrttHelper.onCustomEvent(JrttCommonHelper.EventKey.MICROGAME_APP_LAUNCH);
        }
    }

    @Override
    public void register(String userID) {
        StatisticsHelper.payEventRecord(StatisticsHelper.JRTT_REGISTER_OFFICAL, mAppId, null);
    }

    @Override
    public void login(String userID, SdkUserInfo unionUserInfo) {
        if (mJrttHelper != null) {
            mJrttHelper.onCustomEvent(JrttCommonHelper.EventKey.MICROGAME_APP_LOGIN);
        }
    }

    @Override
    public void payComplete(final SdkPayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("statistics_id", mAppId);
        map.put("user_id", payInfo.getUser_id());
        map.put("pay_order_sn", payInfo.getOut_trade_no());
        map.put("pay_money", payInfo.getTotal_charge());
        StatisticsHelper.getJrttInfo(map, new CommonCallback<JrttReportInfo>() {
            @Override
            public void onSuccess(JrttReportInfo info) {
                if (info.isIs_report()) {
                    reportPay(payInfo, info.getPay_money());
                } else {
                    // An empty callback_type falls back to JRTT_TIMES_CONTROL_FORBID, so a typed
                    // record is still written.
                    String type = TextUtils.isEmpty(info.getCallback_type()) ? StatisticsHelper.JRTT_TIMES_CONTROL_FORBID : info.getCallback_type();
                    StatisticsHelper.payEventRecord(type, mAppId, payInfo);
                }
            }

            @Override
            public void onFailure(String msg) {
                HmLogUtils.d("jrtt getJrttInfo onFailure " + msg);
                // When the query fails, the order's own total charge is used, so the pay is still
                // reported.
                reportPay(payInfo, payInfo.getTotal_charge());
            }
        });
    }

    /**
     * payMoney is in cents and uses integer division, so 1999 gives a pay_amount of 19 in the
     * conversion event. The server record gets copySdkPayInfo(payInfo, payMoney).
     */
    private void reportPay(SdkPayInfo payInfo, int payMoney) {
        JSONObject param = new JSONObject();
        try {
            param.put("pay_amount", payMoney / 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConvertReportHelper.onEventV3(JrttCommonHelper.EventKey.ACTIVE_PAY, param);
        StatisticsHelper.payEventRecord(StatisticsHelper.JRTT_PAY_OFFICAL, mAppId, copySdkPayInfo(payInfo, payMoney));
    }
}
