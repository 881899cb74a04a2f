/*
 * Supplies the wechatLogin, douyinLogin and taptapLogin sign-in paths for login pages. Each path
 * first requires checkArgeeAuth and then starts the external flow. On success it stores a per-path
 * code in mCurrentLoginType (4, 6 or 7) and passes the returned code to mViewModel.thirdLogin;
 * getLoginType then reports that code. setupThirdLoginView wires the buttons only when one of the
 * LoginHelper ordering flags is set. The wechat and douyin managers are created on first use, and
 * onDestroy releases any that were created.
 */
package com.seldalor.login.activity;

import android.os.Bundle;
import android.view.View;

import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common.utils.SdkXmlUtils;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.login.LoginHelper;
import com.seldalor.login.R;
import com.seldalor.login.dy.DouyinLoginManager;
import com.seldalor.login.model.DLLoginModel;
import com.seldalor.login.vm.DLLoginViewModel;
import com.seldalor.login.wx.WXLoginManager;
import com.seldalor.module_taptap.api.TapTapService;
import com.seldalor.route.Api;
import com.seldalor.support.model.BaseModel;
import com.seldalor.support.vm.BaseViewModel;

import java.util.HashMap;

public abstract class BaseWechatLoginActivity<M extends BaseModel, VM extends BaseViewModel<M>> extends DLBaseLoginActivity<DLLoginModel, DLLoginViewModel> {

    private WXLoginManager mWXLoginUtil;
    private DouyinLoginManager mDyLoginUtil;
    /**
     * Set to true when the wechatLogin or douyinLogin flow starts; the taptapLogin path does not
     * set it.
     */
    protected boolean inThirdLoginProcess = false;

    @Override
    protected int getLoginType() {
        // Returns the code stored by the most recent path that set mCurrentLoginType.
        return mCurrentLoginType;
    }

    @Override
    protected void initObserver() {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean addedUserAgreementView() {
        // True under the same two flags that enable the third-party buttons in
        // setupThirdLoginView.
        return LoginHelper.getInstance().isPhoneBeforeWechat()
                || LoginHelper.getInstance().isAccountBeforeThirdLogin();
    }

    protected void wechatLogin() {
        if (!checkArgeeAuth()) {
            return;
        }
        // Created on the first tap and reused afterwards; onDestroy releases it only if it exists.
        if (mWXLoginUtil == null) {
            mWXLoginUtil = new WXLoginManager(mProxyActivity);
        }
        inThirdLoginProcess = true;
        mWXLoginUtil.login(mProxyActivity, new WXLoginManager.IWXLoginCallback() {
            @Override
            public void onSuccess(String code) {
                mCurrentLoginType = 4;
                // Union app ids are read when the login succeeds; an empty string goes in the
                // second argument, where taptapLogin passes the open id.
                String unionAppIds = SdkXmlUtils.useBindWechatUserAppIds(getProxyActivity());
                mViewModel.thirdLogin(code, "", 4, unionAppIds);
            }

            @Override
            public void onFailure(String message) {
                // A failed login only shows the message; mCurrentLoginType keeps its previous
                // value.
                UiUtil.showShortToast(mProxyActivity, message);
            }
        });
    }

    protected void douyinLogin() {
        if (!checkArgeeAuth()) {
            return;
        }
        if (mDyLoginUtil == null) {
            mDyLoginUtil = new DouyinLoginManager(mProxyActivity);
        }
        inThirdLoginProcess = true;
        mDyLoginUtil.login(new DouyinLoginManager.IDYLoginCallback() {
            @Override
            public void onSuccess(String code) {
                mCurrentLoginType = 6;
                String unionAppIds = SdkXmlUtils.useBindDouyinUserAppIds(getProxyActivity());
                // Unlike the other paths, this call also passes the onlyDyLogin flag.
                mViewModel.thirdLogin(code, "", 6, unionAppIds, LoginHelper.getInstance().onlyDyLogin());
            }

            @Override
            public void onFailure(String message) {
                UiUtil.showShortToast(mProxyActivity, message);
            }
        });
    }

    protected void taptapLogin() {
        if (!checkArgeeAuth()) {
            return;
        }
        // Looked up by name on each tap instead of being kept in a field.
        TapTapService mTapService = (TapTapService) Api.getSystemServiceName("tap_service");
        mTapService.login(new CommonCallback<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> resultMap) {
                mCurrentLoginType = 7;
                // HashMap.get returns null for an absent key, so a result without macKey or kid
                // passes null to thirdLogin.
                String code = resultMap.get("macKey");
                String openId = resultMap.get("kid");
                mViewModel.thirdLogin(code,  openId, 7, "");
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showLongToast(getProxyActivity(), "登录失败:" + msg);
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Runs after super.init, so the layout is already in place when the buttons are looked up.
        setupThirdLoginView();
    }

    protected void setupThirdLoginView() {
        if (LoginHelper.getInstance().isPhoneBeforeWechat()
                || LoginHelper.getInstance().isAccountBeforeThirdLogin()) {
            // If both flags are off, this block is skipped and the buttons get no listeners.
            setupThirdLoginViewDisplayStatus();
            View wechatView = findViewById(R.id.dlhm_bt_wechat_login);
            // A layout without the wechat button skips all three; a layout that has it must also
            // have the douyin and tap buttons, or findViewById returns null and setOnClickListener
            // throws.
            if (wechatView == null) {
                return;
            }
            wechatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wechatLogin();
                }
            });
            findViewById(R.id.dlhm_bt_douyin_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    douyinLogin();
                }
            });
            findViewById(R.id.dlhm_bt_tap_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taptapLogin();
                }
            });
        }
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A manager exists only if its button was tapped, hence the null checks.
        if (mWXLoginUtil != null) {
            mWXLoginUtil.onDestroy(that);
        }
        if (mDyLoginUtil != null) {
            mDyLoginUtil.onDestroy(that);
        }
    }

}
