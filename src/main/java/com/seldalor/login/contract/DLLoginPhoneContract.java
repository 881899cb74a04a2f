/*
 * Contract for phone login: Model covers code checking, phone login and the exists check, and the
 * outer methods are the view-model calls; checkTelExists answers with a Boolean while the other
 * calls return raw JSON.
 */
package com.seldalor.login.contract;

import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.login.model.DLBaseLoginModel;

import org.json.JSONObject;

public interface DLLoginPhoneContract {
    interface Model extends DLBaseContract.Model {
        // 校验手机号
        void verifyPhone(String tel, String verifyCode, DLBaseLoginModel.OnBaseCallback<JSONObject> onCallback);
        // 手机登录
        void phoneLogin(String mobile, String password, String context, DLBaseLoginModel.OnBaseCallback<JSONObject> onCallback);
        // 检查手机是否已经存在
        void checkTelExists(String tel, DLBaseLoginModel.OnBaseCallback<Boolean> onCallback);
    }

    // 以下由 ViewModel 实现
    void getVerifyCode(String phone, boolean isLogin);

    void phoneLogin(SdkLoginUserInfo loginUserInfo, String verifyCode, String unionAppIds);

    void checkTelExists(String phone);

    void verifyPhone(String phone, String verify);
}
