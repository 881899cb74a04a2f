/*
 * Turns raw response text into business callbacks: a ret field of 1 goes to onSuccess with the
 * whole JSON object, and any other value goes to onFail.
 */
package com.seldalor.http_common.callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 业务层的Callback，按返回的ret字段区分成功与失败
 * </p>
 */
public abstract class SdkCallback implements BHttpCallback {



    @Override
    public final void onResponse(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int ret = jsonObject.optInt("ret");
            // A missing ret reads as 0, so it is reported through onFail along with the msg text.
            if (ret == 1) {
                onSuccess(jsonObject);
            } else {
                onFail(ret, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not a JSON object is reported as code 4096 with the exception text.
            onFail(NetConstants.Code.RET_JSON_EXCEPTION, e.toString());
        }
    }


    @Override
    public void onFailure(int ret, IOException e) {
        onFail(ret,e.toString());
    }


    public abstract void onSuccess(JSONObject result);

    public abstract void onFail(int code, String msg);

}
