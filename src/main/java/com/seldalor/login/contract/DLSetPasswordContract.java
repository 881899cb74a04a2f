/*
 * Contract for setting a password: its Model adds phone registration and password reset to the
 * code request, each taking an operation type and answering with JSON.
 */
package com.seldalor.login.contract;

import com.seldalor.login.model.DLBaseLoginModel;

import org.json.JSONObject;

public interface DLSetPasswordContract {
    interface Model extends DLBaseContract.Model {
        // 手机号注册
        void phoneRegister(String mobile, String password, String current_operation_type, DLBaseLoginModel.OnBaseCallback<JSONObject> onCallback);
        // 重置密码
        void resetPassword(String phone, String password, String current_operation_type, DLBaseLoginModel.OnBaseCallback<JSONObject> onCallback);
    }
}
