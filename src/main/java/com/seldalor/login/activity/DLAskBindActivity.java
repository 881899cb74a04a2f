/*
 * Shows a prompt asking the user to bind a phone number, with two choices: close the prompt, or
 * open the user-center bind-phone page. `init` looks up the two buttons and wires the close,
 * service and title views, and `initListener` then attaches this activity as their click handler.
 * Choosing to bind opens that page as a dialog on the main activity taken from the init service,
 * then finishes this prompt. Toasts and loading dialogs are shown through `UiUtil` on the proxy
 * activity, and the base class's own handling is skipped.
 */
package com.seldalor.login.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldalor.common_utils.ContinuityClickUtils;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.dlhm_logcatcol.LogCollector;
import com.seldalor.launch.api.InitService;
import com.seldalor.login.R;
import com.seldalor.login.model.DLLoginPhoneModel;
import com.seldalor.login.vm.DLPhoneLoginViewModel;
import com.seldalor.route.Api;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.support.activity.DLBaseMvvmActivity;
import com.seldalor.usercenter.api.UserCenterService;

/**
 * Uses `DLLoginPhoneModel` and `DLPhoneLoginViewModel` only as type parameters; no model data is
 * observed here.
 */
public class DLAskBindActivity extends DLBaseMvvmActivity<DLLoginPhoneModel, DLPhoneLoginViewModel> implements View.OnClickListener {
    private TextView mDalanBindNextTime;
    private TextView mDalanBindNow;

    /**
     * Launches this page through the plugin manager by wrapping the class in a `DLIntent`, not by
     * calling `startActivity`.
     */
    public static void actionStart(Context that) {
        DLIntent dlIntent = new DLIntent(DLAskBindActivity.class);
        DLPluginManager.getInstance().startPluginActivity(that, dlIntent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // These fields are filled here and read by `initListener` and `onClick`, so `init` has to
        // run before listeners are attached.
        mDalanBindNextTime = (TextView) findViewById(R.id.dlhm_bind_next_time);
        mDalanBindNow = (TextView) findViewById(R.id.dlhm_bind_now);


        View ivClose = findViewById(R.id.dlhm_iv_close);
        // Each optional header view is null-checked, so a layout without a close button, service
        // icon or title still works.
        if (ivClose != null) {
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subclasses can return true from `interceptCloseEvent` to keep the page open;
                    // by default the page finishes.
                    if (!interceptCloseEvent()) {
                        finish();
                    }
                }
            });
        }

        View serviceWrapper = findViewById(R.id.dlhm_iv_service);
        if (serviceWrapper != null) {
            serviceWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!interceptServiceEvent()) {
                        jumpToThirdBrowser("https://m.game-portal.example/ucenter/member/contactUs?from=login&company_id=1");
                    }
                }
            });
        }

        View rootTitle = findViewById(R.id.rf_root_title);
        if (rootTitle != null) {
            // 连续点击标题 8 次开始收集日志
            rootTitle.setOnClickListener(new ContinuityClickUtils(8, new ContinuityClickUtils.OnContinutyClickListener() {
                @Override
                public void OnContinuityClick() {
                    // After the eighth consecutive tap, a short toast reading "test" confirms that
                    // logcat recording has started.
                    UiUtil.showShortToast(getProxyActivity(), "test");
                    LogCollector.getInstance().startRecodeLogcat();
                }
            }));
        }
    }

    @Override
    protected void initObserver() {

    }
    /**
     * set title
     *
     * @param title title string
     */
    protected void setTitle(String title) {
        // These lookups are used without a null check, so the layout must contain the logo,
        // service and title views or this throws.
        findViewById(R.id.dlhm_iv_logo).setVisibility(View.GONE);
        findViewById(R.id.dlhm_iv_service).setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.dlhm_tv_title);
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
    }

    /**
     * jump to third app browser
     *
     * @param url jump url
     */
    protected void jumpToThirdBrowser(String url) {
        // Looks up the user-center service by its registry key on every call and has it show the
        // URL in its third-party dialog.
        UserCenterService mUserCenterService = (UserCenterService) Api.getSystemServiceName("user_center");
        mUserCenterService.showThirdDialog(that, url);

    }

    /**
     * intercept close click
     *
     * @return if you want to intercept then reture true else false
     */
    protected boolean interceptCloseEvent() {
        return false;
    }

    /**
     * intercept service click event
     *
     * @return if you want to intercept click event then return true else false
     */
    protected boolean interceptServiceEvent() {
        return false;
    }

    /**
     * intercept toast message
     *
     * @param msg toast Message
     * @return true:not toast message and do something else
     * false:toast it
     */
    @Override
    protected boolean interceptToastEvent(String msg) {
        // Shows the message through this class's own toast and returns true, so the base class
        // does not show it a second time.
        showToast(msg);
        return true;
    }

    /**
     * intercept show loading event
     *
     * @return true：not show loading and do something ect
     * false：show loading
     */
    @Override
    protected boolean interceptShowLoadingEvent() {
        // The progress dialog is created with `false` as its second argument and closed by the
        // static `hideProgressDialog`; returning true skips the base class's default handling.
        UiUtil.showProgressDialog(mProxyActivity, false);
        return true;
    }

    /**
     * intercept close loading event
     *
     * @return true：not close loading and do something ect
     * false：close loading
     */
    @Override
    protected boolean interceptCloseLoadingEvent() {
        UiUtil.hideProgressDialog();
        return true;
    }


    /**
     * show Toast message
     *
     * @param msg toast message
     */
    protected void showToast(String msg) {
        UiUtil.showShortToast(mProxyActivity, msg);
    }

    @Override
    protected int getLayoutId() {
        // Uses a generic alert template layout, which must provide the `dlhm_bind_next_time` and
        // `dlhm_bind_now` views.
        return R.layout.dlhm_layout_alert_tmp;
    }

    @Override
    protected void initListener() {
        // Calling this before `init` looks up the buttons would throw a `NullPointerException`,
        // because both fields would still be null.
        mDalanBindNextTime.setOnClickListener(this);
        mDalanBindNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by reference against the two stored buttons; clicks on any
        // other view do nothing.
        if (v == mDalanBindNextTime) {
            finish();

        } else if (v == mDalanBindNow) {
            // Gets the main activity from the init service so the bind dialog is hosted by an
            // activity that remains after this prompt finishes just below.
            InitService mInitService = (InitService) Api.getSystemServiceName("init");
            final Activity mainActivity = mInitService.getMainActivity();
            UserCenterService mUserCenterService = (UserCenterService) Api.getSystemServiceName("user_center");

            mUserCenterService.showDialogAllowingStateLoss(mainActivity, "https://spirit.game-portal.example/myCenter/index.html#/sdkBindPhone?flag=callBySdk");

            this.finish();
        }
    }
}
