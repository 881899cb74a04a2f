/*
 * The active, register and payComplete hooks only write debug logs, and no event is sent anywhere.
 * payComplete logs the order number and skips a null payInfo.
 */
package com.seldalor.statistics.impl.google;

import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.statistics.base.BasePartners;

/**
 * Google 统计：本版本不接入第三方 SDK，只记录日志
 */
public class GoogleStatistics extends BasePartners {

    @Override
    public void active() {
        HmLogUtils.d("google active");
    }

    @Override
    public void register(String userID) {
        HmLogUtils.d("google register " + userID);
    }

    @Override
    public void payComplete(SdkPayInfo payInfo) {
        if (payInfo != null) {
            HmLogUtils.d("google payComplete " + payInfo.getOut_trade_no());
        }
    }
}
