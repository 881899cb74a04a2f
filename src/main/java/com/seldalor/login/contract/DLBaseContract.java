/*
 * Declares the verification-code request that each login-flow model contract extends, answered as
 * a JSONObject through OnBaseCallback.
 */
package com.seldalor.login.contract;

import com.seldalor.login.model.DLBaseLoginModel;

import org.json.JSONObject;

public interface DLBaseContract {
    interface Model {
        // 获取验证码
        void getSmsVerify(String tel, String smsType, DLBaseLoginModel.OnBaseCallback<JSONObject> onCallback);
    }
}
