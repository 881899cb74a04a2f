/*
 * Posts a verification map to a given URL and turns the reply's "content" object into an
 * AddictionInfo for the caller, or reports a failure message.
 */
package com.seldalor.dlhm_addiction.helper;

import com.seldalor.dlhm_addiction.entity.AddictionInfo;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;

import java.util.Map;

import org.json.JSONObject;

public class AddictionHttpHelper {

    /**
     * 获取服务器防沉迷策略
     */
    public static void requestIndulge(String url, Map<String, Object> verify, final OnAddictionCallback callback) {
        BHttpUtil.post(url, verify, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject resJson) {
                // A successful HTTP reply without a "content" object is still treated as a
                // failure, with a fixed data-error message.
                JSONObject content = resJson.optJSONObject("content");
                if (content != null) {
                    AddictionInfo addictionInfo = AddictionInfo.parser(content);
                    callback.onSuccess(addictionInfo);
                } else {
                    callback.onFailure("数据异常");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // The error code is dropped; only the message reaches the caller.
                callback.onFailure(errorMsg);
            }
        });
    }


    /**
     * Receives either a parsed policy or a failure message from requestIndulge's response
     * handling.
     */
    public interface OnAddictionCallback {
        void onSuccess(AddictionInfo info);

        void onFailure(String msg);
    }
}
