/*
 * Plugin activity that shows a real-name web page full screen in a WebView, with orientation,
 * toolbar and progress bar set by the intent extras "portrait", "hide_toolbar" and "url". Each
 * created instance is added to the shared static mActivity list and removed again in onDestroy,
 * which also clears AddictionProvider.isShow. Pages call back through a JavaScript bridge named
 * "UnionSDK": realNameAgain closes this screen and reopens the real-name UI, and
 * setActivityOrientation starts a new portrait instance for another URL.
 */
package com.seldalor.dlhm_addiction.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_addiction.AddictionProvider;
import com.seldalor.dlhm_addiction.R;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.dlhm_base.webview.WebViewUtil;
import com.seldalor.sdk.dynamic.DLBasePluginActivity;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;

import java.util.ArrayList;
import java.util.List;

public class RealNameDescActivity extends DLBasePluginActivity {
  private boolean hideToolbar;
  private boolean isPortrait;
  private ProgressBar progressBar;
  private WebView webview;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.realname_activity);
    // Full-screen window flags plus immersive sticky UI flags hide the status and navigation bars
    // while letting content lay out behind them.
    that.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    that.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_FULLSCREEN |
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // 适配刘海屏
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // Short-edge cutout mode is applied only on API 28 and later.
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
    that.getWindow().setAttributes(lp);
    AndroidBug5497Workaround.assistActivity(that);
    // 移除列表中为空的activity
    List<Integer> indexList = new ArrayList<>();
    // Indices of null entries are collected first and removed afterwards, before this instance is
    // added.
    for (int i = 0; i < mActivity.size(); i++) {
      if (mActivity.get(i) == null) {
        indexList.add(i);
      }
    }
    for (int index : indexList) {
      mActivity.remove(index);
    }
    HmLogUtils.d("onCreate1==>" + mActivity.size());
    mActivity.add(that);
    HmLogUtils.d("onCreate2==>" + mActivity.size());

    // Both extras default to false, giving landscape with the toolbar views left as laid out.
    isPortrait = getIntent().getBooleanExtra("portrait", false);
    hideToolbar = getIntent().getBooleanExtra("hide_toolbar", false);
    if (isPortrait) {
      that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    if (hideToolbar) {
      findViewById(R.id.top).setVisibility(View.GONE);
      findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    webview = (WebView) findViewById(R.id.webview);
    WebViewUtil.initSetting(webview);
    webview.setWebChromeClient(new CommonWebChromeClient(that) {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // Progress is shown only in portrait with the toolbar visible; in the other modes the bar
        // stays as set above.
        if (!isPortrait || hideToolbar) return;
        if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress);
      }
    });
    webview.setWebViewClient(new CommonWebViewClient(that) {
      @Override
      public void onPageFinished(WebView view, String url) {
        if (!isPortrait || hideToolbar) return;
        if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
      }
    });
    String url = getIntent().getStringExtra("url");
    HmLogUtils.d("url==>" + url);
    // Landscape or toolbar-less pages get a see-through or semi-transparent black background,
    // chosen by the provider's fuzzy-background setting.
    if (!isPortrait || hideToolbar) {
      if (AddictionProvider.getInstance().isFuzzyBackground()) {
        webview.setBackgroundColor(Color.parseColor("#cc000000"));
      } else {
        webview.setBackgroundColor(Color.TRANSPARENT);
      }
    }
    // Pages reach JsInterface's methods under the JavaScript name "UnionSDK".
    webview.addJavascriptInterface(new JsInterface(webview), "UnionSDK");
    WebViewUtil.loadUrlTimeStamp(webview, url);
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Back walks the web history first; with no history and a hidden toolbar, back does nothing, so
   * the page must close itself.
   */
  public void onBackPressed() {
    if (webview != null && webview.canGoBack())
      webview.goBack();
    else if (!hideToolbar) finish();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    HmLogUtils.d("onDestroy1==>" + mActivity.size());
    // Removed by object, so the entry added in onCreate leaves the shared list.
    mActivity.remove(that);
    HmLogUtils.d("onDestroy2==>" + mActivity.size());
    // Clears the provider's showing flag once this screen is gone.
    AddictionProvider.isShow = false;
  }

  private class JsInterface extends CommonJsInterface {

    JsInterface(WebView webview) {
      super(webview);
    }

    @JavascriptInterface
    public void realNameAgain() {
      HmLogUtils.i("JS 调起 realNameAgain");
      RealNameDescActivity.this.finish();
      ThreadUtil.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AddictionProvider.getInstance().openRealNameUI("re_anti");
        }
      });
    }

    @JavascriptInterface
    public void setActivityOrientation(int type, String url) {
      HmLogUtils.i("JS 调起 setActivityOrientation：" + type + " url：" + url);
      DLIntent dlIntent =
          new DLIntent(com.seldalor.dlhm_addiction.dialog.RealNameDescActivity.class);
      dlIntent.putExtra("url", url);
      dlIntent.putExtra("portrait", true);
      DLPluginManager.getInstance()
          .startPluginActivity(BaseSdkInfo.getInstance().getContext(), dlIntent);
    }
  }

  /**
   * Static, so it is shared by all instances and keeps each activity referenced until its
   * onDestroy runs.
   */
  public static List<Activity> mActivity = new ArrayList<>();
}
