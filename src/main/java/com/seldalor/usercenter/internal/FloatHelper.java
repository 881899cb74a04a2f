/*
 * Asks the server whether a red-packet flag is set for a given union user and platform user. It
 * posts both ids and reports the boolean back through the CommonCallback.
 */
package com.seldalor.usercenter.internal;

import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FloatHelper {

    public static void requestFloatStatus(String unionId, String platUserId, final CommonCallback<Boolean> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("union_user_id", unionId);
        map.put("plat_user_id", platUserId);
        BHttpUtil.post("https://m.platform.example/api/sdk/redSpot/status", map, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // optBoolean gives false when red_packet is missing or not a boolean, so an
                    // absent flag counts as no flag rather than as a failure.
                    callback.onSuccess(jsonObject.optBoolean("red_packet"));
                } else {
                    // A null body is reported as a failure with an empty message, and the log line
                    // below runs in both branches.
                    callback.onFailure("");
                }
                HmLogUtils.d("requestFloatStatus jsonObject");
            }

            @Override
            public void onFail(int code, String msg) {
                HmLogUtils.d("requestFloatStatus onFail");
                callback.onFailure(msg);
            }
        });
    }
}
