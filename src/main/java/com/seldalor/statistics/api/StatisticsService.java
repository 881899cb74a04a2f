/*
 * Declares the reporting actions the statistics service exposes: device activation, registration,
 * payment, role upload, exit and real-name results, which IStatisticsPartners also inherits.
 */
package com.seldalor.statistics.api;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.common.bean.SdkPayInfo;

public interface StatisticsService {
    /**
     * 注册设备
     */
    public void active();
    /**
     * 注册事件
     */
    public void register(String userID);
    /**
     * 支付完成事件
     */
    public void payComplete(SdkPayInfo payInfo);
    /**
     * 角色上报
     */
    public void uploadUserData(SdkRoleInfo roleInfo);
    /**
     * 退出
     */
    public void onExit();
    /**
     * 实名回调通知
     */
    void onRealName(boolean isLogin);
}
