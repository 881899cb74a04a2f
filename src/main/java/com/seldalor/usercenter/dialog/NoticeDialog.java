/*
 * Shows a web notice page in a dialog and can suppress it for the rest of the day per user and
 * placement. actionStart checks a preference flag keyed by the TimeUtil.nowDay() value, the union
 * user id and the place, and returns early when the flag is set. Otherwise it shows the fragment,
 * which loads the URL in a WebView and exposes a JsInterface under the name UnionSDK. Page scripts
 * close the dialog, set the flag, report browser jumps per place, or end the process through that
 * bridge. Load errors swap the WebView for a retry message.
 */
package com.seldalor.usercenter.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.dialog.BaseDialogFragment;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.WebViewUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.TimeUtil;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.launch.api.InitService;
import com.seldalor.login.api.LoginService;
import com.seldalor.route.Api;
import com.seldalor.support.utils.CommonJsInterfaceExtend;
import com.seldalor.usercenter.R;

public class NoticeDialog extends BaseDialogFragment {

    /**
     * notice
     *
     * @param fragmentManager FragmentManager
     * @param place           1：活动 2：进游戏 3：退出游戏 4：二次登录 5：浮窗跑马灯 6：问卷调查
     * @param url             url
     */
    public static void actionStart(Context context, FragmentManager fragmentManager, final int place, String url) {
        LoginService loginService = (LoginService) Api.getSystemServiceName("login");
        // The flag is read only while a user is logged in; with nobody logged in the notice is
        // always shown.
        if (loginService.isLogin() && PreferenceUtil.getBoolean(context, getNoticeKey(loginService.getUserInfo(), place))) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("place", place);
        bundle.putString("url", url);

        NoticeDialog dialog = new NoticeDialog();
        dialog.setArguments(bundle);
        // showAllowingStateLoss lets the notice appear even after the host activity has saved its
        // state; the DialogManager entry added next is removed again in onDestroy.
        dialog.showAllowingStateLoss(fragmentManager, "NoticeDialog");
        DialogManager.addDialog(dialog);
    }

    private TextView mTvLoadFail;
    private ProgressBar mProgressBar;

    private WebView webView;
    private int mPlace;
    private String mUrl;
    private String mFailingUrl;

    /**
     * Builds the same key as the two-argument overload but takes the user from the login service,
     * e.g. day value D, union id 42, place 3 gives "D_42_3_showNotice".
     */
    private static String getNoticeKey(int place) {
        LoginService loginService = (LoginService) Api.getSystemServiceName("login");
        SdkUserInfo userInfo = loginService.getUserInfo();
        return TimeUtil.nowDay() + "_" + userInfo.getUnion_user_id() + "_" + place + "_showNotice";
    }

    private static String getNoticeKey(SdkUserInfo userInfo, int place) {
        return TimeUtil.nowDay() + "_" + userInfo.getUnion_user_id() + "_" + place + "_showNotice";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.simple_dialog);
        Bundle bundle = getArguments();
        mPlace = bundle.getInt("place");
        mUrl = bundle.getString("url");
        HmLogUtils.d("url：" + mUrl);

        // The questionnaire (place 6) marks itself as shown as soon as it is created, so a later
        // actionStart for the same user and day returns early; cannotShowNotice ignores place 6,
        // so the page cannot clear this flag.
        if (mPlace == 6) {
            PreferenceUtil.putBoolean(getActivity(), getNoticeKey(mPlace), true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Back walks the WebView history first; returning false once there is no
                    // history lets the dialog handle the key in its usual way.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlhm_dialog_notice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webview);
        mTvLoadFail = view.findViewById(R.id.dlhm_tv_load_fail);
        mProgressBar = view.findViewById(R.id.progressBar);
        // The retry tap reloads the URL that onReceivedError recorded, so it only has something to
        // load after an error has happened.
        mTvLoadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(mFailingUrl);
                v.setVisibility(View.GONE);
            }
        });

        // initWebView must run before the load below, so the clients and the UnionSDK bridge are
        // in place for the first page.
        initWebView();

        WebViewUtil.loadUrlTimeStamp(webView, mUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogManager.removeDialogFragment(this);
    }

    private void initWebView() {

        WebViewUtil.initSetting(webView);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Pages call the methods marked @JavascriptInterface in JsInterface through the global
        // object UnionSDK.
        webView.addJavascriptInterface(new JsInterface(), "UnionSDK");

        webView.setWebViewClient(new CommonWebViewClient(getActivity()) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On error the failing URL is saved for the retry tap and the WebView is hidden;
                // the retry message is shown only if the view has already been bound.
                mFailingUrl = failingUrl;
                view.setVisibility(View.GONE);
                if (mTvLoadFail != null)
                    mTvLoadFail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is only ever hidden, on the first finished page, and never
                // shown again for later loads.
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        InitService initService = (InitService) Api.getSystemServiceName("init");
        // The chrome client is built with the main activity from the init service, not with this
        // fragment's own activity.
        webView.setWebChromeClient(new CommonWebChromeClient(initService.getMainActivity()));
    }

    public void show(FragmentManager manager) {
        super.show(manager, getClass().getName());
    }

    private class JsInterface extends CommonJsInterfaceExtend {

        @Override
        @JavascriptInterface
        public void jumpToBrowser(String url) {
            // Places 1 to 5 each post their own jump event; any other place, the questionnaire
            // included, posts nothing, and the browser jump is delegated in every case.
            switch (mPlace) {
                case 1:
                    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_active_notice_jump_browser"));
                    break;
                case 2:
                    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_in_game_notice_jump_browser"));
                    break;
                case 3:
                    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_exit_game_notice_jump_browser"));
                    break;
                case 4:
                    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_second_login_notice_jump_browser"));
                    break;
                case 5:
                    ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_float_marquee_notice_jump_browser"));
                    break;
            }
            super.jumpToBrowser(url);
        }

        @Override
        @JavascriptInterface
        public void dismiss() {
            HmLogUtils.i("JS 调起 dismiss");
            NoticeDialog.this.dismiss();
        }

        @JavascriptInterface
        public void exitGame() {
            HmLogUtils.i("JS 调起 exitGame");
            // Only the exit-game notice (place 3) posts the exit event. The plain dismiss() call
            // resolves to this inner class's override, so it logs and closes the dialog before the
            // process is killed and the VM exits.
            if (mPlace == 3) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_exit_game_notice_exit"));
            }
            dismiss();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        @JavascriptInterface
        public void closeNotice() {
            HmLogUtils.i("JS 调起 closeNotice");
            // As in exitGame, dismiss() here runs the JsInterface override, which logs "dismiss"
            // as well and then closes the dialog.
            dismiss();
        }

        @JavascriptInterface
        public void cannotShowNotice(boolean isCheck) {
            if (mPlace == 6) return; // 问卷调查不处理
            HmLogUtils.i("JS 调起 cannotShowNotice：" + isCheck);
            // The page's checkbox value is stored as is, so passing false for the same day clears
            // an earlier true.
            PreferenceUtil.putBoolean(NoticeDialog.this.getActivity(), getNoticeKey(mPlace), isCheck);
        }
        

        @Override
        @JavascriptInterface
        public void openThirdDialog(String url) {
            super.openThirdDialog(url);
            // For the questionnaire, opening the third-party page also posts an event and closes
            // this notice; other places keep the notice open.
            if (mPlace == 6) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("questionnaire_notice_open_webview"));
                dismiss();
            }
        }
    }
}
