/*
 * Drives the forgot-password screen: it requests a reset code and then checks the phone together
 * with that code. Each step goes through the model and reports through the shared loading and
 * toast observers plus its own result observer.
 */
package com.seldalor.login.vm;

import android.text.TextUtils;

import com.seldalor.common.constants.NetworkConstants;
import com.seldalor.common.utils.ValidatorUtil;
import com.seldalor.login.contract.DLForagetPasswordContract;
import com.seldalor.login.model.DLBaseLoginModel;
import com.seldalor.login.model.DLForgetPasswordModel;
import com.seldalor.support.observer.MutableLiveData;

import org.json.JSONObject;

/*****
 * 忘记密码VM
 */
public class DLForgetPasswordViewModel extends DLBaseLoginViewModel<DLForgetPasswordModel> implements DLForagetPasswordContract {
    public MutableLiveData<Integer> smsCodeObserver = new MutableLiveData<>();
    public MutableLiveData<JSONObject> verifyPhoneObserver = new MutableLiveData<>();

    @Override
    public void getSmsVerify(String phone) {
        if (!ValidatorUtil.isPhoneNumber(phone)) {
            showToastObserver.setValue("请输入正确的手机号");
            return;
        }
        showLoadingObserver.setValue(null);
        // Requests the code under the "resetPassword" event; on success the standard 60-second
        // countdown goes to smsCodeObserver.
        mModel.getSmsVerify(phone, "resetPassword", new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                closeLoadingObserver.setValue(null);
                smsCodeObserver.setValue(DEFAULT_SMS_CODE_COUNT_DOWN);
            }

            @Override
            public void onFail(JSONObject o, int code, String msg) {
                // For the send-limit failure code, the server's content.second sets the countdown,
                // defaulting to 10 when the field is missing, so the resend button waits as long
                // as the server reports; the message is still toasted.
                if (code == NetworkConstants.Status.GET_SMS_CODE_FAIL.getCode()) {
                    int second = o.optJSONObject("content").optInt("second", 10);
                    smsCodeObserver.setValue(second);
                }
                closeLoadingObserver.setValue(null);
                showToastObserver.setValue(msg);
            }
        });
    }

    @Override
    public void verifyPhone(String phone, String verifyCode) {
        // The code is checked before the phone, so when both are invalid the user is asked for the
        // code first.
        if (TextUtils.isEmpty(verifyCode)) {
            showToastObserver.setValue("请输入验证码");
            return;
        }
        if (!ValidatorUtil.isPhoneNumber(phone)) {
            showToastObserver.setValue("请输入正确的手机号");
            return;
        }
        showLoadingObserver.setValue(null);

        mModel.verifyPhone(phone, verifyCode, new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                closeLoadingObserver.setValue(null);
                // The whole server response is passed on unchanged.
                verifyPhoneObserver.setValue(o);
            }

            @Override
            public void onFail(JSONObject o, int code, String msg) {
                closeLoadingObserver.setValue(null);
                showToastObserver.setValue(msg);
            }
        });
    }
}
