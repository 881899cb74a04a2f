/*
 * Plugin activity that plays a web mini game in a full-screen WebView and reports progress to
 * InitService: OPEN on start, LEVEL_PAST or LEVEL_FAIL on results, and CLOSE on destroy. Page
 * script calls back through a JsBridge registered under the name UnionSDK. When alwaysMiniGame
 * holds, the close button is hidden, and finishing a game raises the _level URL parameter and
 * reloads the page instead of closing it. An orientation= query parameter in the game URL
 * overrides the requested screen orientation.
 */
package com.seldalor.launch.minigame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.seldalor.common.bean.SdkGameUrl;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.WebViewUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.launch.R;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.support.activity.DlhmBaseSdkActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class MiniGameActivity extends DlhmBaseSdkActivity {
    /**
     * Result codes passed to InitService.onOpenMiniGameResult.
     */
    public static final int MINI_GAME_CLOSE = 0;
    public static final int MINI_GAME_OPEN = 1;
    public static final int MINI_GAME_LEVEL_PAST = 2;
    public static final int MINI_GAME_LEVEL_FAIL = 3;

    private WebView mWebView;
    private ProgressBar progressBar;

    /**
     * Set when the page reports suc_open, after which the close button reports LEVEL_PAST instead
     * of LEVEL_FAIL. Nothing resets it, so it stays true for later levels in the same activity.
     */
    private boolean mReceivedJsLevelSuc = false;
    private String mGameUrl = "";
    private InitService initService;

    /**
     * Mirrors page load progress onto the bar. progressBar is assigned in initialize before this
     * client is attached to the WebView.
     */
    private final CommonWebChromeClient webChromeClient = new CommonWebChromeClient(that) {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    };

    /**
     * Starts the activity through DLPluginManager with the game URL in the url extra, and turns
     * off the transition animation.
     */
    public static void actionStart(Activity context, String url) {
        DLIntent intent = new DLIntent(MiniGameActivity.class);
        intent.putExtra("url", url);
        DLPluginManager.getInstance().startPluginActivity(context, intent);
        context.overridePendingTransition(0, 0);
    }

    private final WebViewClient webViewClient = new CommonWebViewClient(that) {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.dlhm_activity_minigame;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The no-title feature must be requested on the proxy activity before content is set;
        // Android rejects it afterwards.
        mProxyActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        initService = (InitService) Api.getSystemServiceName("init");
        initService.onOpenMiniGameResult(MINI_GAME_OPEN);
        // Starts from the orientation already requested, so it is left unchanged when the URL
        // carries no usable orientation parameter.
        int orientation = mProxyActivity.getRequestedOrientation();
        HmLogUtils.e("orientation==>" + orientation);
        mGameUrl = getIntent().getStringExtra("url");
        HmLogUtils.e("url==>" + mGameUrl);

        // Only the first orientation= item counts. For example, a query of "a=1&orientation=0"
        // sets 0. A non-numeric value throws NumberFormatException and the earlier orientation
        // stays.
        try {
            URL url = new URL(mGameUrl);
            String query = url.getQuery();
            if (query != null) {
                String[] querys = query.split("&");
                for (String item : querys) {
                    if (item.startsWith("orientation=")) {
                        orientation = Integer.parseInt(item.substring("orientation=".length()));
                        HmLogUtils.e("parser orientation==>" + orientation);
                        break;
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        mProxyActivity.setRequestedOrientation(orientation);

        Window window = mProxyActivity.getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The display cutout mode exists from API 28. Short edges lets the full-screen game draw
        // into the cutout area.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        mWebView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ImageView imageView = (ImageView) findViewById(R.id.iv_close);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports LEVEL_PAST only if suc_open was seen, otherwise LEVEL_FAIL, then either
                // reloads the next level or finishes through onFinishGame.
                if (mReceivedJsLevelSuc) {
                    initService.onOpenMiniGameResult(MINI_GAME_LEVEL_PAST);
                } else {
                    initService.onOpenMiniGameResult(MINI_GAME_LEVEL_FAIL);
                }
                onFinishGame();
            }
        });

        if (alwaysMiniGame()) {
            //无限小游戏，隐藏关闭按钮
            imageView.setVisibility(View.GONE);
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_mini_game_play", true));
        } else {
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_mini_game_play_once"));
        }

        WebViewUtil.initSetting(mWebView);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
        // Registered before loadUrl so the page's script can call UnionSDK.close and
        // UnionSDK.onGameResult.
        mWebView.addJavascriptInterface(new JsBridge(), "UnionSDK");
        mWebView.loadUrl(mGameUrl);


    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CLOSE is sent on every destroy, including one that follows JsBridge.close or a normal
        // finish.
        initService.onOpenMiniGameResult(MINI_GAME_CLOSE);
    }

    /**
     * JavaScript interface calls arrive on a WebView background thread, so the level change and
     * reload are posted to the UI thread.
     */
    public void startNextGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                modifyLevel();
                HmLogUtils.d("mini game url->" + mGameUrl);
                mWebView.loadUrl(mGameUrl);
            }
        });
    }

    /**
     * True only when InitService has an SdkGameUrl with a non-empty accountTest and
     * onInitOpenGameRw returns true. It is checked again on each call rather than cached.
     */
    private boolean alwaysMiniGame() {
        InitService initService = (InitService) Api.getSystemServiceName("init");
        SdkGameUrl sdkGameUrl = initService.getSdkGameUrl();
        return sdkGameUrl != null && !TextUtils.isEmpty(sdkGameUrl.accountTest) && initService.onInitOpenGameRw();
    }

    /**
     * Raises the _level parameter by one. For example, "...&_level=3&x=1" becomes
     * "...&_level=4&x=1". With no _level, the level is taken as 1: "&_level=1" is appended and
     * then replaced, giving "&_level=2".
     */
    private void modifyLevel() {
        String[] curLevels = mGameUrl.split("&_level=");
        int curLevel = 1;
        if (curLevels.length == 2) {
            curLevel = Integer.parseInt(curLevels[1].split("&")[0]);
        }
        int resultLevel = curLevel + 1;
        if (curLevels.length < 2) {
            mGameUrl = mGameUrl + "&_level=" + curLevel;
        }
        mGameUrl = mGameUrl.replace("&_level=" + curLevel, "&_level=" + resultLevel);
    }

    public void onFinishGame() {
        if (alwaysMiniGame()) {
            startNextGame();
        } else {
            finish();
        }
    }

    private final class JsBridge {

        /**
         * close 弹窗
         */
        @JavascriptInterface
        public void close() {
            finish();
        }

        /**
         * @param isSuc 游戏结果 true 表示成功，false 表示失败
         * @param schme 结果信息，"suc_open" 表示已通关
         */
        @JavascriptInterface
        public void onGameResult(boolean isSuc, String schme) {
            HmLogUtils.d("JS 调起: onGameResult->" + isSuc + " ->" + schme);

            // A failure reports LEVEL_FAIL and ends or restarts the game. "suc_open" only sets the
            // flag and waits for the close button. Any other success reports LEVEL_PAST and ends
            // or restarts the game.
            if (!isSuc) {
                initService.onOpenMiniGameResult(MINI_GAME_LEVEL_FAIL);
                onFinishGame();
                return;
            }
            if (TextUtils.equals(schme, "suc_open")) {
                mReceivedJsLevelSuc = true;
                return;
            }

            initService.onOpenMiniGameResult(MINI_GAME_LEVEL_PAST);
            onFinishGame();
        }
    }
}
