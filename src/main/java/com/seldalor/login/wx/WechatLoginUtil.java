/*
 * Starts a WeChat login from an activity and hands the returned authorization code to the
 * phone-login view model as a third-party login. The manager is built in the constructor, dropped
 * by destroy, and rebuilt on the next login call, so the helper can be reused after destroy.
 */
package com.seldalor.login.wx;

import android.app.Activity;

import com.seldalor.common.utils.SdkXmlUtils;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.login.vm.DLPhoneLoginViewModel;

public class WechatLoginUtil {
    private WXLoginManager mWXLoginUtil;
    private Activity mContext;

    public WechatLoginUtil(Activity context) {
        this.mContext = context;
        mWXLoginUtil = new WXLoginManager(context);
    }

    // 微信登录
    public void wechatLogin(DLPhoneLoginViewModel mViewModel) {
        // Rebuilds the manager when destroy has cleared it.
        if (mWXLoginUtil == null) {
            mWXLoginUtil = new WXLoginManager(mContext);
        }
        mWXLoginUtil.login(mContext, new WXLoginManager.IWXLoginCallback() {
            @Override
            public void onSuccess(String code) {
                String unionAppIds = SdkXmlUtils.useBindWechatUserAppIds(mContext);
                mViewModel.thirdLogin(code, "", 4, unionAppIds);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToast(mContext, msg);
            }
        });
    }

    public void destroy() {
        if (mWXLoginUtil != null) {
            mWXLoginUtil.onDestroy(mContext);
            mWXLoginUtil = null;
        }
    }
}
