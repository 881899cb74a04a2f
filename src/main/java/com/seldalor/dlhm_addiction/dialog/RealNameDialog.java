/*
 * Shows a full-screen, non-cancelable dialog whose WebView loads a real-name verification page and
 * reports the outcome to AddictionProvider. startRealNameDialog picks a fuzzy or plain style from
 * the provider's fuzzy-background flag. The constructor adds a close-button parameter to the URL
 * only when that flag is off. The page drives the dialog through JsInterface, exposed to scripts
 * as UnionSDK: it can report success, ask to close, or open a separate description page. The
 * mWebRealName flag links the success callback and the dismiss listener, so a confirmed dialog is
 * not also reported as cancelled.
 */
package com.seldalor.dlhm_addiction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.dlhm_addiction.AddictionProvider;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.constants.ResConstants;
import com.seldalor.dlhm_base.utils.AssembleUtils;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.dlhm_base.webview.WebViewUtil;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;

public class RealNameDialog extends Dialog {

    private WebView mWebView;
    /**
     * Set only by realNameCallback with result 1, before dismissing, so the dismiss listener can
     * tell a completed verification from a cancellation.
     */
    private boolean mWebRealName = false;
    private String mRealNameUrl;

    public RealNameDialog(Context context, String url, String style) {
        // The style name is resolved to a resource id here, so it must name an existing style
        // resource.
        super(context, ResourceUtils.getStyleId(context, style));
        mRealNameUrl = url;
        boolean isFuzzyBackground = AddictionProvider.getInstance().isFuzzyBackground();
        // The parameter is appended with "&", so url is expected to already carry a query string;
        // in fuzzy mode no close flag is added.
        if (!isFuzzyBackground) {
            mRealNameUrl += "&show_close=1";
        }
    }

    /**
     * Creates and shows the dialog in one step and returns it so callers can dismiss it; for
     * example, with the fuzzy flag on, the fuzzy style is used and the URL is left unchanged.
     */
    public static Dialog startRealNameDialog(Context context, String url) {
        String style = ResConstants.sdk_simple_dialog;
        if (AddictionProvider.getInstance().isFuzzyBackground()) {
            style = ResConstants.sdk_simple_dialog_fuzzy;
        }
        RealNameDialog dialog = new RealNameDialog(context, url, style);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), ResConstants.dlhm_dialog_realname));
        // Back presses and outside touches cannot close the dialog, so it ends only through the
        // page's JS calls or a caller's dismiss.
        setCancelable(false);
        initWebView();
        setOnDialogDismiss();
    }

    /**
     * 初始化 WebView
     */
    private void initWebView() {
        mWebView = (WebView) findViewById(ResourceUtils.getViewId(getContext(), "dlhm_real_name_dialog"));
        WebViewUtil.initSetting(mWebView);
        // Scripts in the loaded page reach JsInterface as window.UnionSDK; renaming this string
        // breaks the page's calls.
        mWebView.addJavascriptInterface(new JsInterface(), "UnionSDK");
        WebChromeClient webChromeClient = new CommonWebChromeClient(getOwnerActivity());
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(new CommonWebViewClient(getContext()));
        WebViewUtil.loadUrlTimeStamp(mWebView, mRealNameUrl);
        // Records the page-open event each time the dialog is created, before the page has
        // finished loading.
        AssembleUtils.addEvent("real_name_page_open");
    }

    /**
     * 设置 dismiss
     */
    private void setOnDialogDismiss() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal without prior success, including one requested by the page's close
                // button, is reported as a failed real-name with a cancel message.
                if (!mWebRealName) {
                    AddictionProvider.getInstance().onRealNameCallback(false, "取消实名");
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Flags are set after super.show(), once the window is shown, making it full-screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * 处理 Web 的 js 交互
     */
    private class JsInterface extends CommonJsInterface {

        @JavascriptInterface
        public void realNameCallback(int result) {
            HmLogUtils.i("JS 调起 realNameCallback：" + result);
            // Only result 1 counts; any other value is logged and ignored, leaving the dialog
            // open.
            if (result == 1) {
                // The flag is set before dismiss() so the dismiss listener skips its cancel
                // report; success is reported afterwards.
                mWebRealName = true;
                dismiss();
                AddictionProvider.getInstance().onRealNameCallback(true, "实名成功");
            }
        }

        @JavascriptInterface
        @Override
        public void dismiss() {
            // Runs the base class's dismiss handling first, then closes this dialog, which
            // triggers the cancel report unless success was already recorded.
            super.dismiss();
            RealNameDialog.this.dismiss();
        }

        @JavascriptInterface
        public void openThirdDialog(String url) {
            HmLogUtils.i("JS 调起 openThirdDialog：" + url);
            // Opens RealNameDescActivity through the plugin manager with the page-supplied URL and
            // a portrait flag, started from the activity held by BaseSdkInfo rather than the
            // dialog's context.
            DLIntent intent = new DLIntent(RealNameDescActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("portrait", true);
            DLPluginManager.getInstance().startPluginActivity(BaseSdkInfo.getInstance().getContext(), intent);
        }
    }
}
