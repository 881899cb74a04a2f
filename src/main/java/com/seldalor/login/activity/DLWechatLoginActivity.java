/*
 * Login screen with a WXLoginManager-based login button, links to the user agreement and privacy
 * pages, and a switch to phone login. The login flow and the switch both require the agreement
 * checkbox to be ticked. A login tap gets an auth code from WXLoginManager and sends it to the
 * view model's thirdLogin with type 4. The view model's loginObserver then builds a user info and
 * hands the response to parserLogin. The manager is created on the first login tap and released in
 * onDestroy.
 */
package com.seldalor.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.seldalor.annotation.EventPoint;
import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.SdkXmlUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.login.R;
import com.seldalor.login.model.DLLoginModel;
import com.seldalor.login.vm.DLLoginViewModel;
import com.seldalor.login.wx.WXLoginManager;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.support.observer.Observer;

import org.json.JSONObject;

public class DLWechatLoginActivity extends DLBaseLoginActivity<DLLoginModel, DLLoginViewModel> {


    /**
     * Bound in init, and checkArgeeAuth reads it, so init must run before any click handler fires.
     */
    private CheckBox mDlhmArgeeCheck;
    /**
     * Stays null until the first login tap, after which the same instance is reused.
     */
    private WXLoginManager mWXLoginUtil;


    public static void actionStart(Context context) {

        DLIntent intent = new DLIntent(DLWechatLoginActivity.class);
        DLPluginManager.getInstance().startPluginActivity(context, intent);
    }

    @Override
    protected int getLoginType() {

        // The same value 4 is passed as the type to thirdLogin in wechatLogin.
        return 4;
    }


    @Override
    protected void initObserver() {
        mViewModel.loginObserver.observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {

                // Because getLoginType returns 4 here, this condition holds for every result, so
                // each login replaces mUserInfo with a new object whose account is empty.
                if (getLoginType() != 1) {
                    mUserInfo = new SdkLoginUserInfo();
                    mUserInfo.setUserAccount("");
                }

                parserLogin(jsonObject, mUserInfo);
            }
        });
    }

    private SdkLoginUserInfo mUserInfo;

    /**
     * Returns false and shows a toast asking the user to tick the policy terms when the box is
     * unchecked, and callers then skip their action.
     */
    protected boolean checkArgeeAuth() {
        if (mDlhmArgeeCheck.isChecked()) {
            return true;
        }
        showToast("请先勾选同意相关政策条款");
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlhm_activity_wechat;
    }

    @Override
    protected void initListener() {
        // The button and the icon both start the same login flow.
        findViewById(R.id.dlhm_bt_wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatLogin();
            }
        });
        findViewById(R.id.iv_login_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatLogin();
            }
        });
        findViewById(R.id.dlhm_tv_user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            @EventPoint(event = "dl_sdk_choose_login_type_pager_click_agreement")
            public void onClick(View view) {

                // A URL saved in preferences takes priority, and the built-in page is used when
                // that value is missing or empty.
                String agreement_url = PreferenceUtil.getString(getProxyActivity(), "sdk_dlhm_user_agreement_url");
                if (!TextUtils.isEmpty(agreement_url)) {
                    jumpToThirdBrowser(agreement_url);
                } else {
                    jumpToThirdBrowser("https://m.sdkportal.example/notice/detail?n_id=627&hide_top=1");
                }

                // The event is sent after the browser is opened, under the same name as the
                // @EventPoint annotation.
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_click_agreement", ""));
            }
        });
        findViewById(R.id.dlhm_tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            @EventPoint(event = "dl_sdk_choose_login_type_pager_click_privacy")
            public void onClick(View view) {

                String private_url = PreferenceUtil.getString(getProxyActivity(), "sdk_dlhm_private_url");
                if (!TextUtils.isEmpty(private_url)) {
                    jumpToThirdBrowser(private_url);
                } else {
                    jumpToThirdBrowser("https://m.sdkportal.example/notice/detail?n_id=628&hide_top=1");
                }

                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_click_privacy", ""));
            }
        });

        findViewById(R.id.dlhm_other_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to phone login also needs agreement, and this screen closes only when
                // the switch actually happens.
                if (checkArgeeAuth()) {
                    DLPhoneLoginActivity.actionStart(getProxyActivity());
                    finish();
                }
            }
        });

        // Tapping anywhere on the row toggles the checkbox, so the whole row works as its touch
        // target.
        findViewById(R.id.dlhm_ll_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDlhmArgeeCheck.setChecked(!mDlhmArgeeCheck.isChecked());
            }
        });
    }

    private void wechatLogin() {
        // Read before the agreement check and captured by the callback, which sends it to
        // thirdLogin together with the auth code.
        String unionAppIds = SdkXmlUtils.useBindWechatUserAppIds(getProxyActivity());
        if (checkArgeeAuth()) {
            if (mWXLoginUtil == null) {
                mWXLoginUtil = new WXLoginManager(mProxyActivity);
            }
            // On success the code goes to thirdLogin with an empty second argument and type 4. On
            // failure only the manager's message is shown as a short toast, and the view model is
            // not called.
            mWXLoginUtil.login(mProxyActivity, new WXLoginManager.IWXLoginCallback() {
                @Override
                public void onSuccess(String code) {
                    mViewModel.thirdLogin(code, "", 4, unionAppIds);
                }

                @Override
                public void onFailure(String msg) {
                    UiUtil.showShortToast(mProxyActivity, msg);
                }
            });
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // This screen hides the close icon and shows the service icon instead.
        findViewById(R.id.dlhm_iv_close).setVisibility(View.GONE);
        setTitle("登录");
        findViewById(R.id.dlhm_iv_service).setVisibility(View.VISIBLE);
        mDlhmArgeeCheck = findViewById(R.id.dlhm_agreement_check);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager exists only if login was tapped, hence the null check before releasing it.
        if (mWXLoginUtil != null) {
            mWXLoginUtil.onDestroy(that);
        }
    }
}
