/*
 * Operations the host exposes to modules: logout, several string getters and an H5 bridge.
 * AbsSdkGlobalAction supplies defaults for five of the nine methods.
 */
package com.seldalor.base_api.base;

import android.webkit.WebView;

/**
 * 宿主（接入层）提供给各模块的全局操作
 */
public interface ISdkGlobalAction {

    /**
     * 退出登录
     *
     * @param msg 退出原因，"not_relogin" 表示退出后不再自动登录
     */
    void logout(String msg);

    void logout();

    String getShareInfo();

    String getSdkVersion();

    String getVirtualCode();

    String getSdkType();

    String getParamExtra();

    String getAdId();

    /**
     * H5 通过 invokeMethod 调用原生方法
     */
    void jsInvokeNativeMethod(WebView webView, String obj, String info);
}
