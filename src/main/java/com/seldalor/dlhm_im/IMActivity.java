/*
 * Shows a web page in a portrait RoundedWebView, loading the url from the intent and exposing a
 * JsInterface to page scripts under the name UnionSDK. It runs on top of DLBasePluginActivity, so
 * orientation and results are set through mProxyActivity, and the web clients get the proxy as
 * their context. Activity and permission results go to the shared CommonWebChromeClient. The close
 * button finishes with RESULT_CANCELED and the screen switch button with RESULT_OK, so the caller
 * can tell which one was pressed.
 */
package com.seldalor.dlhm_im;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.dlhm_base.webview.WebViewUtil;
import com.seldalor.sdk.dynamic.DLBasePluginActivity;

public class IMActivity extends DLBasePluginActivity {

    private RoundedWebView mWebView;
    private CommonWebChromeClient webChromeClient;

    private int mPlatformType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlhm_im_window_big);
        // Orientation is requested on mProxyActivity rather than on this object.
        mProxyActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mWebView = (RoundedWebView) findViewById(R.id.webView);
        WebViewUtil.initSetting(mWebView);
        // Both clients receive the proxy activity, not this object, as their context.
        mWebView.setWebViewClient(new CommonWebViewClient(getProxyActivity()));
        webChromeClient = new CommonWebChromeClient(getProxyActivity());
        mWebView.setWebChromeClient(webChromeClient);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set on the proxy before finish so the caller sees RESULT_CANCELED.
                mProxyActivity.setResult(RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.iv_screen_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProxyActivity.setResult(RESULT_OK);
                finish();
            }
        });

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Defaults to -1 when the extra is missing; getPlatformType returns this value to scripts
        // unchanged.
        mPlatformType = intent.getIntExtra("platformType", -1);

        // Registered before the load, since a WebView exposes added interfaces only to pages
        // loaded afterwards.
        mWebView.addJavascriptInterface(new JsInterface(), "UnionSDK");
        WebViewUtil.loadUrlTimeStamp(mWebView, url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the chrome client can complete a request it started; no super call is made.
        webChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 授权回调
        webChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * These methods run on the WebView's JavaBridge thread, not the UI thread, which is why
     * downloadPhoto posts its work to the UI thread.
     */
    private class JsInterface extends CommonJsInterface {
        @JavascriptInterface
        public void showKeyboard() {
            HmLogUtils.i("JS 调起 showKeyboard：");
        }

        @JavascriptInterface
        public void hideKeyboard() {
            HmLogUtils.i("JS 调起 hideKeyboard");
        }

        @JavascriptInterface
        public void pushMsg() {
            HmLogUtils.i("JS 调起 pushMsg");
        }

        @JavascriptInterface
        public void connectionStateChange(boolean isConnection, String reason) {
            HmLogUtils.i("JS 调起 connectionStateChange==>" + isConnection + " reason==>" + reason);
        }

        @JavascriptInterface
        public int getPlatformType() {
            HmLogUtils.i("JS 调起 getPlatformType==>" + mPlatformType);
            return mPlatformType;
        }

        @JavascriptInterface
        public boolean canShowKeyBoard() {
            HmLogUtils.i("JS 调起 canShowKeyBoard==>");
            // Always answers false to the page.
            return false;
        }

        /**
         * 设置文本长按菜单开关
         * @param b 赋给 RoundedWebView.CanShowCustomMenu
         */
        @JavascriptInterface
        public void showCustomMenu(boolean b) {
            HmLogUtils.i("JS 调起 showCustomMenu==>" + b);
            // A static field, so the value applies to every RoundedWebView in the process, not
            // just this one.
            RoundedWebView.CanShowCustomMenu = b;
        }

        /**
         * 复制文本
         */
        @JavascriptInterface
        public void customMenuCopy(final String value) {
            HmLogUtils.i("JS 调起 customMenuCopy==>" + value);
            copyText(value);
        }

        @JavascriptInterface
        public void downloadPhoto(final String url) {
            HmLogUtils.i("JS 调起 downloadPhoto==>" + url);
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The proxy activity is passed as the context for the download.
                    IMWindow.downloadFile(mProxyActivity, url);
                }
            });
        }
    }
}
