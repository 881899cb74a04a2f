/*
 * Sends the forgot-password phone check: the phone number and the code the user entered are
 * posted, and the parsed reply goes unchanged to the caller's OnBaseCallback.
 */
package com.seldalor.login.model;

import com.seldalor.http_common.BHttpUtil;
import com.seldalor.login.contract.DLForagetPasswordContract;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DLForgetPasswordModel extends DLBaseLoginModel implements DLForagetPasswordContract.Model {

    @Override
    public void verifyPhone(String phone, String verify_code, final OnBaseCallback<JSONObject> callback) {

        final Map<String, Object> map = new HashMap<>();
        map.put("tel_num", phone);
        map.put("verify_code", verify_code);

        // Unlike DLLoginPhoneModel.verifyPhone, this request sends no "union_event" field, though
        // both post to the same endpoint.
        BHttpUtil.post("https://member.sdk-platform.example/v2/api/memberVerifyPhone", map, new DLBaseLoginModel.BaseLoginCallback() {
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
}
