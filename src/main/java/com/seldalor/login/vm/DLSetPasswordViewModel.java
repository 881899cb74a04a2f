/*
 * Drives the password-reset and phone-registration screens through the inherited model and
 * observers. Each request shows a loading indicator, calls the matching method on mModel, and on
 * reply closes the indicator before publishing either the success JSON on its own observer or the
 * error message on the shared toast observer.
 */
package com.seldalor.login.vm;

import com.seldalor.login.contract.DLSetPasswordContract;
import com.seldalor.login.model.DLBaseLoginModel;
import com.seldalor.login.model.DLSetPasswordModel;
import com.seldalor.support.observer.MutableLiveData;

import org.json.JSONObject;

public class DLSetPasswordViewModel extends DLBaseLoginViewModel<DLSetPasswordModel> implements DLSetPasswordContract {

    /**
     * Carries only successful reset results; failures go to showToastObserver instead, so
     * observers of this field never see an error payload.
     */
    public MutableLiveData<JSONObject> resetPasswordObserver;
    public MutableLiveData<JSONObject> phoneRegisterObserver;

    public DLSetPasswordViewModel(){
        resetPasswordObserver = new MutableLiveData<>();
        phoneRegisterObserver = new MutableLiveData<>();
    }

    /**
     * Loading is shown before the request, and both callbacks close it first, so the indicator is
     * cleared on success and on failure alike.
     */
    public void resetPassword(String phone, String verifyCode, String newPassword) {
        showLoadingObserver.setValue(null);
        mModel.resetPassword(phone, verifyCode, newPassword, new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                closeLoadingObserver.setValue(null);
                resetPasswordObserver.setValue(result);
            }

            @Override
            public void onFail(JSONObject errorResult, int errorCode, String errorMsg) {
                closeLoadingObserver.setValue(null);
                // Only errorMsg reaches the user; errorResult and errorCode are dropped here.
                showToastObserver.setValue(errorMsg);
            }
        });
    }


    /**
     * Same flow as resetPassword, but success is published on phoneRegisterObserver.
     */
    public void phoneRegister(String phone, String verifyCode, String password) {
        showLoadingObserver.setValue(null);
        mModel.phoneRegister(phone, verifyCode, password, new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                closeLoadingObserver.setValue(null);
                phoneRegisterObserver.setValue(result);
            }

            @Override
            public void onFail(JSONObject errorResult, int errorCode, String errorMsg) {
                closeLoadingObserver.setValue(null);
                showToastObserver.setValue(errorMsg);
            }
        });
    }
}
