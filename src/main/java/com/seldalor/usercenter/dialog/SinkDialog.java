/*
 * Hosts the user-center web page in a full-screen-style dialog fragment with a JS bridge and a
 * loading indicator. The static starters show the fragment, force the pending transaction to run
 * and return the platform Dialog, which exists only once that transaction has executed. While
 * alive, the fragment is registered as an observer. It forwards activity results and permission
 * results to its chrome client, and it pushes mini-game results into the page. JsInterface lets
 * the page close the dialog, and the chrome client hides the loading layout once progress reaches
 * 100.
 */
package com.seldalor.usercenter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.seldalor.common.bean.SdkActivityResult;
import com.seldalor.common.bean.SdkMiniGameResult;
import com.seldalor.common.bean.SdkPermissionsResult;
import com.seldalor.common.dialog.BaseDialogFragment;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.IObserver;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.WebViewUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.usercenter.R;
import com.seldalor.usercenter.base.UserCenterJsInterface;

public class SinkDialog extends BaseDialogFragment implements IObserver {


    /**
     * Held as a field because update forwards activity and permission results to this same
     * instance.
     */
    private UserCenterWebChromeClient webChromeClient;
    private LinearLayout mDlhmLoad;
    /**
     * WebView
     */
    private WebView webview;
    private String mUrl;

    /**
     * url 自行加载时间戳
     *
     * @param fragmentManager FragmentManager
     * @param url             url 不带时间戳
     * @return Dialog
     */
    public static Dialog actionStart(FragmentManager fragmentManager, String url) {

        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        SinkDialog dialog = new SinkDialog();
        dialog.setArguments(bundle);
        // The fragment transaction is asynchronous; executePendingTransactions runs it now so that
        // getDialog() below returns the created dialog instead of null.
        dialog.show(fragmentManager);
        fragmentManager.executePendingTransactions();
        DialogManager.addDialog(dialog);
        return dialog.getDialog();
    }

    /**
     * url 自行加载时间戳
     *
     * @param fragmentManager FragmentManager
     * @param url             url 不带时间戳
     * @return Dialog
     */
    public static Dialog actionStartAllowLossState(FragmentManager fragmentManager, String url) {

        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        SinkDialog dialog = new SinkDialog();
        dialog.setArguments(bundle);
        // Same as actionStart but tolerates a saved activity state; the tag differs from the class
        // name that show(FragmentManager) uses.
        dialog.showAllowingStateLoss(fragmentManager, "SkinDialog");
        fragmentManager.executePendingTransactions();
        DialogManager.addDialog(dialog);
        return dialog.getDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.simple_dialog);
        Bundle bundle = getArguments();
        mUrl = bundle.getString("url");
        HmLogUtils.d("url：" + mUrl);
        // Registration is paired with removeObserver in onDestroy, so events stop arriving once
        // the fragment is destroyed.
        ObserverManager.getInstance().registerObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlhm_dialog_sink, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webview != null && webview.canGoBack()) {
                            webview.goBack();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogManager.removeDialogFragment(this);
        ObserverManager.getInstance().removeObserver(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webview = view.findViewById(R.id.webview);
        mDlhmLoad = view.findViewById(R.id.dlhm_load);
        WebViewUtil.initSetting(webview);
        webview.addJavascriptInterface(new JsInterface(webview), "UnionSDK");
        webChromeClient = new UserCenterWebChromeClient(getActivity());
        webview.setWebChromeClient(webChromeClient);
        webview.setWebViewClient(new CommonWebViewClient(getActivity()));
        webview.setBackgroundColor(Color.TRANSPARENT);
        // A timestamped load is started here and then immediately followed by the loadUrl with
        // parameters below, which is the request the WebView ends up on.
        WebViewUtil.loadUrlTimeStamp(webview, mUrl);

        String finalUrl = addParams(WebViewUtil.getUrlTimeStamp(mUrl));
        HmLogUtils.d("sink dialog finalUrl ->" + finalUrl);
        webview.loadUrl(finalUrl);
    }

    /**
     * Inserts "&showGameList=1" just before the fragment when the init service asks for the
     * mini-game list, e.g. "p?t=5#/home" becomes "p?t=5&showGameList=1#/home". A URL with no '#',
     * more than one '#', or an empty fragment ("p#" splits into one part) is returned unchanged.
     */
    private String addParams(String url) {
        InitService initService = ((InitService) Api.getSystemServiceName("init"));
        if (initService.showMiniGameList()) {
            String[] split = url.split("#");
            if (split.length == 2) {
                return split[0] + "&showGameList=1#" + split[1];
            }
        }
        return url;
    }

    @Override
    public void update(final EventMessage eventMessage) {
        // Activity and permission results reach the dialog as events and are handed to the chrome
        // client that started the request.
        if (eventMessage.what.equals("com.seldalor.onActivityResult")) {
            SdkActivityResult activityResult = (SdkActivityResult) eventMessage.obj;
            webChromeClient.onActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.data);
        } else if (eventMessage.what.equals("com.seldalor.onPermissionResult")) {
            SdkPermissionsResult sdkPermissionsResult = (SdkPermissionsResult) eventMessage.obj;
            webChromeClient.onRequestPermissionsResult(sdkPermissionsResult.requestCode,
                    sdkPermissionsResult.permissions, sdkPermissionsResult.grantResults);
        } else if (eventMessage.what.equals("com.seldalor.minigame.result.notify")) {
            // Events may arrive on any thread, and the WebView may only be driven on the UI
            // thread, so the script call is posted there.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkMiniGameResult sdkMiniGameResult = (SdkMiniGameResult) eventMessage.obj;
                    HmLogUtils.e("javascript:miniGameResult(" + sdkMiniGameResult.result + "," + sdkMiniGameResult.level + ")");
                    // Calls the page's miniGameResult function with the result and level values,
                    // e.g. result true and level 2 runs "javascript:miniGameResult(true,2)".
                    webview.loadUrl("javascript:miniGameResult(" + sdkMiniGameResult.result + "," + sdkMiniGameResult.level + ")");
                }
            });
        }
    }


    public void show(FragmentManager manager) {
        super.show(manager, getClass().getName());
    }

    private class JsInterface extends UserCenterJsInterface {

        protected JsInterface(WebView webView) {
            super(webView);
        }

        @JavascriptInterface
        public void closeModel() {
            HmLogUtils.i("JS 调起 closeModel");
            SinkDialog.this.dismiss();
        }

        @Override
        @JavascriptInterface
        public void openImWindow() {
            super.openImWindow();
            SinkDialog.this.dismiss();
        }

        @JavascriptInterface
        public void miniGameLoadedComplete() {
            HmLogUtils.i("JS 调起 miniGameLoadedComplete:");
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SinkDialog.this.webview.loadUrl("javascript:miniGameResult(" + PreferenceUtil.getBoolean(SinkDialog.this.getActivity(), "mini_game_level_1_has_passed") + ",1)");
                }
            });
        }

        @Override
        @JavascriptInterface
        public void realNameCallback(int result) {
            super.realNameCallback(result);
            // Only a result of 1 closes the dialog; other results leave it open after the base
            // handling.
            if (result == 1) SinkDialog.this.dismiss();
        }
    }


    private class UserCenterWebChromeClient extends CommonWebChromeClient {

        UserCenterWebChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hides the loading layout at 100% and shows it again when a new load reports less,
            // without calling the base implementation.
            if (newProgress == 100) {
                mDlhmLoad.setVisibility(View.GONE);
            } else if (mDlhmLoad.getVisibility() == View.GONE) {
                mDlhmLoad.setVisibility(View.VISIBLE);
            }
        }
    }
}
