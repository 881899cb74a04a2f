/*
 * Full-screen dialog that shows a web page in a WebView, opened through actionStart. An isFloat=1
 * or isFloat=0 flag is added to the URL. The WebView stays hidden until the page finishes loading,
 * and a loading view follows the progress. Through the UnionSDK bridge the page can close the
 * dialog, or store a flag per user and role that blocks later non-float openings.
 */
package com.seldalor.vip_unit.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.dlhm_base.webview.WebViewUtil;
import com.seldalor.vip_unit.R;

/**
 * @Description Vip 弹窗（地址由 VipSocketManager 查询得到）
 */
public class VipDialog extends AlertDialog {

    private WebView mWebView;
    private String mUrl;
    private LinearLayout mDlhmLoad;

    /**
     * Returns null and shows nothing in two cases: the URL is empty, or isFloat is false and the
     * stored flag for the current user and role is true. Float openings ignore the flag.
     */
    public static VipDialog actionStart(Context context, boolean isFloat, String vipUrl) {
        if (TextUtils.isEmpty(vipUrl)) {
            HmLogUtils.e("VipDialog vipUrl is empty");
            return null;
        }
        if (!isFloat && PreferenceUtil.getBoolean(context, getVipShowKey(), false)) {
            return null;
        }
        VipDialog vipDialog = new VipDialog(context, isFloat, vipUrl);
        vipDialog.show();
        return vipDialog;
    }

    /**
     * The key joins the user and role ids, so user "u1" and role "r9" give "u1_r9_isShowVip". A
     * missing user or role becomes an empty part, as in "u1__isShowVip".
     */
    private static String getVipShowKey() {
        SdkUserInfo userInfo = BaseSdkInfo.getInstance().getSdkUserInfo();
        SdkRoleInfo roleInfo = BaseSdkInfo.getInstance().getSdkRoleInfo();
        String userId = userInfo == null ? "" : userInfo.getUnion_user_id();
        String roleId = roleInfo == null ? "" : roleInfo.getRole_id();
        return userId + "_" + roleId + "_" + "isShowVip";
    }

    private VipDialog(Context context, boolean isFloat, String vipUrl) {
        super(context, R.style.simple_dialog);
        // The separator depends on the URL: "/vip" becomes "/vip?isFloat=1", and "/vip?a=b"
        // becomes "/vip?a=b&isFloat=0".
        mUrl = vipUrl + (vipUrl.contains("?") ? "&" : "?") + (isFloat ? "isFloat=1" : "isFloat=0");
        HmLogUtils.d("mUrl==>" + mUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlhm_dialog_common_webview);
        mDlhmLoad = (LinearLayout) findViewById(R.id.dlhm_load);
        mWebView = (WebView) findViewById(R.id.webView);
        initWebview();
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //  设置全屏
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initWebview() {
        WebViewUtil.initSetting(mWebView);
        mWebView.addJavascriptInterface(new JsInterface(mWebView), "UnionSDK");
        // The WebView is hidden and transparent, so nothing shows until onPageFinished makes it
        // visible. The loading view hides once progress reaches 100.
        mWebView.setVisibility(View.GONE);
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                webView.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mDlhmLoad.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private class JsInterface extends CommonJsInterface {

        JsInterface(WebView webView) {
            super(webView);
        }

        @JavascriptInterface
        public void close() {
            // Bridge calls arrive off the UI thread, so dismissal is posted to the WebView's
            // thread.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    VipDialog.this.dismiss();
                }
            });
        }

        @Override
        @JavascriptInterface
        public void dismiss() {
            // Runs the base dismiss behaviour, then closes the dialog the same way close does.
            super.dismiss();
            close();
        }

        @JavascriptInterface
        public void cannotShowVip(boolean checked) {
            // Stores the value the page passes under the current user and role key. When it is
            // true, later non-float actionStart calls return null.
            PreferenceUtil.putBoolean(mWebView.getContext(), getVipShowKey(), checked);
        }
    }
}
