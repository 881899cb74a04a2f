/*
 * Sends advertising-attribution events to a statistics backend over HTTP and hands results back
 * through callbacks. Each public method builds a parameter map, posts it asynchronously with
 * BHttpUtil, and parses the JSON reply, which carries an integer "ret" where 1 means success and a
 * "content" payload. payEventRecord only logs its outcome, getJrttInfo turns the payload into a
 * JrttReportInfo, and gdtPercentEvent reduces the reply to a yes or no answer. No state is shared
 * between calls.
 */
package com.seldalor.statistics;

import android.text.TextUtils;

import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;
import com.seldalor.login.api.LoginService;
import com.seldalor.route.Api;
import com.seldalor.statistics.impl.jrtt.JrttReportInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsHelper {

    /**
     * Event identifier strings grouped by prefix, mostly in register, pay and active variants;
     * names and values keep their own spellings, so any comparison must use the exact value.
     */
    public static final String JRTT_REGISTER_OFFICAL = "jrtt_register_official";
    public static final String JRTT_PAY_OFFICAL = "jrtt_pay_official";
    public static final String JRTT_ACTIVE_OFFICIAL = "jrtt_active_official";

    /**
     * Further JRTT identifiers beyond the register, pay and active trio.
     */
    public static final String JRTT_NO_COMPATIBLE = "jrtt_no_compatible";
    public static final String JRTT_TIMES_CONTROL_SUPPLEMENT = "jrtt_times_control_supplement";
    public static final String JRTT_TIMES_CONTROL_FORBID = "jrtt_times_control_forbid";
    public static final String JRTT_PAY_TIME_OUT = "jrtt_pay_time_out";
    public static final String JRTT_PAY_MONEY = "jrtt_pay_money";

    public static final String GDT_REGISTER_OFFICIAL = "gdt_register_official";
    public static final String GDT_PAY_OFFICIAL = "gdt_pay_official";
    public static final String GDT_ACTIVE_OFFICIAL = "gdt_active_official";

    public static final String BAIDU_REGISTER_OFFICAIL = "baidu_register_officail";
    public static final String BAIDU_PAY_OFFICAIL = "baidu_pay_officail";
    public static final String BAIDU_ACTIVE_OFFICAIL = "baidu_active_officail";

    public static final String KS_REGISTER_OFFICAIL = "ks_register_officail";
    public static final String KS_PAY_OFFICAIL = "ks_pay_officail";
    public static final String KS_ACTIVE_OFFICAIL = "ks_active_officail";
    public static final String KS_PAY_TIME_OUT = "ks_pay_time_out";

    public static final String UC_REGISTER_OFFICAIL = "uc_register_officail";
    public static final String UC_PAY_OFFICAIL = "uc_pay_officail";
    public static final String UC_ACTIVE_OFFICAL = "uc_active_offical";

    public static final String AQY_REGISTER_OFFICAIL = "aqy_register_officail";
    public static final String AQY_PAY_OFFICAIL = "aqy_pay_officail";
    public static final String AQY_ACTIVE_OFFICAIL = "aqy_active_officail";

    public static final String VIVO_REGISTER_OFFICAIL = "vivo_register_officail";
    public static final String VIVO_PAY_OFFICAIL = "vivo_pay_officail";
    public static final String VIVO_ACTIVE_OFFICAL = "vivo_active_offical";



    /**
     * Records a client-side callback event; returns at once, and the server's answer is only
     * logged, never passed back to the caller.
     */
    public static void payEventRecord(final String callbackType,final String statistics_id, final SdkPayInfo payInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("callback_type", callbackType);
        map.put("statistics_id", statistics_id);
        // The service must be registered under "login", since it is dereferenced without a null
        // check; user_id is sent only once a login response exists.
        LoginService loginService = (LoginService) Api.getSystemServiceName("login");
        if (loginService.getLoginResponse() != null) {
            String userId = loginService.getLoginResponse().getUnionUserId();
            map.put("user_id", userId);
        }
        if (payInfo != null) {
            // Sends the total charge divided by 100, so a charge of 600 goes out as pay_money 6.
            map.put("pay_money", payInfo.getTotal_charge() / 100);
            map.put("pay_order_sn", payInfo.getOut_trade_no());
        }
        // Network failures are silently ignored for this event.
        BHttpUtil.post("https://game.statistics.example/v1/advert/recordClientCallback", map, new BHttpCallback() {
            @Override
            public void onFailure(int code, IOException e) {
            }

            @Override
            public void onResponse(String content) {
                try {
                    JSONObject contentJson = new JSONObject(content);
                    int ret = contentJson.getInt("ret");
                    // getBoolean throws JSONException when "content" is missing or not a boolean,
                    // which the catch below absorbs; success only produces a debug log.
                    if (ret == 1 && contentJson.getBoolean("content")){
                        HmLogUtils.d("EventRecord onResponse1: " + callbackType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the caller's map and delivers a parsed JrttReportInfo on success; every failure path
     * ends in onFailure with a message, and a null callBack is tolerated.
     */
    public static void getJrttInfo(Map<String, Object> map, final CommonCallback<JrttReportInfo> callBack) {
        BHttpUtil.post("https://game.statistics.example/v1/advert/reportJrtt", map, new BHttpCallback() {
            @Override
            public void onFailure(int code, IOException e) {
                if (callBack != null) callBack.onFailure("网络异常");
            }

            @Override
            public void onResponse(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // optInt yields 0 for a missing "ret", so a reply without it takes the failure
                    // branch.
                    int ret = object.optInt("ret");
                    String msg = object.optString("msg");
                    if (ret == 1) {
                        // Throws if "content" is absent or not an object, which falls into the
                        // catch and reports the data-error message.
                        JSONObject contents = object.getJSONObject("content");
                        HmLogUtils.d("jinrtt = " + contents);
                        Gson gson = GsonCreator.create();
                        // Gson maps the content object's fields onto JrttReportInfo.
                        JrttReportInfo sdkSwitchEntity = gson.fromJson(contents.toString(), JrttReportInfo.class);
                        if (callBack != null) callBack.onSuccess(sdkSwitchEntity);
                    } else {
                        // An empty or missing "msg" is replaced by the fixed network-error text.
                        if (callBack != null) callBack.onFailure(TextUtils.isEmpty(msg) ? "网络异常" : msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null) callBack.onFailure("数据异常");
                }
            }
        });
    }


    /**
     * Asks the server whether this event should be called back; callback must be non-null because
     * it is invoked without a check. It defaults to onSuccess(true) on network failure, non-1 ret,
     * or malformed JSON.
     */
    public static void gdtPercentEvent(final String event, String uid, final CommonCallback<Boolean> callback) {
        HmLogUtils.e("gdtPercentEvent ");
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        // uid is omitted from the request when null or empty.
        if (!TextUtils.isEmpty(uid)) {
            map.put("uid", uid);
        }
        BHttpUtil.post("https://game.statistics.example/v1/advert/sdkAdvertCallbackRate", map, new BHttpCallback() {
            @Override
            public void onFailure(int code, IOException e) {
                HmLogUtils.d("gdtPercentEvent onFailure");
                // A failed request still counts as permission to report.
                callback.onSuccess(true);
            }

            @Override
            public void onResponse(String content) {
                try {
                    JSONObject bodyJson = new JSONObject(content);
                    int ret = bodyJson.getInt("ret");
                    if (ret == 1) {
                        JSONObject contentObj = bodyJson.getJSONObject("content");
                        // Both conditions are needed: is_callback true and the echoed event equal
                        // to the one sent; a mismatch or false gives onFailure(null), while
                        // missing keys throw into the catch and give true.
                        if (contentObj.getBoolean("is_callback") && event.equals(contentObj.getString("event"))) {
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure(null);
                        }
                    } else {
                        // A non-1 ret is treated as permission rather than refusal.
                        callback.onSuccess(true);
                    }
                } catch (JSONException e){
                    HmLogUtils.d("gdtPercentEvent JSONException:" + e.getMessage());
                    callback.onSuccess(true);
                }
            }
        });

    }
}
