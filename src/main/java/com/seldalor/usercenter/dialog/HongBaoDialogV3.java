/*
 * Single-page red packet dialog with one WebView, built in the constructor and shown in the
 * container. When mShowRedPoint is set, the page URL carries red_point=1. The constructor loads
 * the page only once role info reports an entered server, while onCreate adds the view and loads
 * the page regardless. setShowRedPoint only stores the flag, so it must run before onCreate or
 * uploadUser to reach the URL.
 */
package com.seldalor.usercenter.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.common.utils.WebViewUtil;
import com.seldalor.common.view.CircleWebView;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.usercenter.R;
import com.seldalor.usercenter.base.BaseHongBaoDialog;

public class HongBaoDialogV3 extends BaseHongBaoDialog {
    private ViewGroup container;
    private int containerColor;
    private boolean isEnterServer;


    public HongBaoDialogV3(Activity context) {
        super(context, R.style.simple_dialog);
        // Created before uploadUser because that method loads into it, and onCreate later adds
        // this same view to the container.
        mCurrentWebView = createWebView();
        uploadUser();
    }

    @Override
    public void uploadUser() {
        setEnterServer();
        if (isEnterServer) {
            WebViewUtil.loadUrlTimeStamp(mCurrentWebView, getLoadUrl());
        }
    }

    private void setEnterServer() {
        if (isEnterServer) {
            return;
        }
        InitService initService = (InitService) Api.getSystemServiceName("init");
        SdkRoleInfo roleInfo = initService.getRoleInfo();
        HmLogUtils.d("roleInfo==>" + roleInfo);
        // Same rule as the tabbed dialog: action 1 or 3 means the role has entered a server, and
        // the flag then stays set.
        if (roleInfo != null && (roleInfo.getAction() == 1 || roleInfo.getAction() == 3)) {
            isEnterServer = true;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlhm_dialog_hongbaov2);
        // Both close buttons are optional in the layout and are null-checked.
        View view = findViewById(R.id.hongbao_close1);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        View close2 = findViewById(R.id.hongbao_close2);
        if (close2 != null) {
            close2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        container = findViewById(R.id.container);
        // The container must be found first, since showWebView adds the view to it.
        showWebView(getLoadUrl());
    }

    private String mLoadUrl;

    /**
     * Recomputed on every call from mShowRedPoint and also kept in mLoadUrl.
     */
    private String getLoadUrl() {
        if (mShowRedPoint) {
            mLoadUrl = "https://web.example/unionsdk/index.html#/redPacketV2?red_point=1";
        } else {
            mLoadUrl = "https://web.example/unionsdk/index.html#/redPacketV2";
        }
        return mLoadUrl;
    }

    @Override
    public void setShowRedPoint(boolean showRedPoint) {
        // Stores the flag without reloading; it takes effect at the next getLoadUrl call.
        mShowRedPoint = showRedPoint;
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the entry flag; the role info fetched here is only logged.
        setEnterServer();
        InitService initService = (InitService) Api.getSystemServiceName("init");
        SdkRoleInfo roleInfo = initService.getRoleInfo();
        HmLogUtils.d("roleInfo==>" + roleInfo);

    }

    private void showWebView(String loadUrl) {
        // Marks the field white so the first finished load finds a change and repaints the
        // container transparent.
        containerColor = Color.WHITE;
        container.addView(mCurrentWebView);
        WebViewUtil.loadUrlTimeStamp(mCurrentWebView, loadUrl);
    }

    private WebView createWebView() {
        InitService initService = (InitService) Api.getSystemServiceName("init");
        Activity activity = initService.getMainActivity();
        CircleWebView webView = new CircleWebView(activity);
        // Radius 10 is applied with a different set of the four corner flags in portrait than in
        // other requested orientations of mActivity.
        if(mActivity.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            webView.setRadius(10,true,true,false,false);
        }else {
            webView.setRadius(10,false,true,false,true);
        }
        WebViewUtil.initSetting(webView);
        webView.setWebViewClient(new CommonWebViewClient(activity) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (container != null) {
                    if (containerColor != Color.TRANSPARENT) {
                        containerColor = Color.TRANSPARENT;
                        container.setBackgroundColor(containerColor);
                    }
                }
            }
        });
        // Stored in the base-class field so the dialog's single chrome client is reachable there.
        mCurrentChromeClient = new CommonWebChromeClient(initService.getMainActivity());
        webView.setWebChromeClient(mCurrentChromeClient);
        // The page calls into HongbaoInterface, bound to this view, under the name UnionSDK.
        webView.addJavascriptInterface(new HongbaoInterface(webView), "UnionSDK");
        return webView;
    }


}
