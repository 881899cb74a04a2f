/*
 * Shows a login page whose sign-in buttons reach only douyinLogin. Both the wechat button and the
 * icon call thirdLogin, which forwards to douyinLogin, while the agreement and privacy links open
 * a browser page and post an event. The parent's init may also wire the third-party buttons. This
 * page then hides the close button, shows the service button and binds its agreement check box to
 * mDlhmArgeeCheck. Results from loginObserver go to parserLogin with a user info whose account is
 * empty, except for login type 1.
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
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.login.LoginHelper;
import com.seldalor.login.R;
import com.seldalor.login.model.DLLoginModel;
import com.seldalor.login.vm.DLLoginViewModel;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.support.observer.Observer;

import org.json.JSONObject;

public class DLOnlyThirdLoginActivity extends BaseWechatLoginActivity<DLLoginModel, DLLoginViewModel> {

    private SdkLoginUserInfo mUserInfo;

    public static void actionStart(Context context) {
        // Launched through DLPluginManager.startPluginActivity with a DLIntent naming this class
        // rather than with a plain Intent.
        DLIntent dlIntent = new DLIntent(DLOnlyThirdLoginActivity.class);
        DLPluginManager.getInstance().startPluginActivity(context, dlIntent);
    }

    @Override
    protected int getLoginType() {
        // 抖音登录时为 6，页面带三方登录时按实际登录方式
        return mCurrentLoginType;
    }

    @Override
    protected void initObserver() {
        mViewModel.loginObserver.observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                // For any login type other than 1, a fresh user info with an empty account is
                // built; for type 1 the stored mUserInfo is passed as it is.
                if (getLoginType() != 1) {
                    mUserInfo = new SdkLoginUserInfo();
                    mUserInfo.setUserAccount("");
                }
                parserLogin(jsonObject, mUserInfo);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlhm_activity_only_third_login;
    }

    @Override
    protected void initListener() {
        // The wechat button and the icon below lead to the same thirdLogin call.
        findViewById(R.id.dlhm_bt_wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdLogin();
            }
        });
        // 点击图标响应三方登录
        findViewById(R.id.iv_login_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdLogin();
            }
        });
        // 跳转到用户协议
        findViewById(R.id.dlhm_tv_user_agreement).setOnClickListener(new View.OnClickListener() {
            @EventPoint(event = "dl_sdk_choose_login_type_pager_click_agreement")
            @Override
            public void onClick(View v) {
                // The URL comes from LoginHelper for the proxy activity; the event is posted after
                // the browser jump is started.
                jumpToThirdBrowser(LoginHelper.getInstance().getUserAgreementUrl(getProxyActivity()));
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_click_agreement", ""));
            }
        });
        //跳转到隐私协议
        findViewById(R.id.dlhm_tv_privacy).setOnClickListener(new View.OnClickListener() {
            @EventPoint(event = "dl_sdk_choose_login_type_pager_click_privacy")
            @Override
            public void onClick(View v) {
                // Mirrors the agreement link but opens the privacy URL and posts its own event
                // name.
                jumpToThirdBrowser(LoginHelper.getInstance().getPrivateUrl(getProxyActivity()));
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_click_privacy", ""));
            }
        });
    }

    private void thirdLogin() {
        // 此页面只有抖音登录
        douyinLogin();
    }

    @Override
    protected boolean addedUserAgreementView() {
        // 此页面有协议勾选框
        return true;
    }

    private boolean isNotFirstLogin() {
        return !TextUtils.isEmpty(PreferenceUtil.getString(getProxyActivity(), "currentAccount"))
                || PreferenceUtil.getBoolean(getProxyActivity(), "exit_login_statu");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // super.init runs first, so the layout and the parent's button wiring are in place before
        // the views below are looked up.
        super.init(savedInstanceState);
        findViewById(R.id.dlhm_iv_close).setVisibility(View.GONE);
        setTitle("登录");
        findViewById(R.id.dlhm_iv_service).setVisibility(View.VISIBLE);
        // Binds the inherited mDlhmArgeeCheck to this layout's agreement box after super.init has
        // run.
        mDlhmArgeeCheck = (CheckBox) findViewById(R.id.dlhm_agreement_check);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
