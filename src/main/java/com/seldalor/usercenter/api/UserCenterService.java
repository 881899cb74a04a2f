package com.seldalor.usercenter.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import org.json.JSONObject;

/**
 * 用户中心模块
 */
public interface UserCenterService {
    /**
     * 显示用户中心弹框
     * @param context context
     * @param url 请求的url
     * @return Dialog
     */
    Dialog showUserCenterDialog(Activity context, String url);

    /**
     * 请求通知
     * @param event 事件
     */
    void requestNotice(int event);

    /**
     * 显示第三方的弹框
     * @param context context
     * @param url 链接
     * @return Dialog
     */
    Dialog showDialogAllowingStateLoss(Activity context, String url);

    /**
     * 显示第三方的弹框
     * @param context context
     * @param url 链接
     * @return Dialog
     */
    Dialog showThirdDialog(Context context, String url);
    /**
     * 显示第三方的弹框
     * @param url 链接
     * @param noTitle 是否不显示标题
     */
    void showThirdDialog(String url, boolean noTitle);

    /**
     * 关闭IM窗口
     */
    void hideImWindow(boolean destroy);
    /**
     * 打开IM窗口
     */
    void openImWindow(boolean close);

    /**
     * Reported to web pages through the isRedPacket bridge method of UserCenterJsInterface.
     */
    boolean isHongbao();
    /**
     * 销毁红包
     */
    void destroyHongBao();

    /**
     * 恢复悬浮球
     */
    void restoreFloatView();

    /**设置上报用户信息
     * @param actionType 动作
     * @param params 参数
     */
    void uploadRoleData(String actionType, JSONObject params);

}
