/*
 * Older plain Activity, marked deprecated, that loads the "url" extra into a WebView on the
 * real-name layout. Portrait keeps the toolbar and shows load progress; landscape hides the
 * toolbar and progress bar and makes the page background transparent.
 */
package com.seldalor.dlhm_addiction.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_addiction.R;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.dlhm_base.webview.WebViewUtil;

@Deprecated
public class RealNameDescActivity2 extends Activity {
  private ProgressBar progressBar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.realname_activity);
    // Local and never reassigned, so the anonymous WebView clients below can read it.
    boolean isPortrait = getIntent().getBooleanExtra("portrait", false);
    if (isPortrait) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      // In landscape the toolbar and bar are hidden up front, and both callbacks return early, so
      // they stay hidden.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      findViewById(R.id.top).setVisibility(View.GONE);
      findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    WebView webview = (WebView) findViewById(R.id.webview);
    WebViewUtil.initSetting(webview);
    webview.setWebChromeClient(new CommonWebChromeClient(this) {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        if (!isPortrait) return;
        if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress);
      }
    });
    webview.setWebViewClient(new CommonWebViewClient(this) {
      @Override
      public void onPageFinished(WebView view, String url) {
        // Hides the bar when a portrait page finishes; onProgressChanged shows it again on the
        // next load.
        if (!isPortrait) return;
        if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
      }
    });
    String url = getIntent().getStringExtra("url");
    HmLogUtils.d("url==>" + url);
    if (!isPortrait) {
      webview.setBackgroundColor(Color.TRANSPARENT);
    }
    // The page reaches the bridge under the name "UnionSDK".
    webview.addJavascriptInterface(new JsInterface(), "UnionSDK");
    webview.loadUrl(url);
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Adds no methods, so the bridge offers only what CommonJsInterface itself declares.
   */
  private class JsInterface extends CommonJsInterface {

  }
}
