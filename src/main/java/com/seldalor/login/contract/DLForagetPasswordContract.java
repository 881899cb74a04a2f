/*
 * Contract for the forgot-password flow: its Model adds phone checking to the code request, and
 * the outer methods are the view-model calls that drive it.
 */
package com.seldalor.login.contract;

import com.seldalor.login.model.DLBaseLoginModel;

import org.json.JSONObject;

public interface DLForagetPasswordContract {
    interface Model extends DLBaseContract.Model {
        // 校验手机号
        void verifyPhone(String tel, String currentOperation, DLBaseLoginModel.OnBaseCallback<JSONObject> onCallback);
    }

    // 以下由 ViewModel 实现
    void getSmsVerify(String phone);

    void verifyPhone(String phone, String verifyCode);
}
