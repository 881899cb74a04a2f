/*
 * Tabbed dialog holding three WebViews in one container, one per radio button. Slot 0 is the red
 * packet page, slot 1 the personal info page and slot 2 the service page. Slots 1 and 2 are built
 * and loaded in the constructor. Slot 0 is built only after role info reports an entered server,
 * either in uploadUser or on first selection. showWebView swaps the chosen view into the container
 * and records it in mCurrentWebView, together with its chrome client. onStart picks the first tab
 * while nothing is shown. The container turns white on each switch and transparent once any page
 * finishes loading.
 */
package com.seldalor.usercenter.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.common.utils.WebViewUtil;
import com.seldalor.common.view.CircleWebView;
import com.seldalor.common.view.RedPointRadioButton;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.usercenter.R;
import com.seldalor.usercenter.base.BaseHongBaoDialog;

/**
 * 调起悬浮窗栏目弹窗
 */
public class HongBaoDialog2 extends BaseHongBaoDialog {
    /**
     * Indexed by tab slot; an entry stays null until its view is created.
     */
    private WebView[] webViews;
    private ViewGroup container;
    private RedPointRadioButton rb1;
    private RedPointRadioButton rb2;
    private RedPointRadioButton rb3;
    private RadioGroup radioGroup;

    /**
     * Latches to true and is never reset, after which setEnterServer no longer queries role info.
     */
    private boolean isEnterServer;
    /**
     * Remembers the colour last applied to the container, so a finished page repaints it only on a
     * change.
     */
    private int containerColor;
    /**
     * Parallel to webViews; filled by createWebView for the slot it builds.
     */
    private CommonWebChromeClient[] chromeClients;

    public HongBaoDialog2(Activity context) {
        super(context, R.style.simple_dialog);
        webViews = new WebView[3];
        chromeClients = new CommonWebChromeClient[webViews.length];
        // Starts at 1 because slot 0, the red packet page, waits until the role has entered a
        // server.
        for (int i = 1; i < webViews.length; i++) {
            WebView webView = createWebView(i);
            webViews[i] = webView;
            if (i == 1) {
                WebViewUtil.loadUrlTimeStamp(webView, "https://web.example/myCenter/index.html#/sdkIndex/sdkMyInfo?show_model=0");
            } else if (i == 2) {
                WebViewUtil.loadUrlTimeStamp(webView, "https://web.example/myCenter/index.html#/sdkIndex/sdkService?show_model=0");
            }
        }
        // Runs last, once both arrays exist, because it may create slot 0.
        uploadUser();
    }

    @Override
    public void uploadUser() {
        setEnterServer();
        if (isEnterServer) {
            WebView webView = webViews[0];
            if (webView == null) {
                webView = createWebView(0);
                webViews[0] = webView;
            }
            WebViewUtil.loadUrlTimeStamp(webView, "https://web.example/unionsdk/index.html#/redPacket");
        }
    }

