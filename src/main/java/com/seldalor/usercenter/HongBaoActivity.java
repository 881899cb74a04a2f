/*
 * Shows a web page inside a plugin activity and lets the page's script close it through a bridge
 * registered as "UnionSDK". The orientation comes from the "portrait" extra and the page from the
 * "url" extra. Script can flag a refresh request, which closeFullActivity later reports as a
 * result, or can hand back a bind-phone URL. Activity and permission results are passed on to the
 * shared chrome client.
 */
package com.seldalor.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldalor.common.utils.WebViewUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.support.activity.DlhmBaseSdkActivity;
import com.seldalor.usercenter.base.UserCenterJsInterface;

public class HongBaoActivity extends DlhmBaseSdkActivity {

    /**
     * Kept as a field so onActivityResult and onRequestPermissionsResult can reach it; it stays
     * null until initialize runs, hence their null checks.
     */
    private CommonWebChromeClient webChromeClient;

    /**
     * Passes the url and portrait flag as extras, under the same keys initialize reads, and starts
     * the plugin activity through DLPluginManager rather than a plain Intent.
     */
    public static void actionStart(Activity activity, String url, boolean isPortrait){
        DLIntent intent = new DLIntent(UserCenterActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("portrait", isPortrait);
        DLPluginManager.getInstance().startPluginActivity(activity, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlhm_activity_hongbao;
    }

    private boolean isPortrait;

    @Override
    protected void initListener() {

    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // A missing extra reads as false, so the screen falls back to sensor landscape.
        isPortrait = getIntent().getBooleanExtra("portrait", false);
        if (isPortrait) {
            that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        WebView webView = (WebView) that.findViewById(R.id.webView);
        WebViewUtil.initSetting(webView);
        webView.setWebViewClient(new CommonWebViewClient(that));
        webChromeClient = new CommonWebChromeClient(that);
        webView.setWebChromeClient(webChromeClient);
        webView.addJavascriptInterface(new JsInterface(webView), "UnionSDK");

        String url = getIntent().getStringExtra("url");
        HmLogUtils.d("url==>" + url);
        // A colour of 0 makes the WebView background transparent.
        webView.setBackgroundColor(0);
        WebViewUtil.loadUrlTimeStamp(webView, url);
    }

    private class JsInterface extends UserCenterJsInterface {
        /**
         * Set only by noticeRequest and never cleared, so one call is enough for closeFullActivity
         * to report the request.
         */
        private boolean isNoticeRequest;

        JsInterface(WebView webView) {
            super(webView);
        }

        /**
         * Sets the "noticeRequest" result only if script called noticeRequest earlier; otherwise
         * it finishes without setting any result here.
         */
        @JavascriptInterface
        public void closeFullActivity(){
            if (isNoticeRequest) {
                Intent intent = new Intent();
                intent.putExtra("tag", "noticeRequest");
                // The result must be set before finish so it is in place when the activity closes.
                mProxyActivity.setResult(Activity.RESULT_OK, intent);
            }
            HongBaoActivity.this.finish();
        }

        /**
         * JS 调用native activity内部刷新数据
         */
        @JavascriptInterface
        public void noticeRequest() {
            isNoticeRequest = true;
        }

        /**
         * Returns the "bindPhone" tag and the given url to the caller, then closes the page.
         */
        @JavascriptInterface
        public void bindPhone(String url) {
            HmLogUtils.i("JS 调起 bindPhone==>" + url);
            Intent intent = new Intent();
            intent.putExtra("tag", "bindPhone");
            intent.putExtra("url", url);
            mProxyActivity.setResult(Activity.RESULT_OK, intent);
            HongBaoActivity.this.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webChromeClient != null) {
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webChromeClient != null) {
            webChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Back always closes the activity instead of navigating back through the WebView history.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
