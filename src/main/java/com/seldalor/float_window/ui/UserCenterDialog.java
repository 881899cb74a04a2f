/*
 * Hosts a web page in a dialog and connects it to the SDK. The constructor registers the dialog as
 * an SDK observer, onCreate binds the views and loads the URL with a timestamp, and dismiss
 * removes the observer and drops the WebView. While the dialog is showing, activity and permission
 * results that arrive as SDK events go to the chrome client. The page calls back through the
 * "UnionSDK" JavaScript object to report real-name verification, open the VIP dialog or close
 * itself. Page progress, errors and history decide whether the loading view, the retry tip and the
 * back button are visible.
 */
package com.seldalor.float_window.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.base_api.addiction.IAddictionProvider;
import com.seldalor.base_api.base.common.AssembleSdkActivityResult;
import com.seldalor.base_api.base.common.AssembleSdkPermissionResult;
import com.seldalor.base_api.vip_api.IVipProvider;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.constants.ResConstants;
import com.seldalor.dlhm_base.event.ISdkObserver;
import com.seldalor.dlhm_base.event.SdkEventMessage;
import com.seldalor.dlhm_base.event.SdkObserverManager;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.dlhm_base.webview.WebViewUtil;

/**
 * 弹窗
 */
public class UserCenterDialog extends AlertDialog implements ISdkObserver {
    /**
     * Taken from BaseSdkInfo rather than from the constructor's context; used for orientation and
     * display metrics and passed to both web clients.
     */
    private Activity mContext;
    private WebView webview;
    /**
     * Set by onReceivedError and reloaded when the user taps the retry tip.
     */
    private String mFailingUrl;
    private LinearLayout mDlhmLoad;//loading布局
    private TextView mDlhmTvBack;//back按钮
    private TextView mDlhmLoadFailTips;//加载失败刷新
    private String mUrl;
    private boolean mWebRealName = false;

    /**
     * Shows at once, so onCreate and onStart run before the dialog is returned.
     */
    public static UserCenterDialog actionStart(Context context, String url) {
        UserCenterDialog dialog = new UserCenterDialog(context, url);
        dialog.show();
        return dialog;
    }

    private UserCenterDialog(Context context, String url) {
        super(context, ResourceUtils.getStyleId(context, ResConstants.sdk_simple_dialog));
        mUrl = url;
        mContext = BaseSdkInfo.getInstance().getContext();
        // The observer is removed only in dismiss, so every dialog built here must be dismissed to
        // stop receiving events.
        SdkObserverManager.getInstance().registerObserver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), ResConstants.dlhm_dialog_user_center));
        webview = findViewById(ResourceUtils.getViewId(getContext(), "webview"));
        // Posted so that the focus request runs after the view is attached.
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.requestFocus();
            }
        });
        mDlhmTvBack = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_tv_back"));
        mDlhmLoadFailTips = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_load_fail_tips"));
        mDlhmLoad = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_load"));
        // Retry hides the tip and reloads the failed URL with plain loadUrl, not the timestamped
        // load used for the first page.
        mDlhmLoadFailTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                webview.loadUrl(mFailingUrl);
            }
        });
        // Settings, the JavaScript interface and both clients must be in place before the first
        // load, so that the first page sees them.
        initWebview();
        HmLogUtils.d("url：" + mUrl);
        WebViewUtil.loadUrlTimeStamp(webview, mUrl);
        mDlhmTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.goBack();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // In landscape the window is anchored to the left at the full display height, while
        // portrait keeps the theme's size; FLAG_FULLSCREEN is set in both cases.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            WindowManager.LayoutParams p = window.getAttributes();
            p.gravity = Gravity.LEFT;
            p.height = (int) (dm.heightPixels);
            window.setAttributes(p);
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), when the window exists. Clearing FLAG_ALT_FOCUSABLE_IM lets the
        // page's input fields bring up the soft keyboard, and ADJUST_PAN moves the window instead
        // of resizing it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SdkObserverManager.getInstance().removeObserver(this);
        // Calls the global action with null and two empty strings after the dialog closes.
        BaseSdkInfo.getInstance().getGlobalAction().jsInvokeNativeMethod(null, "", "");
        webview = null;
    }

    private void initWebview() {
        WebViewUtil.initSetting(webview);
        webview.addJavascriptInterface(new JsInterface(webview), "UnionSDK");
        webChromeClient = new UserCenterWebChromeClient(mContext);
        webview.setWebChromeClient(webChromeClient);
        webview.setWebViewClient(new UserCenterWebViewClient(mContext));
    }

    /**
     * Assigned in initWebview; update forwards results to it.
     */
    private UserCenterWebChromeClient webChromeClient;

    @Override
    public void update(SdkEventMessage eventMessage) {
        // Events are routed by name, and any other event is ignored.
        if (eventMessage.what.equals("base_event_on_activity_result")) {
            AssembleSdkActivityResult result = (AssembleSdkActivityResult) eventMessage.obj;
            webChromeClient.onActivityResult(result.requestCode, result.resultCode, result.data);
        } else if (eventMessage.what.equals("base_event_on_permissions_result")) {
            AssembleSdkPermissionResult result = (AssembleSdkPermissionResult) eventMessage.obj;
            webChromeClient.onRequestPermissionsResult(result.requestCode, result.permissions, result.grantResults);
        }
    }

    private class UserCenterWebViewClient extends CommonWebViewClient {

        UserCenterWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // The back button is visible only while the WebView has history to go back to.
            if (webView.canGoBack()) {
                mDlhmTvBack.setVisibility(View.VISIBLE);
            } else {
                mDlhmTvBack.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            HmLogUtils.e("onReceivedError：" + errorCode);
            HmLogUtils.e("onReceivedError：" + description);
            HmLogUtils.e("onReceivedError：" + failingUrl);
            // The WebView is hidden and the failing URL stored, so the retry tip can reload that
            // URL.
            view.setVisibility(View.GONE);
            mFailingUrl = failingUrl;
            mDlhmLoadFailTips.setVisibility(View.VISIBLE);
        }

    }

    private class JsInterface extends CommonJsInterface {
        public JsInterface(WebView mContext) {
            super(mContext);
        }

        @JavascriptInterface
        public void realNameCallback(final int model) {
            HmLogUtils.i("JS 调起 realNameCallback：" + model);
            // Only model 1 has an effect, and other values are only logged. The dialog is
            // dismissed first, and the addiction provider is notified with success only if it is
            // registered.
            if (model == 1) {
                mWebRealName = true;
                dismiss();
                IAddictionProvider provider = (IAddictionProvider) AssembleEnter.share().getSystemServiceName("addiction_assemble");
                if (provider != null) {
                    provider.onRealNameCallback(true, "实名成功");
                }
            }
        }

        @JavascriptInterface
        public void openVipDialog() {
            // If no VIP provider is registered, nothing happens.
            IVipProvider provider = (IVipProvider) AssembleEnter.share().getSystemServiceName("vip_assemble");
            if (provider != null) {
                provider.openVip(true);
            }
        }

        @JavascriptInterface
        public void closeModel() {
            dismiss();
        }
    }

    private class UserCenterWebChromeClient extends CommonWebChromeClient {
        UserCenterWebChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The loading view is hidden at 100 percent and shown again when a later load reports
            // less than that.
            if (newProgress == 100) {
                mDlhmLoad.setVisibility(View.GONE);
            } else {
                if (mDlhmLoad.getVisibility() == View.GONE) {
                    mDlhmLoad.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
