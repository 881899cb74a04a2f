/*
 * Shows a URL in a plain AlertDialog holding a WebView, with a back view that closes it.
 * actionStart creates, shows and registers the dialog with DialogManager. onCreate wires the
 * WebView clients and the UnionSDK bridge and loads the timestamped URL. onStart makes the window
 * full screen, matching the parent's width and the height of the main activity's content view.
 */
package com.seldalor.usercenter.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.seldalor.common.utils.WebViewUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.usercenter.R;

@Deprecated
public class ThirdDialog extends AlertDialog {

    public static Dialog actionStart(Context context, String url) {
        ThirdDialog dialog = new ThirdDialog(context, url);
        dialog.show();
        DialogManager.addDialog(dialog);
        return dialog;
    }

    private String mUrl;

    private ThirdDialog(Context context, String url) {
        super(context);
        mUrl = url;
        HmLogUtils.d("mUrl：" + mUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlhm_dialog_third);

        // Tapping the back view always closes the whole dialog rather than going back in the
        // WebView history.
        View topView = findViewById(R.id.dlhm_back);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThirdDialog.this.dismiss();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webView);
        WebViewUtil.initSetting(webView);

        webView.setWebViewClient(new CommonWebViewClient(getContext()));

        // The chrome client needs an Activity, so a dialog built on any other context gets none.
        if (getContext() instanceof Activity) {
            webView.setWebChromeClient(new CommonWebChromeClient((Activity) getContext()));
        }

        webView.addJavascriptInterface(new CommonJsInterface(), "UnionSDK");

        // The focus request is posted so that it runs after the view is attached and laid out,
        // where calling it directly in onCreate could have no effect.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.requestFocus();
            }
        });

        WebViewUtil.loadUrlTimeStamp(webView, mUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        InitService initService = (InitService) Api.getSystemServiceName("init");
        // The height is taken from the first child of the main activity's content frame, so the
        // dialog matches the area the game content currently occupies.
        int height = ((ViewGroup) initService.getMainActivity().findViewById(android.R.id.content)).getChildAt(0).getHeight();
        window.setLayout(width, height);
    }
}
