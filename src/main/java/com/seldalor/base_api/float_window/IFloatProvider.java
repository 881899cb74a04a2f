package com.seldalor.base_api.float_window;

import android.content.Context;

/**
 * 悬浮球提供者api
 */
public interface IFloatProvider {

    /**
     * 注册悬浮球
     * @param title
     * @param errorType
     * @param isEnter
     * @param listener
     */
    void registerAssemble(String title, String errorType, boolean isEnter, OnFloatClickListener listener);

    /**
     * 悬浮窗显示
     */
    void showFloatView();

    /**
     * 悬浮窗消失
     */
    void hideFloatView();


    /**
     * 显示用户中心dialog
     * @param activity
     * @param role_id
     */
    void showUserCenterDialog(Context activity, String role_id);

    /**
     * 隐藏用户中心dialog
     */
    void hideUserCenterDialog();

    /**
     * 绑定悬浮图标
     */
    void bindFloatImage(FloatImageBean floatImageBean);
}