    private void setEnterServer() {
        if (isEnterServer) {
            return;
        }
        InitService initService = (InitService) Api.getSystemServiceName("init");
        SdkRoleInfo roleInfo = initService.getRoleInfo();
        HmLogUtils.d("roleInfo==>" + roleInfo);
        // Example: action 1 or 3 sets the flag. Action 2 or a null roleInfo leaves it false, and
        // the next call checks again.
        if (roleInfo != null && (roleInfo.getAction() == 1 || roleInfo.getAction() == 3)) {
            isEnterServer = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlhm_dialog_hongbao);
        // Both close buttons are optional in the layout, hence the null checks.
        View view = findViewById(R.id.close);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        View close2 = findViewById(R.id.close2);
        if (close2 != null) {
            close2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        container = findViewById(R.id.container);
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        rb3 = findViewById(R.id.rb3);
        radioGroup = findViewById(R.id.radioGroup);
        // Maps rb1, rb2 and rb3 to slots 0, 1 and 2; the URL is used only when that slot is still
        // null.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb1) {
                    showWebView(0, "https://web.example/unionsdk/index.html#/redPacket");
                } else if (checkedId == R.id.rb2) {
                    showWebView(1, "https://web.example/myCenter/index.html#/sdkIndex/sdkMyInfo?show_model=0");
                } else if (checkedId == R.id.rb3) {
                    showWebView(2, "https://web.example/myCenter/index.html#/sdkIndex/sdkService?show_model=0");
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed before choosing the layout, since the role may have entered a server after
        // construction.
        setEnterServer();
        InitService initService = (InitService) Api.getSystemServiceName("init");
        SdkRoleInfo roleInfo = initService.getRoleInfo();
        HmLogUtils.d("roleInfo==>" + roleInfo);
        if (isEnterServer) {
            // Role details and the red packet tab appear only after entry, with the texts taken
            // from the current role info.
            findViewById(R.id.descLayout).setVisibility(View.VISIBLE);
            rb1.setVisibility(View.VISIBLE);
            // In landscape the radio group is centred when three tabs show and top-aligned when
            // rb1 is hidden.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                radioGroup.setGravity(Gravity.CENTER);
            }
            ((TextView) findViewById(R.id.tv_service)).setText("区服：" + roleInfo.getServer_name());
            ((TextView) findViewById(R.id.tv_role)).setText("角色名：" + roleInfo.getRole_name());
            ((TextView) findViewById(R.id.tv_level)).setText("等级：" + roleInfo.getRole_level());
            // Only on the first start; later starts keep whichever tab is current.
            if (mCurrentWebView == null) {
                // If rb1 was unchecked, setChecked fires the group listener, which already shows
                // slot 0. The direct call then finds slot 0 current and only repaints the
                // container white.
                rb1.setChecked(true);
                showWebView(0, "https://web.example/unionsdk/index.html#/redPacket");
            }
        } else {
            findViewById(R.id.descLayout).setVisibility(View.GONE);
            rb1.setVisibility(View.GONE);
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                radioGroup.setGravity(Gravity.TOP);
            }
            if (mCurrentWebView == null) {
                rb2.setChecked(true);
                showWebView(1, "https://web.example/myCenter/index.html#/sdkIndex/sdkMyInfo?show_model=0");
            }
        }
    }

    private void showWebView(int showModel, String loadUrl) {
        // Builds and loads the slot on first use; an existing slot keeps its loaded page.
        WebView currentWebView1 = webViews[showModel];
        if(currentWebView1==null){
            currentWebView1 = createWebView(showModel);
            webViews[showModel] = currentWebView1;
            WebViewUtil.loadUrlTimeStamp(currentWebView1, loadUrl);
        }
        // White until a page finishes, then onPageFinished clears it to transparent.
        containerColor=Color.WHITE;
        container.setBackgroundColor(containerColor);
        // The new view is added before the old one is removed; when the same view is chosen again,
        // the container is left alone.
        if (mCurrentWebView == null) {
            container.addView(currentWebView1);
        } else if (mCurrentWebView != currentWebView1) {
            container.addView(currentWebView1);
            container.removeView(mCurrentWebView);
        }
        mCurrentWebView = currentWebView1;
        // Exposes the slot's chrome client to the base class together with the current view.
        mCurrentChromeClient = chromeClients[showModel];
    }

    private WebView createWebView(int showModel) {
        // The view is built on the main activity from the "init" service, not on the dialog's
        // context.
        InitService initService = (InitService) Api.getSystemServiceName("init");
        Activity activity = initService.getMainActivity();
        CircleWebView webView = new CircleWebView(activity);
        WebViewUtil.initSetting(webView);
        webView.setWebViewClient(new CommonWebViewClient(activity){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(container!=null){
                    // Any slot finishing a load clears the background, whether or not it is the
                    // current view.
                    if(containerColor!=Color.TRANSPARENT){
                        containerColor=Color.TRANSPARENT;
                        container.setBackgroundColor(containerColor);
                    }
                }
            }
        });
        CommonWebChromeClient webChromeClient = new CommonWebChromeClient(initService.getMainActivity());
        // Stored under the slot index, so a slot that is rebuilt replaces its client.
        chromeClients[showModel] = webChromeClient;
        webView.setWebChromeClient(webChromeClient);
        // Each view gets its own HongbaoInterface, bound to that view, under the script name
        // UnionSDK.
        webView.addJavascriptInterface(new HongbaoInterface(webView), "UnionSDK");
        return webView;
    }

    @Override
    public void destroy() {
    }
}
