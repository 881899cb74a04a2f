/*
 * Reports registration and purchase to vivo's GameReportUtil and records activation, registration
 * and payment through StatisticsHelper under the vivo_srcId value. onApplicationCreate has to run
 * before the other methods, since it sets mSrcId and mContext and initializes VivoAppLog with an
 * IMEI callback.
 */
package com.seldalor.statistics.impl.vivo;

import android.app.Application;
import android.content.Context;

import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.statistics.StatisticsHelper;
import com.seldalor.statistics.base.BasePartners;
import com.vivo.applog.InitConfig;
import com.vivo.applog.VCustomCondition;
import com.vivo.applog.VivoAppLog;
import com.vivo.applog.game.GameReportUtil;

public class VivoStatistics extends BasePartners {
    private String mSrcId;
    private Context mContext;

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        mContext = application.getApplicationContext();
        mSrcId = XmlUtil.getStringValue(mContext, "vivo_srcId");
        // The callback looks up the IMEI through StaticInfo each time it is called, using the
        // stored application context.
        InitConfig config = new InitConfig.Builder().setSrcId(mSrcId).setVCustomCondition(new VCustomCondition() {
            @Override
            public String getImei() {
                return StaticInfo.getIMEI(mContext);
            }
        }).create();
        VivoAppLog.init(mContext, config);
    }

    /**
     * Activation only writes the local record; no vivo SDK call is made.
     */
    @Override
    public void active() {
        StatisticsHelper.payEventRecord("vivo_active_offical", mSrcId, null);
    }

    @Override
    public void register(String accountId) {
        GameReportUtil.onEventRegister();
        StatisticsHelper.payEventRecord("vivo_register_officail", mSrcId, null);
    }

    @Override
    public void payComplete(SdkPayInfo payInfo) {
        // Unlike the other partners, the total charge is passed without dividing by 100. A null
        // payInfo throws NullPointerException here because it is not checked.
        GameReportUtil.onEventPurchase(payInfo.getTotal_charge(), transferPayType(payInfo), true);
        StatisticsHelper.payEventRecord("vivo_pay_officail", mSrcId, payInfo);
    }
}
