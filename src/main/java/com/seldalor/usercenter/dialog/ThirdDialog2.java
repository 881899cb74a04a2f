/*
 * Full-screen dialog fragment that shows a URL in a WebView, with an optional back bar.
 * actionStart packs url and hideTitle into the arguments, shows the fragment and registers it with
 * DialogManager. onCreate reads the arguments and subscribes to ObserverManager, and onDestroy
 * undoes both steps. Activity and permission results sent as events are passed to the web chrome
 * client. The page can close the dialog through the UnionSDK bridge, and the back key walks the
 * WebView history first.
 */
package com.seldalor.usercenter.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldalor.common.bean.SdkActivityResult;
import com.seldalor.common.bean.SdkPermissionsResult;
import com.seldalor.common.dialog.BaseDialogFragment;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.IObserver;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.WebViewUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.usercenter.R;

/**
 * 第三方页面弹窗（UserCenterActivity 中显示），替代旧的 ThirdDialog
 */
public class ThirdDialog2 extends BaseDialogFragment implements IObserver {

    private WebView webView;
    private CommonWebChromeClient webChromeClient;
    private String mUrl;
    private boolean mHideTitle;
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * showAllowingStateLoss does not throw if the host has already saved its state. A dismiss
     * listener can be set on the returned instance afterwards.
     */
    public static ThirdDialog2 actionStart(FragmentManager fragmentManager, String url, boolean hideTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("hideTitle", hideTitle);

        ThirdDialog2 dialog = new ThirdDialog2();
        dialog.setArguments(bundle);
        dialog.showAllowingStateLoss(fragmentManager, "ThirdDialog2");
        DialogManager.addDialog(dialog);
        return dialog;
    }

    /**
     * 弹窗关闭监听（弹窗关闭时回调）
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is built later in the lifecycle.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.simple_dialog);
        Bundle bundle = getArguments();
        // The fragment must be created through actionStart. Otherwise getArguments returns null
        // and this line throws.
        mUrl = bundle.getString("url");
        mHideTitle = bundle.getBoolean("hideTitle", false);
        HmLogUtils.d("mUrl：" + mUrl);
        // The observer is registered before the view exists, so update may run early. update
        // checks webChromeClient to guard against that.
        ObserverManager.getInstance().registerObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlhm_dialog_third, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View topView = view.findViewById(R.id.dlhm_back);
        // hideTitle only hides the back bar. When the bar is shown, tapping it dismisses the
        // dialog.
        topView.setVisibility(mHideTitle ? View.GONE : View.VISIBLE);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        webView = (WebView) view.findViewById(R.id.webView);
        WebViewUtil.initSetting(webView);
        webView.setWebViewClient(new CommonWebViewClient(getActivity()));
        webChromeClient = new CommonWebChromeClient(getActivity());
        webView.setWebChromeClient(webChromeClient);
        // JavaScript bridge methods run off the UI thread, so dismissal is posted through
        // webView.post. The allowing-state-loss variant avoids a throw if this fires after the
        // host saved its state.
        webView.addJavascriptInterface(new CommonJsInterface(webView) {
            @Override
            @JavascriptInterface
            public void dismiss() {
                super.dismiss();
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        ThirdDialog2.this.dismissAllowingStateLoss();
                    }
                });
            }
        }, "UnionSDK");
        WebViewUtil.loadUrlTimeStamp(webView, mUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        // The full-screen flag and MATCH_PARENT size make the dialog cover the screen. This runs
        // in onStart because the window exists only once the dialog is created.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back first moves back through the WebView history. Only when there is no history does
        // returning false leave the key to the dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismiss handling, whether the user or the page closed the
        // dialog.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogManager.removeDialogFragment(this);
        ObserverManager.getInstance().removeObserver(this);
    }

    @Override
    public void update(EventMessage eventMessage) {
        // Events can arrive before onViewCreated has set the chrome client; in that case they are
        // dropped.
        if (webChromeClient == null) {
            return;
        }
        // The cast assumes events with this name carry an SdkActivityResult. Events with other
        // names are ignored.
        if (eventMessage.what.equals("com.seldalor.onActivityResult")) {
            SdkActivityResult activityResult = (SdkActivityResult) eventMessage.obj;
            webChromeClient.onActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.data);
        } else if (eventMessage.what.equals("com.seldalor.onPermissionResult")) {
            SdkPermissionsResult permissionsResult = (SdkPermissionsResult) eventMessage.obj;
            webChromeClient.onRequestPermissionsResult(permissionsResult.requestCode,
                    permissionsResult.permissions, permissionsResult.grantResults);
        }
    }
}
