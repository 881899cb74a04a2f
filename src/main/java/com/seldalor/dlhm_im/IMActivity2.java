/*
 * Shows a web page in portrait mode, loading the URL passed in the launching intent, and exposes a
 * JavaScript bridge named UnionSDK. Two buttons finish the activity with different result codes. A
 * global layout listener watches the first child of the content view and resizes it when the
 * visible window frame shrinks, which keeps the page above the soft keyboard. Activity results and
 * permission results go to the chrome client that onCreate creates, so onCreate must have run
 * before those callbacks arrive. Most bridge calls only log; photo downloads are posted to the UI
 * thread.
 */
package com.seldalor.dlhm_im;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.dlhm_base.webview.WebViewUtil;

public class IMActivity2 extends Activity {

    private RoundedWebView mWebView;
    private CommonWebChromeClient webChromeClient;

    /**
     * Read from the "platformType" extra, falling back to -1 when the extra is absent, and
     * returned unchanged to the page by getPlatformType.
     */
    private int mPlatformType;

    // 键盘弹起监听
    private View mChildOfContent;
    /**
     * Last usable height that was handled; it starts at 0, so the first layout pass always counts
     * as a change.
     */
    private int usableHeightPrevious;
    /**
     * Layout params of mChildOfContent; possiblyResizeChildOfContent changes their height in place
     * and then calls requestLayout for it to take effect.
     */
    private FrameLayout.LayoutParams frameLayoutParams;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlhm_im_window_big);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 监听键盘弹起 Start
        FrameLayout content = (FrameLayout) this.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root of the inflated layout, and its
        // height is what gets adjusted.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        // 监听键盘弹起 End

        mWebView = findViewById(R.id.webView);
        WebViewUtil.initSetting(mWebView);
        mWebView.setWebViewClient(new CommonWebViewClient(this));
        webChromeClient = new CommonWebChromeClient(this);
        mWebView.setWebChromeClient(webChromeClient);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_CANCELED here and RESULT_OK on the switch button let the caller tell a
                // close apart from a screen switch.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.iv_screen_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        mPlatformType = intent.getIntExtra("platformType", -1);

        // Registered before loadUrl so the page's scripts can reach UnionSDK as soon as it loads.
        mWebView.addJavascriptInterface(new JsInterface(), "UnionSDK");
        mWebView.loadUrl(url);
    }

    /**
     * 根据键盘弹起或收起调整内容高度
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // The comparison skips layout passes where the frame did not change, so requestLayout is
        // not repeated for every pass the listener sees.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap of more than a quarter of the root height is taken as the keyboard. With a
            // root of 2000 and a visible height of 1200, the difference of 800 exceeds 500, so the
            // height becomes 1200. With a visible height of 1900, the difference of 100 does not,
            // so the height returns to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible display frame, which shrinks when the keyboard covers part of the
        // window.
        return (r.bottom - r.top);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the chrome client, and super is not called.
        webChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 授权回调
        webChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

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
            // Always answers false to the page, whatever the keyboard state.
            return false;
        }

        @JavascriptInterface
        public void downloadPhoto(final String url) {
            HmLogUtils.i("JS 调起 downloadPhoto==>" + url);
            // Posted to the UI thread because bridge calls arrive off it, and the download call
            // receives the activity.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IMWindow.downloadFile(IMActivity2.this, url);
                }
            });
        }
    }
}
