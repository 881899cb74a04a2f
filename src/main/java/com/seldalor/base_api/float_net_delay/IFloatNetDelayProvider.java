package com.seldalor.base_api.float_net_delay;

/**
 * 网络延迟浮窗提供者API
 */
public interface IFloatNetDelayProvider {
    /**
     * 显示网络延迟浮窗
     */
    void showFloatNetDelayView();

    /**
     * 隐藏网络延迟浮窗
     */
    void hideFloatNetDelayView();
}
