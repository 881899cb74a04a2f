/*
 * Loads its app id from app resources in onApplicationCreate. Active, register and pay events are
 * recorded to the server through StatisticsHelper.payEventRecord, each tagged with that id.
 * payComplete records every non-null payInfo directly, with no server check first.
 */
package com.seldalor.statistics.impl.iqy;

import android.app.Application;

import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.statistics.StatisticsHelper;
import com.seldalor.statistics.base.BasePartners;

/**
 * 爱奇艺统计，事件回传到服务器
 */
public class IQYStatistics extends BasePartners {
    private String mAppId;

    @Override
    public void onApplicationCreate(Application application) {
        // Until onApplicationCreate runs, mAppId is null when events are recorded.
        mAppId = XmlUtil.getStringValue(application, "iqy_appid");
        HmLogUtils.d("iqy 初始化 iqy_appid = " + mAppId);
    }

    @Override
    public void active() {
        StatisticsHelper.payEventRecord(StatisticsHelper.AQY_ACTIVE_OFFICAIL, mAppId, null);
    }

    @Override
    public void register(String userID) {
        StatisticsHelper.payEventRecord(StatisticsHelper.AQY_REGISTER_OFFICAIL, mAppId, null);
    }

    @Override
    public void payComplete(SdkPayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        StatisticsHelper.payEventRecord(StatisticsHelper.AQY_PAY_OFFICAIL, mAppId, payInfo);
    }
}
