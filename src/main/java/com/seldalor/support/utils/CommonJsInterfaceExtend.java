/*
 * Extends the shared WebView JavaScript bridge with methods a page can call: opening the
 * user-center dialog or a third-party dialog, and reading a platform id and a trace id. Dialog
 * work is posted to the UI thread because JavaScript-interface methods are invoked off the main
 * thread.
 */
package com.seldalor.support.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldalor.common.SdkConfig;
import com.seldalor.common.utils.ActivityStack;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.launch.api.InitService;
import com.seldalor.netmonitor.helper.NetReportHelper;
import com.seldalor.route.Api;
import com.seldalor.usercenter.api.UserCenterService;

/**
 * description :  js交互扩展实现
 */
public class CommonJsInterfaceExtend extends CommonJsInterface {

    /**
     * Time in milliseconds of the last accepted openThirdDialog call; it starts at 0 so the first
     * call passes.
     */
    private long lastClickTime = 0;

    public CommonJsInterfaceExtend() {

    }

    public CommonJsInterfaceExtend(WebView webView) {
        super(webView);
    }

    @JavascriptInterface
    public void showUserCenter(final String url) {
        HmLogUtils.i("JS 调起 showUserCenter：" + url);
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Prefers the top activity from ActivityStack and falls back to the main activity
                // from the init service when the stack has none.
                Activity activity = ActivityStack.currentActivity();
                if (activity == null) {
                    InitService initService = (InitService) Api.getSystemServiceName("init");
                    activity = initService.getMainActivity();
                }
                UserCenterService userCenterService = (UserCenterService) Api.getSystemServiceName("user_center");
                userCenterService.showUserCenterDialog(activity, url);
            }
        });
    }

    @JavascriptInterface
    public void openThirdDialog(final String url) {
        HmLogUtils.i("JS 调起 openThirdDialog：" + url);
        long now = System.currentTimeMillis();
        // 防止一秒内重复调用
        if (now - lastClickTime > 1000) {
            lastClickTime = now;
            final UserCenterService userCenterService = (UserCenterService) Api.getSystemServiceName("user_center");
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userCenterService.showThirdDialog(url, false);
                }
            });
        }
    }

    @JavascriptInterface
    public int getPlatformType() {
        HmLogUtils.i("JS 调起 getPlatformType：" + SdkConfig.VIP_PLAT_ID);
        // Returns the SDK config constant as is; the log line echoes the same value.
        return SdkConfig.VIP_PLAT_ID;
    }

    @JavascriptInterface
    public String getTranceId() {
        HmLogUtils.i("JS 调起 getTranceId：" + NetReportHelper.sTraceId);
        return NetReportHelper.sTraceId;
    }
}
