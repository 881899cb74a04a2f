package com.seldalor.pay.internal.nowpay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.WebViewUtil;
import com.seldalor.common.view.LoadingLayout;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.pay.R;
import com.seldalor.support.activity.DlhmBaseSdkActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付H5
 */
public class WechatActivity extends DlhmBaseSdkActivity {
    private WebView mWebView;
    private LoadingLayout mWebLoadingView;
    /**
     * Taken from the showLoading extra; it only decides whether the loading layout is made visible
     * before the first load.
     */
    private boolean mShowLoading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.dlhm_activity_pay;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        mWebView = (WebView) findViewById(R.id.webView);
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_weixin_pay_web_act_open"));
        mWebLoadingView = (LoadingLayout) findViewById(R.id.web_loading_view);
        // initWebView must run before loadUrl so that PayWebViewClient is attached for the first
        // page and can hide the loading layout when that page finishes.
        initWebView();
        loadUrl();
    }


    @Override
    protected void initListener() {
        // nothing
    }

    private void loadUrl() {
        String wechatUrl = getIntent().getStringExtra("url");
        String referer = getIntent().getStringExtra("referer");
        mShowLoading = getIntent().getBooleanExtra("showLoading", false);
        Map<String, String> header = new HashMap<>();
        // Extra headers passed to loadUrl apply to this first request only; later navigations
        // inside the WebView do not carry them.
        header.put("Referer", referer);
        if (mShowLoading) {
            mWebLoadingView.setVisibility(View.VISIBLE);
        }
        mWebView.loadUrl(wechatUrl, header);
        HmLogUtils.d("WechatActivity loadUrl=" + wechatUrl);
    }

    private void initWebView() {
        WebViewUtil.initSetting(mWebView);
        mWebView.setWebViewClient(new PayWebViewClient());
        mWebView.setWebChromeClient(new CommonWebChromeClient(that));
    }

    private class PayWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page finish; hiding a view that is already gone has no further
            // effect.
            mWebLoadingView.setVisibility(View.GONE);
        }

        /**
         * Both overloads only log the current page URL and keep default navigation. The WebView
         * calls the request-based one on newer API levels and the string one on older levels.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            HmLogUtils.d("shouldOverrideUrlLoading ---- " + webView.getUrl());
            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            HmLogUtils.d("shouldOverrideUrlLoading ---- " + webView.getUrl());
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, final String url) {
            // The WebView calls this for every resource on a background thread, which is why the
            // jump is posted to the UI thread.
            HmLogUtils.d("shouldInterceptRequest ---- " + url);
            boolean intercept = interceptWexinScheme(url);
            if (intercept) {
                // Returning null lets the WebView load the request normally, the same as the
                // default; the app jump runs separately on the UI thread.
                return null;
            }
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // WebResourceError.getDescription requires API 23, so older versions skip this log.
            if (Build.VERSION.SDK_INT >= 23) {
                if (error != null && error.getDescription() != null) {
                    HmLogUtils.d("onReceivedError ---- " + error.getDescription().toString());
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= 21 && request != null && errorResponse != null) {
                HmLogUtils.d("onReceivedHttpError ---- " + request.getUrl()
                        + ", detail=" + errorResponse.getReasonPhrase());
                // The WebView reports HTTP errors for any resource on the page, not only the main
                // document, so a single failing subresource also posts this event.
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_weixin_pay_web_fail"));
            }
        }
    }

    /**
     * 拦截微信协议，跳转微信
     */
    private boolean interceptWexinScheme(final String url) {
        if (!url.startsWith("weixin://")) {
            return false;
        }
        // The URL is captured as final so the posted Runnable can pass it to jumpToWeixin.
        that.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jumpToWeixin(url);
            }
        });
        return true;
    }

    /**
     * 跳转微信
     */
    private void jumpToWeixin(String wechatUrl) {
        // Events are posted before and after the start call; the second one is posted only if
        // startActivity did not throw.
        try {
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_weixin_pay_web_act_jump_weixin"));
            Intent aliIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wechatUrl));
            getProxyActivity().startActivity(aliIntent);
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_wechat_jump"));
        } catch (Exception e) {
            Toast.makeText(mProxyActivity.getApplication(), "请先安装微信", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // The WebView is hidden and the activity finishes whether or not the jump succeeded, so a
        // failed jump also closes the page.
        mWebView.setVisibility(View.GONE);
        finish();
    }

    @Deprecated
    private void showJumpDialog(final String wechatUrl) {
        AlertDialog.Builder alertDialogBuilder;
        // From API 22 (LOLLIPOP_MR1) the dialog uses the device-default light alert theme; earlier
        // versions use the context's default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            alertDialogBuilder = new AlertDialog.Builder(that, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(that);
        }
        AlertDialog alertDialog = alertDialogBuilder
                .setTitle("是否跳转微信")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToWeixin(wechatUrl);
                    }
                }).create();
        alertDialog.show();
    }

    public void onBackPressed() {
        // Back always closes the page instead of going back through the WebView's history.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loading layout; this relies on initialize having assigned mWebLoadingView
        // before the activity is destroyed.
        mWebLoadingView.destroy();
    }
}
