/*
 * Wraps the startup-time API calls around BHttpUtil.post, and every call sends common parameters
 * and role. Most calls go through the private post. It requires a content object in the reply and
 * passes only that object on. Each public method then turns it into a string, a bean or a static
 * field for its caller. requestDomainInfo and activate call BHttpUtil directly, so they receive
 * the whole reply.
 */
package com.seldalor.launch;

import android.app.Activity;

import com.seldalor.common.bean.SdkGameUrl;
import com.seldalor.common.bean.SdkSwitchEntity;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;
import com.operators.util.OperatorsConfig;
import com.operators.util.OperatorsLoginUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 初始化阶段的接口请求
 */
public class InitHttpHelper {

    private static final String GAME_SDK_URL = "https://game.sdk-platform.example/v1/game/sdk/";

    /**
     * 获取三大运营商一键登录配置
     */
    public static void requestOperatorsConfig(Activity activity) {
        post("https://member.sdk-platform.example/v2/api/getOperatorsConfig", null, new CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // The parsed config is kept in a static field on OperatorsLoginUtil rather than
                // handed to a caller; on failure the previous value stays.
                OperatorsLoginUtil.operatorsConfig = GsonCreator.create().fromJson(content.toString(), OperatorsConfig.class);
            }

            @Override
            public void onFailure(String msg) {
                HmLogUtils.d("requestOperatorsConfig onFailure: " + msg);
            }
        });
    }

    /**
     * 获取接口备用域名，回调完整的返回（域名列表在 content 中）
     */
    public static void requestDomainInfo(final CommonCallback<JSONObject> callback) {
        // Skips the private post, so the callback gets the full result and not just content.
        BHttpUtil.post(GAME_SDK_URL + "getDomainInfo", new HashMap<String, Object>(), new SdkCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * 获取虚拟号
     */
    public static void requestVirtualCode(final CommonCallback<String> callback) {
        post("https://member.sdk-platform.example/v2/api/getVirtualCode", null, new CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // optString gives an empty string when virtual_code is missing.
                callback.onSuccess(content.optString("virtual_code"));
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * 获取分享参数（json 字符串，供 H5 使用）
     */
    public static void getShareInfo(final CommonCallback<String> callback) {
        post(GAME_SDK_URL + "getShareInfo", null, new CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // Handed on as the raw JSON text of content.
                callback.onSuccess(content.toString());
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * 获取在线客服（精灵）各页面地址
     */
    public static void getSpiritInfo(CommonCallback<JSONObject> callback) {
        post(GAME_SDK_URL + "getSpiritInfo", null, callback);
    }

    /**
     * 获取 sdk 开关配置
     */
    public static void requestSdkSwitch(final CommonCallback<SdkSwitchEntity> callback) {
        post(GAME_SDK_URL + "getSdkSwitch", null, new CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // Gson copies matching content fields onto SdkSwitchEntity; fields missing from
                // the reply are left unset.
                callback.onSuccess(GsonCreator.create().fromJson(content.toString(), SdkSwitchEntity.class));
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * 系统激活
     */
    public static void activate(final CommonCallback<String> callback) {
        BHttpUtil.post("https://data.sdk-platform.example/v1/sdk/activate", new HashMap<String, Object>(), new SdkCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Reports the msg field of the whole result, which is empty when absent.
                callback.onSuccess(result.optString("msg"));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * 获取小游戏地址
     */
    public static void requestMiniGameUrl(Activity activity, final CommonCallback<SdkGameUrl> callback) {
        Map<String, Object> params = new HashMap<>();
        // The mini game type is read from the activity's meta-data.
        params.put("mini_game_type", XmlUtil.getStringValue(activity, "USE_SDK_MINI_GAME_TYPE"));
        post(GAME_SDK_URL + "getMiniGameUrl", params, new CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                SdkGameUrl gameUrl = new SdkGameUrl();
                // Missing keys become empty strings.
                gameUrl.gameUrl = content.optString("game_url");
                gameUrl.accountTest = content.optString("account_test");
                callback.onSuccess(gameUrl);
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * 获取跳转微信小游戏的 scheme
     */
    public static void getWeixinGameScheme(String wxGameAppId, CommonCallback<JSONObject> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("wx_game_app_id", wxGameAppId);
        post(GAME_SDK_URL + "getWeixinGameScheme", params, callback);
    }

    /**
     * ret 为 1 时回调返回的 content
     */
    private static void post(String url, Map<String, Object> params, final CommonCallback<JSONObject> callback) {
        // A null map is replaced so that BHttpUtil always receives a map.
        BHttpUtil.post(url, params == null ? new HashMap<String, Object>() : params, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject content = result.optJSONObject("content");
                // A successful call whose content is absent or not a JSON object is reported as
                // failure, so callers' onSuccess never receives null.
                if (content == null) {
                    callback.onFailure("数据异常");
                } else {
                    callback.onSuccess(content);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFailure(msg);
            }
        });
    }
}
