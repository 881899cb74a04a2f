/*
 * Sends form posts through BHttpUtil and turns each JSON reply into a callback result or a log
 * line. The bulletin and game-tag requests report success or failure to a CommonCallback. The
 * signature request answers only through onSuccess, with true or false. When the reply holds a
 * non-empty userSig, it reuses its own parameter map to post a VIP report. The coupon request and
 * the VIP report only log their outcome and return nothing to the caller.
 */
package com.seldalor.usercenter;

import android.text.TextUtils;

import com.seldalor.common.SdkConfig;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserCenterHttpHelper {

    /**
     * The place value is sent twice, under "place" and "new_place"; success needs a non-empty
     * "content" string in the reply, which is handed on as the url.
     */
    public static void requestNotice(int place, String gameUserId, CommonCallback<String> callback) {
        Map<String, Object> verify = new HashMap<>();
        verify.put("place", place);
        verify.put("pf", "1");
        verify.put("new_place", place);
        verify.put("game_user_id", gameUserId);
        BHttpUtil.post("https://portal.example/v1/game/sdk/bulletin", verify, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String url = jsonObject.optString("content");
                // An empty or missing "content" is reported through onFailure with a fixed
                // message, so callers never receive an empty url.
                if (TextUtils.isEmpty(url)) {
                    callback.onFailure("链接为空");
                } else {
                    callback.onSuccess(url);
                }
            }

            @Override
            public void onFail(int code, String message) {
                callback.onFailure(message);
            }
        });
    }


    /**
     * Nothing is returned to the caller; both the reply and any failure message only reach the
     * debug log.
     */
    public static void getRegisterCoupon(String appId,String platUserId) {
        Map<String, Object> verify = new HashMap<>();
        verify.put("game_id",appId);
        verify.put("plat_user_id",platUserId);
        BHttpUtil.post("https://promo.example/api/api/v1/couponAct/checkActGift", verify, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                HmLogUtils.d("注册优惠券成功==>"+jsonObject);
            }

            @Override
            public void onFail(int code, String message) {
                HmLogUtils.d("注册优惠券失败==>"+message);
            }
        });
    }


    public static void requestUserSign(String userId, CommonCallback<Boolean> callback) {
        Map<String, Object> verify = new HashMap<>();
        verify.put("plat_id", SdkConfig.VIP_PLAT_ID);
        verify.put("user_id", userId);
        BHttpUtil.post("https://chat.example/api/v1/user/sig", verify, true, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                HmLogUtils.d("requestUserSign成功==>" + jsonObject);
                JSONObject contentObj = jsonObject.optJSONObject("content");
                // Only the presence of the signature decides the result; for example
                // {"content":{"userSig":""}} yields false and sends no report.
                if (contentObj != null && !TextUtils.isEmpty(contentObj.optString("userSig"))) {
                    // The same map holding plat_id and user_id is posted to the report endpoint,
                    // so the report carries exactly the signing parameters.
                    reportVipInfo(verify);
                    callback.onSuccess(true);
                } else {
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onFail(int code, String message) {
                HmLogUtils.d("requestUserSign失败==>" + message);
                // Request failures become a false result rather than onFailure, so callers never
                // see an error message from this call.
                callback.onSuccess(false);
            }
        });
    }

    public static void requestGetGameTag(String gameUserId, String platUserId, CommonCallback<JSONObject> callback) {
        Map<String, Object> verify = new HashMap<>();
        verify.put("game_user_id", gameUserId);
        verify.put("plat_user_id", platUserId);
        BHttpUtil.post("https://portal.example/v1/game/sdk/getGameTags", verify, true, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                HmLogUtils.d("requestGetGameTag==>" + jsonObject.toString());
                // A missing "ret" reads as 0 and counts as failure; only ret == 1 passes on
                // "content", which is null when that key is absent.
                int ret = jsonObject.optInt("ret");
                if (ret == 1) {
                    callback.onSuccess(jsonObject.optJSONObject("content"));
                } else {
                    callback.onFailure(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFail(int code, String message) {
                HmLogUtils.d("requestGetGameTag==> onFail" + message);
                callback.onFailure(message);
            }
        });
    }


    /**
     * The caller's map is sent unchanged, and the outcome is only logged, so no caller learns
     * whether the report succeeded.
     */
    public static void reportVipInfo(Map<String, Object> verify) {
        BHttpUtil.post("https://chat.example/api/v1/user/report", verify, true, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                HmLogUtils.d("reportVipInfo成功==>" + jsonObject);
            }

            @Override
            public void onFail(int code, String message) {
                HmLogUtils.d("reportVipInfo失败==>" + message);
            }
        });
    }
}
