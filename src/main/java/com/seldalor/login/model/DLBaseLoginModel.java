/*
 * Sends login-related requests and turns each server reply into one callback call.
 * BaseLoginCallback parses the raw reply and picks onSuccess or onFaill. The subclasses of this
 * model build a form map, post it through BHttpUtil with an anonymous BaseLoginCallback, and pass
 * the result on to the caller's OnBaseCallback. getSmsVerify is the shared request that every
 * subclass inherits.
 */
package com.seldalor.login.model;

import com.seldalor.common.constants.NetworkConstants;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;
import com.seldalor.login.contract.DLBaseContract;
import com.seldalor.support.model.BaseModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DLBaseLoginModel extends BaseModel implements DLBaseContract.Model {
    public static final int ERROR_NORMAL_CODE = -1;
    private static final String ERROR_DATA_PARSER = "数据解析失败";
    private static final String ERROR_NORMAL_MSG = "网络错误～";
    private static final String CHOOSE_ROLE_INFO = "choose_role_info";

    /**
     * onResponse and onFailure are final, so each subclass only fills in the two abstract hooks,
     * and every reply goes through the same ret check.
     */
    protected static abstract class BaseLoginCallback implements BHttpCallback {

        @Override
        public final void onResponse(String content) {
            try {
                final JSONObject jsonObject = new JSONObject(content);
                // optInt gives 0 when "ret" is missing or not a number, so the reply counts as a
                // success only if that 0 matches the status enum's success code.
                int ret = jsonObject.optInt("ret");
                if (ret == NetworkConstants.Status.SUCCESS.getCode()) {
                    // Success data may sit under a nested "content" object; when there is none,
                    // the whole reply is passed on instead, so onSuccess always gets a non-null
                    // object.
                    JSONObject contentJson = jsonObject.optJSONObject("content");
                    if (contentJson == null) {
                        onSuccess(jsonObject);
                    } else {
                        onSuccess(contentJson);
                    }
                } else {
                    // The whole reply goes to onFaill, so the caller can still read fields other
                    // than "msg" from it.
                    onFaill(ret, jsonObject.optString("msg"), jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not valid JSON reports the enum's generic error code and message,
                // with a null object.
                onFaill(NetworkConstants.Status.ERROR_NORMAL_CODE.getCode(), NetworkConstants.Status.ERROR_NORMAL_CODE.getMsg(), null);
            }
        }

        @Override
        public final void onFailure(int code, IOException e) {
            e.printStackTrace();
            // Transport failures keep the HTTP layer's code but use a fixed message and a null
            // object.
            onFaill(code, ERROR_NORMAL_MSG, null);
        }

        protected abstract void onSuccess(JSONObject contentJson);

        protected abstract void onFaill(int ret, String msg, JSONObject jsonObject);
    }

    public interface OnBaseCallback<T> {
        void onSuccess(T bean);

        /**
         * The bean on failure is whatever the model chooses: the raw reply, null, or a fixed value
         * such as false.
         */
        void onFail(T bean, int code, String errorMsg);
    }

    @Override
    public void getSmsVerify(String tel_num, String product_id, final OnBaseCallback<JSONObject> callback) {

        final Map<String, Object> map = new HashMap<>();

        map.put("tel_num", tel_num);
        map.put("type", product_id);
        map.put("type", "xy_common");
        map.put("message_flag", 2);

        BHttpUtil.post("https://member.sdk-platform.example/v2/api/sendVerifyCode", map, new BaseLoginCallback() {

            @Override
            protected void onSuccess(JSONObject contentJson) {

                callback.onSuccess(contentJson);
            }

            @Override
            protected void onFaill(int ret, String msg, JSONObject jsonObject) {

                // The reply object and the server's ret and msg are passed on unchanged, in the
                // order the interface expects.
                callback.onFail(jsonObject, ret, msg);
            }
        });
    }
}
