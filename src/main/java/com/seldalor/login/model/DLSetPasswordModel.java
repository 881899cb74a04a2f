/*
 * Sends the two requests that set a password with a phone verification code: resetting an existing
 * account's password and registering a new account by phone. Both hash the password on the device
 * before posting, and pass the parsed reply to the caller's OnBaseCallback.
 */
package com.seldalor.login.model;

import android.content.Context;

import com.seldalor.common.utils.PreferenceUtil;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.launch.api.InitService;
import com.seldalor.login.contract.DLSetPasswordContract;
import com.seldalor.route.Api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DLSetPasswordModel extends DLBaseLoginModel implements DLSetPasswordContract.Model {

    @Override
    public void resetPassword(String phone, String verify_code, String new_password, final OnBaseCallback<JSONObject> callback) {
        final Map<String, Object> map = new HashMap<>();
        map.put("tel_num", phone);
        map.put("verify_code", verify_code);
        // The new password is sent as md5(p + md5(p)), the same scheme that registration uses, so
        // a password set here is hashed the same way.
        map.put("password", EncryptUtil.md5(new_password + EncryptUtil.md5(new_password)));
        BHttpUtil.post("https://member.sdk-platform.example/v2/oauth/changePasswordByTelNum", map, new BaseLoginCallback() {
            @Override
            protected void onSuccess(JSONObject contentJson) {

                callback.onSuccess(contentJson);
            }

            @Override
            protected void onFaill(int ret, String msg, JSONObject jsonObject) {

                callback.onFail(jsonObject, ret, msg);
            }
        });
    }

    @Override
    public void phoneRegister(String phone, String verifyCode, String password, final OnBaseCallback<JSONObject> callback) {

        final Map<String, Object> map = new HashMap<>();
        map.put("tel_num", phone);
        map.put("verify_code", verifyCode);
        // The first-launch flag goes out as "true" or "false", read from preferences through the
        // init service.
        map.put("is_first_in", isFirstIn());
        map.put("reg_type", 1);
        // This is the same double hash used by resetPassword.
        map.put("password", EncryptUtil.md5(password + EncryptUtil.md5(password)));

        BHttpUtil.post("https://member.sdk-platform.example/v2/api/register/register/registerByTel", map, new BaseLoginCallback() {

            @Override
            protected void onSuccess(JSONObject contentJson) {
                callback.onSuccess(contentJson);
            }

            @Override
            protected void onFaill(int ret, String msg, JSONObject jsonObject) {
                callback.onFail(jsonObject, ret, msg);
            }
        });
    }

    /**
     * This needs the init service to be registered under "init" and its main activity to be
     * available.
     */
    private String isFirstIn() {

        InitService initService =
                (InitService) Api.getSystemServiceName("init");
        Context context = initService.getMainActivity();
        return String.valueOf(PreferenceUtil.isFirstIn(context));
    }
}
