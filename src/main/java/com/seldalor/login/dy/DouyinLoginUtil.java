/*
 * Connects DouyinLoginManager to the phone login view model. douyinLogin starts authorization and,
 * on success, passes the Douyin code and the configured app ids to thirdLogin; a failure shows its
 * message in a toast. destroy releases the manager and clears the field.
 */
package com.seldalor.login.dy;

import android.app.Activity;

import com.seldalor.common.utils.SdkXmlUtils;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.login.vm.DLPhoneLoginViewModel;

/**
 * 抖音登录工具类
 */
public class DouyinLoginUtil {

    private Activity mContext;
    private DouyinLoginManager mDyLoginManager;

    public DouyinLoginUtil(Activity context) {
        mContext = context;
        mDyLoginManager = new DouyinLoginManager(context);
    }

    /**
     * 抖音登录
     */
    public void douyinLogin(final DLPhoneLoginViewModel mViewModel) {
        // The field is null only after destroy, so recreating the manager here lets the same util
        // be used again.
        if (mDyLoginManager == null) {
            mDyLoginManager = new DouyinLoginManager(mContext);
        }
        mDyLoginManager.login(new DouyinLoginManager.IDYLoginCallback() {
            @Override
            public void onSuccess(String code) {
                String userAppIds = SdkXmlUtils.useBindDouyinUserAppIds(mContext);
                mViewModel.thirdLogin(code, "", 6, userAppIds);
            }

            @Override
            public void onFailure(String message) {
                UiUtil.showShortToast(mContext, message);
            }
        });
    }

    /**
     * 登录结束释放资源
     */
    public void destroy() {
        if (mDyLoginManager != null) {
            mDyLoginManager.onDestroy(mContext);
            mDyLoginManager = null;
        }
    }
}
