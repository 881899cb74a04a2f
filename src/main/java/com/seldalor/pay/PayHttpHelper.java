/*
 * Wraps two order endpoints of the SDK backend as static calls. Each builds a parameter map, posts
 * it through BHttpUtil, takes the reply's "content" object and passes the result or the failure
 * message to a CommonCallback. The error code from onFail is dropped, so callers only see the
 * message text.
 */
package com.seldalor.pay;

import com.seldalor.common.callback.CommonCallback;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayHttpHelper {
    public static void getPayState(String orderSn, CommonCallback<Boolean> unionCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("order_sn", orderSn);
        BHttpUtil.post("https://sdk-api.example/v1/sdkOrder/orderPayStatus", map, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // optBoolean gives false when "status" is absent, so a reply without the flag is
                // reported as unpaid.
                boolean status = jsonObject.optJSONObject("content").optBoolean("status");
                unionCallBack.onSuccess(status);
            }

            @Override
            public void onFail(int errorCode, String message) {
                unionCallBack.onFailure(message);
            }
        });
    }

    public static void checkAntiPay(String user_id, int total_charge, CommonCallback<JSONObject> unionCallback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("plat_user_id", user_id);
        map.put("total_charge", total_charge);
        BHttpUtil.post("https://sdk-api.example/v1/sdkOrder/antiPay", map, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Hands over the whole content object; PayServiceImpl.pay reads "status",
                // "user_anti_type" and "notify" from it.
                unionCallback.onSuccess(jsonObject.optJSONObject("content"));
            }

            @Override
            public void onFail(int errorCode, String message) {
                unionCallback.onFailure(message);
            }
        });
    }
}
