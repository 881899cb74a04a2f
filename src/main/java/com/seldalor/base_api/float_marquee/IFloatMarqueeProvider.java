package com.seldalor.base_api.float_marquee;

/**
 * 跑马灯提供者api
 */
public interface IFloatMarqueeProvider {

    /**
     * 跑马灯点击事件
     * @param listener FloatMarqueeClickListener
     */
    void registerAssemble(OnFloatMarqueeClickListener listener);

    /**
     * 显示跑马灯
     * @param btnVisibility
     * @param inn
     * @param msgText
     * @param time
     */
    void showMarqueeView(int btnVisibility,String inn,String msgText,long time);

    /**
     * 跑马灯移动速度
     * @param speed 移动速度
     */
    void setScrollSpeed(float speed);

    /**
     * 销毁跑马灯
     */
    void destroyMarqueeView();
}
