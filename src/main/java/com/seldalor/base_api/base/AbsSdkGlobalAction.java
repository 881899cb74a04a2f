/*
 * Defaults logout() to logout with an empty message, and returns empty strings or does nothing
 * elsewhere. Subclasses still implement logout(String), getSdkVersion, getVirtualCode and getAdId.
 */
package com.seldalor.base_api.base;

import android.webkit.WebView;

/**
 * 全局操作默认实现，接入层只需实现必须的方法
 */
public abstract class AbsSdkGlobalAction implements ISdkGlobalAction {

    @Override
    public void logout() {
        logout("");
    }

    @Override
    public String getShareInfo() {
        return "";
    }

    @Override
    public String getSdkType() {
        return "";
    }

    @Override
    public String getParamExtra() {
        return "";
    }

    @Override
    public void jsInvokeNativeMethod(WebView webView, String obj, String info) {

    }
}
