/*
 * Posts the current plat_id to ask the server for a page domain. When the reply's ret is 1 and the
 * domain is not empty, it is passed to VipSocketManager.setVipUrl; any other reply or a failure is
 * only logged. The endpoint addresses are kept in Url.
 */
package com.seldalor.vip_unit.http;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;
import com.seldalor.vip_unit.socket.VipSocketManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * VIP 网络请求
 */
public class VipHttpHelper {

    /**
     * Public, non-final static fields, so they can be reassigned at runtime before a request is
     * made.
     */
    public static class Url {
        /** 查询 VIP 页面域名 */
        public static String REQUEST_DOMAIN_URL = "https://chat.example/androidRequestDomain";
        /** VIP socket 地址 */
        public static String VIP_WEB_SOCKET_ADDR = "wss://chat.example/ws";
    }

    /**
     * 查询 VIP 页面地址，成功后交给 VipSocketManager（openVip 时使用）
     */
    public static void requestDomainUrl(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("plat_id", VipSocketManager.getInstance().getPlatId());
        BHttpUtil.post(Url.REQUEST_DOMAIN_URL, params, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                HmLogUtils.d("requestDomainUrl==>" + jsonObject);
                JSONObject content = jsonObject.optJSONObject("content");
                // A missing content object gives an empty domain, so a reply of {"ret":1} alone
                // sets nothing.
                String domain = content == null ? "" : content.optString("domain");
                if (jsonObject.optInt("ret") == 1 && !TextUtils.isEmpty(domain)) {
                    VipSocketManager.getInstance().setVipUrl(domain);
                }
            }

            @Override
            public void onFail(int code, String message) {
                HmLogUtils.e("requestDomainUrl fail==>" + code + " " + message);
            }
        });
    }
}
