/*
 * Forwards game lifecycle events to the TurboAgent SDK and mirrors activation, registration and
 * payment into StatisticsHelper.payEventRecord, keyed by the ks_appid value. onCreate has to run
 * first: it reads the app id, app name and full-report flag from XmlUtil, takes the OAID and union
 * channel from the "init" service, and initializes TurboAgent. active() stores the first
 * activation time in preferences. When full reporting is "0", payComplete asks checkCanReportLocal
 * to compare that stored time with the switch entity's ks_time day limit before it reports a
 * payment.
 */
package com.seldalor.statistics.impl.kuaishou;

import android.app.Activity;
import android.text.TextUtils;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.common.bean.SdkInfo;
import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common.bean.SdkSwitchEntity;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.statistics.StatisticsHelper;
import com.seldalor.statistics.base.BasePartners;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class KuaiShouStatistics extends BasePartners {
    private String ksAppid;
    private String oaid;
    private static final String KS_FULL_REPORT = "KS_FULL_REPORT";
    /**
     * Only the exact value "0" turns on the local payment rule; any other value read in onCreate,
     * including null, reports every payment.
     */
    private String mKsFullReport = "1";

    @Override
    public void onCreate(Activity context) {
        super.onCreate(context);
        InitService initService = (InitService) Api.getSystemServiceName("init");
        SdkInfo sdkInfo = initService.getSdkInfo();
        String unionChannel = sdkInfo.getUnionChannel();
        String ks_appname = XmlUtil.getStringValue(mActivity, "analysis_appname");
        mKsFullReport = XmlUtil.getStringValue(mActivity, KS_FULL_REPORT);
        this.oaid = initService.getDeviceInfo().getOaid();
        ksAppid = XmlUtil.getStringValue(mActivity, "ks_appid");
        // A null or "0" OAID becomes an empty string, so the proxy below never returns null. The
        // proxy reads the field each time it is called, so it returns whatever oaid holds at that
        // moment.
        if (oaid == null || oaid.equals("0")) {
            oaid = "";
        }
        HmLogUtils.d("kuaishou初始化：" + ksAppid + " appname：" + ks_appname + " oaid：" + oaid + " mKsFullReport: " + mKsFullReport);
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(mActivity)
                .setAppId(ksAppid) // 在厂商申请的应用的appId
                .setAppName(ks_appname)
                .setAppChannel(unionChannel)
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        return oaid;
                    }
                })
                .setEnableDebug(true)
                .build());
    }

    @Override
    public void active() {
        //激活
        HmLogUtils.d("kuaishou激活");
        TurboAgent.onAppActive();
        // Runs after onAppActive and before the local record, so the stored first-activation time
        // exists before any payment is checked against it.
        firstActive();
        StatisticsHelper.payEventRecord("ks_active_officail", ksAppid, null); //激活
    }

    @Override
    public void register(String account) {
        //注册
        TurboAgent.onRegister();
        StatisticsHelper.payEventRecord("ks_register_officail", ksAppid, null); //注册
    }

    @Override
    public void payComplete(SdkPayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        // With the flag at "0", a payment is dropped once the ks_time window has passed;
        // checkCanReportLocal has already logged ks_pay_time_out in that case.
        if (TextUtils.equals(mKsFullReport, "0")) {
            boolean cancreportLocal = checkCanReportLocal(payInfo);
            if (!cancreportLocal) {
                HmLogUtils.d("kuaishou local rule not report");
                return;
            }
        }
        TurboAgent.onPay(payInfo.getTotal_charge()/100);
        HmLogUtils.d("kuaishou payComplete");
        // The local record gets the whole payInfo, not the amount divided by 100 that onPay
        // receives.
        StatisticsHelper.payEventRecord("ks_pay_officail", ksAppid, payInfo); //游戏内付费事件
    }

    @Override
    public void upgrade(SdkRoleInfo info) {
        //游戏内升级事件
        //角色等级
        TurboAgent.onGameUpgradeRole(Integer.parseInt(info.getRole_level()));
    }


    /**
     * Returns true, meaning report, when there is no switch entity or ks_time is 0. Otherwise
     * ks_time counts days from first activation. For example, ks_time 3 gives 259200 seconds, so a
     * payment 259200 or more seconds after the stored time is refused.
     */
    private boolean checkCanReportLocal(SdkPayInfo payInfo) {
        InitService initService = (InitService) Api.getSystemServiceName("init");
        SdkSwitchEntity sdkSwitchEntity = initService.getSwitchEntity();
        if (sdkSwitchEntity == null) {
            return true;
        }
        if (sdkSwitchEntity.ks_time != 0) {
            int firstActiveTime = PreferenceUtil.getInt(mActivity, "first_active_game_time");
            HmLogUtils.d("checkCanReportLocal:"+(System.currentTimeMillis() / 1000 - firstActiveTime)+"->"+sdkSwitchEntity.ks_time * 3600 * 24);
            if (System.currentTimeMillis() / 1000 - firstActiveTime >= sdkSwitchEntity.ks_time * 3600 * 24) {
                StatisticsHelper.payEventRecord("ks_pay_time_out", ksAppid, payInfo);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * The current time in epoch seconds is written only while the stored value is 0, so later
     * activations never move the window start.
     */
    private void firstActive() {
        int firstActiveTime = PreferenceUtil.getInt(mActivity, "first_active_game_time");
        if (firstActiveTime == 0) {
            PreferenceUtil.putInt(mActivity, "first_active_game_time", (int) (System.currentTimeMillis() / 1000));
        }
    }
}
