/*
 * Applies shared WebView settings for SDK pages and builds cache-busting URLs by appending the
 * current time in milliseconds.
 */
package com.seldalor.common.utils;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtil {

    /**
     * sdk 内 H5 页面的通用设置：开启 js、本地存储，不允许 https 页面加载 http 脚本等主动资源
     */
    public static void initSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop, so older versions keep their platform
            // default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 加载带时间戳的地址，避免页面被缓存
     */
    public static void loadUrlTimeStamp(WebView webView, String url) {
        webView.loadUrl(getUrlTimeStamp(url));
    }

    /**
     * 地址后追加时间戳参数 t
     */
    public static String getUrlTimeStamp(String url) {
        String separator = url.contains("?") ? "&" : "?";
        return url + separator + "t=" + System.currentTimeMillis();
    }
}
