/*
 * Declares the login entry points a caller uses: starting account or WeChat login from an
 * Activity, checking and clearing login state, and reading the current user and login response.
 */
package com.seldalor.login.api;

import android.app.Activity;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.common.callback.CommonCallback;

public interface LoginService {

    SdkUserInfo getUserInfo();

    void login(Activity context);

    void callWxLogin(Activity context, CommonCallback<String> commonCallback);

    /**
     * 当前是否为登录状态
     */
    boolean isLogin();

    void logout();

    void onLoginResponse(SdkUserInfo userInfo);

    SdkLoginResponse getLoginResponse();
}
