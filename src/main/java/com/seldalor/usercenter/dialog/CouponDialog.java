/*
 * Shows a full-screen dialog whose WebView loads a given page, with a loading layout shown until
 * progress reaches 100 and the page hidden until it finishes loading. Each dialog opened through
 * actionStart is registered with DialogManager and removes itself on dismissal, so logout can
 * close it. The page calls back through a script object named "UnionSDK", which can close the
 * dialog, open the user center, or clear a red point entry kept by GiftManager.
 */
package com.seldalor.usercenter.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.seldalor.common.utils.WebViewUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.login.api.LoginService;
import com.seldalor.route.Api;
import com.seldalor.support.utils.CommonJsInterfaceExtend;
import com.seldalor.usercenter.R;
import com.seldalor.usercenter.business.GiftManager;

/**
 * 网页弹窗
 */
public class CouponDialog extends AlertDialog {
    private WebView mWebView;
    private LinearLayout mDlhmLoad;
    //加载的url
    private String mUrl;

    /***
     * @param url 请求的地址
     */
    public static void actionStart(Context context, String url) {
        // The constructor is private, so this is the only way to build one. show() runs onCreate
        // and onStart, so the page starts loading before the dialog is registered.
        CouponDialog couponDialog = new CouponDialog(context, url);
        couponDialog.show();
        DialogManager.addDialog(couponDialog);
    }

    /**
     * 构造方法
     */
    private CouponDialog(Context context, String url) {
        super(context, R.style.simple_dialog);
        this.mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlhm_dialog_common_webview);
        mDlhmLoad = findViewById(R.id.dlhm_load);
        mWebView = findViewById(R.id.webView);
        initWebview();
        HmLogUtils.d("mUrl：" + mUrl);
        // Loading happens after initWebview so the clients and the bridge are attached before the
        // first page event.
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Set in onStart, after the window exists, so the dialog fills the screen in both
        // directions.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Set on every start; the new listener replaces the previous one, so each dismissal
        // unregisters the dialog once.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogManager.removeDialog(CouponDialog.this);
            }
        });
    }

    private void initWebview() {
        WebViewUtil.initSetting(mWebView);
        final JsInterface jsInterface = new JsInterface();
        // Page scripts reach this object as UnionSDK and can call only its @JavascriptInterface
        // methods.
        mWebView.addJavascriptInterface(jsInterface, "UnionSDK");
        //页面加载完成前先隐藏，避免白屏
        mWebView.setVisibility(View.GONE);
        // A colour of 0 is fully transparent, so the dialog style shows behind the page instead of
        // a white sheet.
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page is revealed on its first finished load and stays visible afterwards.
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
                HmLogUtils.e("onConsoleMessage：" + message);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the loading layout hides, and any lower value shows it again, so a new
                // navigation brings the indicator back.
                if (newProgress == 100) {
                    mDlhmLoad.setVisibility(View.GONE);
                } else {
                    if (mDlhmLoad.getVisibility() == View.GONE) {
                        mDlhmLoad.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Bridge for the page, extending the shared interface so its base methods stay callable from
     * the script.
     */
    private class JsInterface extends CommonJsInterfaceExtend {
        /***
         * 关闭弹窗
         */
        @JavascriptInterface
        public void close() {
            // Goes through the overridden dismiss below, so the base class cleanup runs before the
            // dialog closes.
            dismiss();
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // The outer dialog is closed after the base handling; calling the bare dismiss() here
            // would recurse into this method.
            CouponDialog.this.dismiss();
        }

        @JavascriptInterface
        @Override
        public void showUserCenter(String show_model_num) {
            // The base class opens the user center, then this dialog closes.
            super.showUserCenter(show_model_num);
            dismiss();
        }

        /**
         * JS 调起
         *
         */
        @JavascriptInterface
        public void cachePointClicked(String action) {
            HmLogUtils.d("JS 调起 cachePointClicked---" + action);
            // Needs the "login" service with a logged-in user. The id comes from the current
            // login, and removing its entry stops GiftManager from raising that point from the
            // cache.
            LoginService loginService = (LoginService) Api.getSystemServiceName("login");
            GiftManager.deleteRedPointCache(CouponDialog.this.getContext(), loginService.getUserInfo().getUnion_user_id(), action);
        }
    }
}
