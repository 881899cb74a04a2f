package com.seldalor.base_api.float_marquee;

/**
 * 跑马灯点击事件监听器
 */
public interface OnFloatMarqueeClickListener {

    /**
     * 跑马灯点击事件
     * @param s 跳转的h5地址
     */
    void onFloatMarqueeClick(String s);
}
