/*
 * Sends app activation, registration, payment, role-level and page pause/resume events to
 * TurboAgent. Activation, registration, payment and payment timeout are also recorded through
 * StatisticsHelper.payEventRecord under the ks app id. onCreate builds the TurboConfig from
 * XmlUtil values and from the "init" service's channel and OAID, so it must run before the other
 * TurboAgent calls. Payments pass through the inherited reportPayWithServer, and the TurboAgent
 * pay report is made in realReportPay.
 */
package com.seldalor.statistics.impl.kuaishou;

import android.app.Activity;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.common.bean.SdkInfo;
import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.statistics.StatisticsHelper;
import com.seldalor.statistics.base.BasePartners;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class KuaiShouNewStatistics extends BasePartners {

    //是否全量上报，默认1
    private static final String KS_FULL_REPORT="KS_FULL_REPORT";
    /**
     * Starts as "1" but onCreate replaces it with whatever XmlUtil returns for KS_FULL_REPORT.
     */
    private String mKsFullReport="1";
    private String oaid;
    private String ksAppid;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        InitService initService = (InitService) Api.getSystemServiceName("init");
        SdkInfo sdkInfo = initService.getSdkInfo();
        String unionChannel = sdkInfo.getUnionChannel();
        String ks_appname = XmlUtil.getStringValue(mActivity, "analysis_appname");
        mKsFullReport = XmlUtil.getStringValue(mActivity,KS_FULL_REPORT);
        oaid = initService.getDeviceInfo().getOaid();
        ksAppid = XmlUtil.getStringValue(mActivity, "ks_appid");
        // A null OAID or the value "0" both become an empty string, so the log line shows neither.
        if (oaid == null || oaid.equals("0")) {
            oaid = "";
        }
        HmLogUtils.d("kuaishou初始化："+ksAppid+ " appname："+ks_appname
                + " oaid："+oaid +" mKsFullReport: "+mKsFullReport);
        TurboConfig config = TurboConfig.TurboConfigBuilder.create(mActivity)
                .setAppId(ksAppid)
                .setAppName(ks_appname)
                .setAppChannel(unionChannel)
                .setEnableDebug(true)
                .build();
        TurboAgent.init(config);

    }

    @Override
    public void active() {
        super.active();
        HmLogUtils.d("kuaishou激活");
        TurboAgent.onAppActive();
        StatisticsHelper.payEventRecord("ks_active_officail", ksAppid,null);
    }

    @Override
    public void register(String arg) {
        TurboAgent.onRegister();
        StatisticsHelper.payEventRecord("ks_register_officail",ksAppid,null);
    }
    @Override
    public void payComplete(SdkPayInfo sdkPayInfo) {
        if (sdkPayInfo == null) return;
        reportPayWithServer(sdkPayInfo);
    }

    @Override
    protected void realReportPay(SdkPayInfo sdkPayInfo, int amountPercent) {
        // The TurboAgent amount and the record both come from the object copySdkPayInfo returns
        // for amountPercent, not from sdkPayInfo itself.
        SdkPayInfo copyPayInfo = copySdkPayInfo(sdkPayInfo, amountPercent);
        // The charge is divided by 100 before reporting, e.g. a total_charge of 600 is sent as 6.
        TurboAgent.onPay(copyPayInfo.getTotal_charge() / 100);
        HmLogUtils.d("kuaishou payComplete");
        StatisticsHelper.payEventRecord("ks_pay_officail",ksAppid,copyPayInfo);
    }

    @Override
    protected String getThirdAppId() {
        return ksAppid;
    }


    @Override
    protected void reportPayOverTime(SdkPayInfo sdkPayInfo) {
        StatisticsHelper.payEventRecord("ks_pay_time_out",ksAppid,sdkPayInfo);
    }

    @Override
    public void upgrade(SdkRoleInfo sdkRoleInfo) {
        // Integer.parseInt throws NumberFormatException when the role level is null or not a whole
        // number, e.g. "12a", so only numeric levels reach TurboAgent.
        TurboAgent.onGameUpgradeRole(Integer.parseInt(sdkRoleInfo.getRole_level()));
    }
    @Override
    public void onResume() {
        super.onResume();
        TurboAgent.onPageResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        TurboAgent.onPagePause(mActivity);
    }


}
