/*
 * Routes URLs that do not start with "http" to the system as ACTION_VIEW intents instead of
 * loading them in the WebView, and lets http and https pages load normally. If no app can open the
 * intent, it shows a toast for a few known cases.
 */
package com.seldalor.dlhm_base.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.dlhm_base.constants.ResConstants;
import com.seldalor.dlhm_base.utils.UiUtil;

/**
 * @description 网页客户端，处理App内部跳转，访问网页等逻辑
 */
public class CommonWebViewClient extends WebViewClient {
    protected Context mContext;

    public CommonWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        HmLogUtils.d("shouldOverrideUrlLoading = " + url);

        //打开协议的URL
        if (!url.startsWith("http") && !url.startsWith("https")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
            } catch (Throwable e1) {
                // startActivity throws when no app handles the intent. Only tel:, weixin: and .apk
                // URLs get a toast; any other scheme fails with just a printed stack trace.
                if (url.startsWith("tel:")) {
                    UiUtil.showShortToast(mContext, ResourceUtils.getString(mContext, ResConstants.dlhm_no_call_app));
                } else if (url.startsWith("weixin:")) {
                    UiUtil.showShortToast(mContext, ResourceUtils.getString(mContext, ResConstants.dlhm_device_no_relation_app));
                } else if (url.endsWith(".apk")) {
                    UiUtil.showShortToast(mContext, ResourceUtils.getString(mContext, ResConstants.dlhm_no_apk_parser));
                }
                e1.printStackTrace();
            }
            return true;
        }

        // False lets the WebView load http and https URLs in place.
        return false;
    }

}
