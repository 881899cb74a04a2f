/*
 * Reports app launch, registration, payment and role creation to GismSDK. Launch, registration and
 * payment are also logged through StatisticsHelper.payEventRecord under the uc app id. Setup
 * happens in onApplicationCreate, which reads the app id and name via XmlUtil, takes the union
 * channel from the "init" service and calls GismSDK.init. mAppId stays null until that runs.
 * Payments pass through the inherited reportPayWithServer, and the GismSDK pay event is built in
 * realReportPay.
 */
package com.seldalor.statistics.impl.uc;

import android.app.Application;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.common.bean.SdkInfo;
import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.statistics.StatisticsHelper;
import com.seldalor.statistics.base.BasePartners;
import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismEvent;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.GismSDK;

public class UCNewStatistics extends BasePartners {

    private String mAppId;

    @Override
    public void onApplicationCreate(Application application) {
        GismSDK.debug();
        mAppId = XmlUtil.getStringValue(application, "uc_appid");
        String uc_name = XmlUtil.getStringValue(application, "analysis_appname");
        InitService initService = (InitService) Api.getSystemServiceName("init");
        SdkInfo sdkInfo = initService.getSdkInfo();
        GismSDK.init(GismConfig.newBuilder(application)
                .appID(mAppId)
                .appName(uc_name)
                .appChannel(sdkInfo.getUnionChannel())
                .build());
        HmLogUtils.d("uc Proxy 初始化init uc_appid = " + mAppId + " uc_name = " + uc_name);
    }

    @Override
    public void active() {
        super.active();
        GismSDK.onLaunchApp();
        StatisticsHelper.payEventRecord("uc_active_offical", mAppId, null);
        HmLogUtils.d("uc Proxy active ");
    }

    @Override
    public void register(String arg) {
        String registerType = "fast_register";
        // A null arg falls back to "fast_register"; otherwise the caller's string is sent
        // unchanged as the register type.
        if (arg != null) {
            registerType = arg;
        }
        GismEvent registerEvent = GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true)
                .registerType(registerType)
                .build();
        GismSDK.onEvent(registerEvent);
        StatisticsHelper.payEventRecord("uc_register_officail", mAppId, null);
        HmLogUtils.d("uc Proxy register");
    }

    @Override
    public void payComplete(SdkPayInfo sdkPayInfo) {
        if (sdkPayInfo == null) return;
        reportPayWithServer(sdkPayInfo);
    }

    @Override
    protected String getThirdAppId() {
        return mAppId;
    }

    /**
     * The Gism pay event and the payment record both use the copy that copySdkPayInfo returns for
     * what. The event amount is total_charge divided by 100, e.g. 1200 gives 12, and the product
     * name becomes the content name.
     */
    protected void realReportPay(SdkPayInfo sdkPayInfo, int what) {
        SdkPayInfo copyPayInfo = copySdkPayInfo(sdkPayInfo, what);
        GismEvent BuilderEvent = GismEventBuilder.onPayEvent()    //付费事件
                .isPaySuccess(true) //是否成功
                .payAmount(copyPayInfo.getTotal_charge() / 100) // 金额
                .contentName(copyPayInfo.getProduct_name())
                .build();
        GismSDK.onEvent(BuilderEvent);
        HmLogUtils.d("uc Proxy payComplete");
        StatisticsHelper.payEventRecord("uc_pay_officail", mAppId, copyPayInfo);
    }

    @Override
    public void createRole(SdkRoleInfo sdkRoleInfo) {
        // Sends a role event built without any fields from sdkRoleInfo. Unlike the other events,
        // it makes no payEventRecord call.
        GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
        HmLogUtils.d("uc Proxy createRole");
    }

}
