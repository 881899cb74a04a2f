/*
 * Sends the phone-login requests: whether a number is registered, login with a verification code,
 * and the verification check for the login-or-register flow. Each request posts a form map through
 * BaseLoginCallback and reports through OnBaseCallback. The first-launch flag comes from the same
 * preference lookup that the other models use.
 */
package com.seldalor.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common.utils.PreferenceUtil;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.launch.api.InitService;
import com.seldalor.login.contract.DLLoginPhoneContract;
import com.seldalor.route.Api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DLLoginPhoneModel extends DLBaseLoginModel implements DLLoginPhoneContract.Model {

    @Override
    public void checkTelExists(String phone, final OnBaseCallback<Boolean> callback) {

        Map<String, Object> map = new HashMap<>();
        map.put("tel_num", phone);

        BHttpUtil.post("https://member.sdk-platform.example/v2/api/register/isTelHadregisted", map, new BaseLoginCallback() {

            @Override
            protected void onSuccess(JSONObject contentJson) {

                // Here "content" holds a string rather than an object, so BaseLoginCallback passes
                // the whole reply and this reads the string from it. Only "registed" gives true;
                // any other value, or a missing one read as "", gives false.
                String content = contentJson.optString("content");
                callback.onSuccess(content.equals("registed"));
            }

            @Override
            protected void onFaill(int ret, String msg, JSONObject jsonObject) {

                // A failure passes false as the bean alongside the server's code and message.
                callback.onFail(false, ret, msg);
            }
        });
    }

    @Override
    public void phoneLogin(String phone, String verify, String union_game_id, final OnBaseCallback<JSONObject> callback) {

        Map<String, Object> map = new HashMap<>();
        map.put("tel_num", phone);
        map.put("verify_code", verify);
        // The first-launch flag is sent as a "true"/"false" string.
        map.put("is_first_in", isFirstIn());
        map.put("reg_type", 1);
        if (!TextUtils.isEmpty(union_game_id)) {
            map.put("union_game_id", union_game_id);
        }

        BHttpUtil.post("https://member.sdk-platform.example/v2/oauth/clientPhoneAuthorize", map, new BaseLoginCallback() {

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
    public void verifyPhone(String phone, String verify, final OnBaseCallback<JSONObject> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("tel_num", phone);
        map.put("verify_code", verify);
        // This marks the check as part of the login-or-register flow, unlike
        // DLForgetPasswordModel.verifyPhone, which posts to the same endpoint without it.
        map.put("union_event", "loginOrRegister");
        BHttpUtil.post("https://member.sdk-platform.example/v2/api/memberVerifyPhone", map, new BaseLoginCallback() {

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
     * Same lookup as DLLoginModel.isFirstIn; it needs the init service to be registered and to
     * have a main activity.
     */
    private String isFirstIn() {

        InitService initService =
                (InitService) Api.getSystemServiceName("init");
        Context context = initService.getMainActivity();
        return String.valueOf(PreferenceUtil.isFirstIn(context));
    }
}
