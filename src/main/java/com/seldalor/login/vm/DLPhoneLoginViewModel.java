/*
 * Backs the phone login screen: it sends login or register codes, logs in by code, checks whether
 * a number exists, verifies a phone, and handles third-party login. Each call validates input
 * locally, shows loading, calls a model, and closes loading on either outcome, and failures toast
 * the server message. Code login and third-party login both post to phoneLoginObserver.
 */
package com.seldalor.login.vm;

import android.text.TextUtils;

import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.common.constants.NetworkConstants;
import com.seldalor.common.utils.ValidatorUtil;
import com.seldalor.login.contract.DLLoginPhoneContract;
import com.seldalor.login.model.DLBaseLoginModel;
import com.seldalor.login.model.DLLoginModel;
import com.seldalor.login.model.DLLoginPhoneModel;
import com.seldalor.support.observer.MutableLiveData;

import org.json.JSONObject;

public class DLPhoneLoginViewModel extends DLBaseLoginViewModel<DLLoginPhoneModel> implements DLLoginPhoneContract {
    /**
     * Countdown in seconds for the resend button: 60 after a successful send, or the server's wait
     * after a send-limit failure.
     */
    public MutableLiveData<Integer> smsCodeObserver = new MutableLiveData<>();
    public MutableLiveData<JSONObject> phoneLoginObserver = new MutableLiveData<>();
    /**
     * Receives the Boolean that checkTelExists returns, unchanged.
     */
    public MutableLiveData<Boolean> phoneExitObserver = new MutableLiveData<>();
    public MutableLiveData<Object> verifyPhoneObserver = new MutableLiveData<>();

    @Override
    public void getVerifyCode(String phone,boolean isLogin) {
        if (!ValidatorUtil.isPhoneNumber(phone)) {
            showToastObserver.setValue("请输入正确的手机号");
            return;
        }
        showLoadingObserver.setValue(null);
        // When isLogin is true a "login" code is requested; otherwise a "register" code is
        // requested.
        String event = "register";
        if(isLogin){
            event = "login";
        }
        mModel.getSmsVerify(phone, event, new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                closeLoadingObserver.setValue(null);
                smsCodeObserver.setValue(DEFAULT_SMS_CODE_COUNT_DOWN);
            }

            @Override
            public void onFail(JSONObject o, int code, String msg) {
                if (code == NetworkConstants.Status.GET_SMS_CODE_FAIL.getCode()) {
                    // Same rule as the reset flow: content.second, defaulting to 10 seconds,
                    // becomes the countdown, and then the message is toasted.
                    int second = o.optJSONObject("content").optInt("second", 10);
                    smsCodeObserver.setValue(second);
                }
                closeLoadingObserver.setValue(null);
                showToastObserver.setValue(msg);
            }
        });
    }

    @Override
    public void phoneLogin(SdkLoginUserInfo loginUserInfo, String verifyCode, String unionAppIds) {
        if(TextUtils.isEmpty(verifyCode)){
            showToastObserver.setValue("请先输入验证码");
            return;
        }
        // Only the account field of loginUserInfo is used, as the phone number, and it is checked
        // after the code.
        if(!ValidatorUtil.isPhoneNumber(loginUserInfo.getUserAccount())){
            showToastObserver.setValue("请输入正确的手机号");
            return;
        }
        showLoadingObserver.setValue(null);
        // unionAppIds is passed through without any check.
        mModel.phoneLogin(loginUserInfo.getUserAccount(), verifyCode, unionAppIds, new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeLoadingObserver.setValue(null);
                phoneLoginObserver.setValue(jsonObject);
            }

            @Override
            public void onFail(JSONObject jsonObject, int i, String s) {
                closeLoadingObserver.setValue(null);
                showToastObserver.setValue(s);
            }
        });
    }

    @Override
    public void checkTelExists(String phone) {
        if(!ValidatorUtil.isPhoneNumber(phone)){
            showToastObserver.setValue("请输入正确的手机号");
            return;
        }
        showLoadingObserver.setValue(null);
        mModel.checkTelExists(phone, new DLBaseLoginModel.OnBaseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                closeLoadingObserver.setValue(null);
                phoneExitObserver.setValue(aBoolean);

            }

            @Override
            public void onFail(Boolean aBoolean, int i, String s) {
                closeLoadingObserver.setValue(null);
                showToastObserver.setValue(s);
            }
        });
    }

    /**
     * 手机登录页上的微信、抖音登录，结果与短信登录一样走 phoneLoginObserver
     */
    public void thirdLogin(String authCode, String openId, int loginType, String unionAppIds) {
        showLoadingObserver.setValue(null);
        // A new DLLoginModel is built on each call to run thirdLogin, because mModel here is a
        // DLLoginPhoneModel.
        new DLLoginModel().thirdLogin(authCode, openId, loginType, unionAppIds, new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeLoadingObserver.setValue(null);
                phoneLoginObserver.setValue(jsonObject);
            }

            @Override
            public void onFail(JSONObject jsonObject, int i, String s) {
                closeLoadingObserver.setValue(null);
                showToastObserver.setValue(s);
            }
        });
    }

    @Override
    public void verifyPhone(String phone, String verify) {
        // Here the phone is checked before the code, the reverse of the order in phoneLogin.
        if(!ValidatorUtil.isPhoneNumber(phone)){
            showToastObserver.setValue("请输入正确的手机号");
            return;
        }
        if(TextUtils.isEmpty(verify)){
            showToastObserver.setValue("请先输入验证码");
            return;
        }
        showLoadingObserver.setValue(null);
        mModel.verifyPhone(phone, verify, new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeLoadingObserver.setValue(null);
                // Posts null, so the response body is not passed on and the update itself is the
                // only success signal.
                verifyPhoneObserver.setValue(null);
            }

            @Override
            public void onFail(JSONObject jsonObject, int i, String s) {
                closeLoadingObserver.setValue(null);
                showToastObserver.setValue(s);
            }
        });
    }
}
