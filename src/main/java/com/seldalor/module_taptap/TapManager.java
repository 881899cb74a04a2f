/*
 * Wraps the TapTap SDK: init reads the client id and token from the app's XML config, starts the
 * SDK and checks for a forced update, and login requests the public_profile scope and turns the
 * result into a map passed to a shared callback. init must run before login, because login uses
 * the activity that init stores; updateTapTap only repeats the forced-update check.
 */
package com.seldalor.module_taptap;

import android.app.Activity;

import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.module_taptap.constants.TapConstants;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;

import java.util.HashMap;

public class TapManager {
    private Activity mActivity;

    public void init(Activity activity) {
        String clientId = XmlUtil.getStringValue(activity, TapConstants.TAP_CLIENT_ID);
        String clientToken = XmlUtil.getStringValue(activity, TapConstants.TAP_CLIENT_TOKEN);
        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(clientId, clientToken, 0);
        // Stored here for later use by login, which takes no activity parameter.
        mActivity = activity;
        tapTapSdkOptions.setEnableLog(false);
        TapTapSdk.init(mActivity, tapTapSdkOptions);
        TapTapUpdate.checkForceUpdate();
    }

    public void login(final CommonCallback<HashMap<String, String>> thirdLoginCallback) {
        String[] PUBLIC_PROFILE = {"public_profile"};
        TapTapCallback tapTapCallback = new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount tapTapAccount) {
                // Only the MAC key and kid of the access token leave this method, under the map
                // keys macKey and kid.
                AccessToken accessTokenBean = tapTapAccount.getAccessToken();
                String macKey = accessTokenBean.getMacKey();
                String kid = accessTokenBean.getKid();
                HmLogUtils.d("taptap登录成功 kid=" + kid);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("macKey", macKey);
                hashMap.put("kid", kid);
                thirdLoginCallback.onSuccess(hashMap);
            }

            @Override
            public void onFail(TapTapException e) {
                thirdLoginCallback.onFailure(e.getMessage());
            }

            @Override
            public void onCancel() {
                // A user cancel is reported through onFailure with a fixed message, so callers
                // cannot tell it apart from an SDK error by the method called.
                thirdLoginCallback.onFailure("取消登录");
            }
        };
        TapTapLogin.loginWithScopes(mActivity, PUBLIC_PROFILE, tapTapCallback);
    }

    public void updateTapTap() {
        TapTapUpdate.checkForceUpdate();
    }
}
