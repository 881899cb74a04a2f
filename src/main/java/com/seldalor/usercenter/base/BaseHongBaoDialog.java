/*
 * Base dialog for the red-packet web popup, laid out by screen orientation. Portrait shows it full
 * width along the bottom; landscape fills the screen from the left. show() applies that layout
 * each time the dialog appears. mCurrentWebView and mCurrentChromeClient are read here but never
 * assigned in this class, so whatever sets them decides where results go. Results with request
 * code 9600 come back from the page that UserCenterJsInterface.openFullActivity starts, and are
 * handled in onActivityResult.
 */
package com.seldalor.usercenter.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldalor.common.utils.WebViewUtil;
import com.seldalor.common.view.RedPointRadioButton;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.usercenter.R;

/**
 * 红包的基类(管理横屏跟竖屏)
 */
public class BaseHongBaoDialog extends Dialog {

    /**
     * Host activity from the constructor, kept as an Activity for subclasses.
     */
    protected Activity mActivity;
    /**
     * May be null, in which case onActivityResult skips its request-9600 branch.
     */
    protected WebView mCurrentWebView;
    /**
     * Receives results this dialog does not handle itself; when null, those results are dropped.
     */
    protected CommonWebChromeClient mCurrentChromeClient;
    protected boolean mShowRedPoint;
    public BaseHongBaoDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mActivity = context;
    }

    @Override
    public void show() {
        // Flags and layout are set after super.show(), so they are applied again on every show.
        super.show();
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Portrait only forces the width to MATCH_PARENT, so the height still comes from the theme
        // and content. Landscape sets both dimensions.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            //设置对话框布局位置
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        } else {// 横屏
            //设置对话框布局位置
            window.setGravity(Gravity.LEFT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }


    public void uploadUser() {

    }

    public void setShowRedPoint(boolean showRedPoint) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HmLogUtils.d("onActivityResult==>" + requestCode + " resultCode==>" + resultCode);
        // Only a RESULT_OK for code 9600 with a WebView present is handled here. Any other result,
        // including a cancelled 9600, goes to the chrome client if one is set.
        if (requestCode == 9600 && resultCode == Activity.RESULT_OK && mCurrentWebView != null) {
            String tag = data.getStringExtra("tag");
            HmLogUtils.d("tag==>" + tag);
            // A "noticeRequest" tag tells the page to refresh the amount. A "bindPhone" tag
            // switches to the rb2 tab and loads the returned url. Other tags are ignored.
            if ("noticeRequest".equals(tag)) {
                mCurrentWebView.loadUrl("javascript:upDateAmount()");
            } else if ("bindPhone".equals(tag)) {
                String url = data.getStringExtra("url");
                HmLogUtils.d("url==>" + url);
                // Relies on the dialog's layout containing R.id.rb2.
                RedPointRadioButton rb2 = findViewById(R.id.rb2);
                rb2.setChecked(true);
                WebViewUtil.loadUrlTimeStamp(mCurrentWebView, url);
            }

        } else if (mCurrentChromeClient != null){
            mCurrentChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed on only while the dialog is showing.
        if (isShowing() && mCurrentChromeClient != null) {
            mCurrentChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void destroy() {

    }

    /**
     * Inner class, so every call reads the outer dialog's current mCurrentWebView, not one
     * captured when the bridge was created.
     */
    public class HongbaoInterface extends UserCenterJsInterface {

        public HongbaoInterface(WebView webview) {
            super(webview);
        }

        @JavascriptInterface
        public void openUrl(final String url) {
            HmLogUtils.i("JS 调起 openUrl：" + url);
            // JavascriptInterface methods run off the UI thread, and WebView calls must run on it,
            // so the load is posted.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebViewUtil.loadUrlTimeStamp(mCurrentWebView, url);
                }
            });
        }

        /**
         * 打开IM窗口并关闭当前弹框
         */
        @Override
        @JavascriptInterface
        public void openImWindow() {
            super.openImWindow();
            // super only queues the IM window opening on the UI thread, so this dismiss is issued
            // before that queued work runs.
            BaseHongBaoDialog.this.dismiss();
        }
    }
}
