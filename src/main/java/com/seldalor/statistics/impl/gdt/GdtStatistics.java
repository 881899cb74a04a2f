/*
 * Reads its action-set id from app resources when the application is created. Active, register and
 * pay events are recorded to the server through StatisticsHelper.payEventRecord, each tagged with
 * that id. A pay is first checked by gdtPercentEvent, and the record is written only on its
 * onSuccess path.
 */
package com.seldalor.statistics.impl.gdt;

import android.app.Application;

import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.statistics.StatisticsHelper;
import com.seldalor.statistics.base.BasePartners;

/**
 * 广点通统计，支付是否回传由服务器按比例决定
 */
public class GdtStatistics extends BasePartners {
    private String mGdtId;

    @Override
    public void onApplicationCreate(Application application) {
        // Until onApplicationCreate runs, mGdtId is null, and any event is recorded with a null
        // id.
        mGdtId = XmlUtil.getStringValue(application, "gdt_user_action_set_id");
        HmLogUtils.d("gdt 初始化 gdt_user_action_set_id = " + mGdtId);
    }

    @Override
    public void active() {
        StatisticsHelper.payEventRecord(StatisticsHelper.GDT_ACTIVE_OFFICIAL, mGdtId, null);
    }

    @Override
    public void register(String userID) {
        StatisticsHelper.payEventRecord(StatisticsHelper.GDT_REGISTER_OFFICIAL, mGdtId, null);
    }

    @Override
    public void payComplete(final SdkPayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        StatisticsHelper.gdtPercentEvent("pay", payInfo.getUser_id(), new CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean report) {
                HmLogUtils.d("gdt payComplete");
                StatisticsHelper.payEventRecord(StatisticsHelper.GDT_PAY_OFFICIAL, mGdtId, payInfo);
            }

            @Override
            public void onFailure(String msg) {
                // The failure path only logs, so this pay is not recorded.
                HmLogUtils.d("gdt pay not report");
            }
        });
    }
}
