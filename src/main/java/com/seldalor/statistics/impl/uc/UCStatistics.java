/*
 * Reports game events to GismSDK and mirrors activation, registration and payment into
 * StatisticsHelper.payEventRecord under the uc_appid value. onApplicationCreate has to run before
 * the other methods, because it sets mAppId and initializes GismSDK with the app name and the
 * union channel from the "init" service. createRole sends a bare role event and writes no local
 * record.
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
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.GismSDK;

public class UCStatistics extends BasePartners {
    private String mAppId;

    @Override
    public void onApplicationCreate(Application application) {
        // Debug mode is switched on before init, on every launch.
        GismSDK.debug();
        mAppId = XmlUtil.getStringValue(application, "uc_appid");
        String uc_appname = XmlUtil.getStringValue(application, "analysis_appname");
        InitService initService = (InitService) Api.getSystemServiceName("init");
        SdkInfo sdkInfo = initService.getSdkInfo();
        GismSDK.init(GismConfig.newBuilder(application)
                .appID(mAppId)                // 游戏的App ID
                .appName(uc_appname)       // 游戏的名称
                .appChannel(sdkInfo.getUnionChannel())         // 游戏的渠道号
                .build());
        HmLogUtils.d("uc Proxy 初始化init uc_appid = " + mAppId+" uc_name = "+uc_appname);
    }

    @Override
    public void active() {
        //激活
        GismSDK.onLaunchApp();
        StatisticsHelper.payEventRecord("uc_active_offical", mAppId, null); //激活统计
        HmLogUtils.d("uc Proxy active ");
    }

    @Override
    public void register(String account) {
        //注册
        if (account == null) {
            // 创建注册事件，账号注册类型默认为“fast_register”（快速注册）
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)  // 是否注册成功
                    .registerType("fast_register")  // 注册类型
                    .build());
        } else {
            // A non-null account string is sent as the register type, not as an account id; a null
            // account falls back to "fast_register".
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)  // 是否注册成功
                    .registerType(account)    // 注册类型
                    .build());
        }
        StatisticsHelper.payEventRecord("uc_register_officail", mAppId, null); //注册
        HmLogUtils.d("uc Proxy register");
    }

    /**
     * A null payInfo is ignored silently: nothing is sent to GismSDK and no local record is
     * written.
     */
    @Override
    public void payComplete(SdkPayInfo payInfo) {
        //付费
        if (payInfo != null) {
            // 创建支付事件
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(true)                     // 是否支付成功
                    .payAmount(payInfo.getTotal_charge() / 100)   // 购买成功的金额
                    .contentName(payInfo.getProduct_name())        // 购买成功的物品名称
                    .build());
            HmLogUtils.d("uc Proxy payComplete");
            StatisticsHelper.payEventRecord("uc_pay_officail", mAppId, payInfo); //游戏内付费事件
        }
    }

    /**
     * The role info argument is unused; the event carries no role fields.
     */
    @Override
    public void createRole(SdkRoleInfo info) {
        //创角
        GismSDK.onEvent(GismEventBuilder.onRoleEVent()
                .build());
        HmLogUtils.d("uc Proxy createRole");
    }
}
