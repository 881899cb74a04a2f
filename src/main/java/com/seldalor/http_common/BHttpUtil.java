/*
 * Sends JSON POST requests through a shared OkHttp client and downloads images through a second
 * client. Before a POST is serialised with Gson, it can have common parameters (time, channel,
 * game, device) and the current role merged in. A POST first goes to the given URL. On a transport
 * failure it is re-sent to each backup host from DomainInfo in turn, with the same path, query and
 * body. POST results and failures reach the callback on the UI thread, while image callbacks run
 * on the network thread.
 */
package com.seldalor.http_common;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PackageUtils;
import com.seldalor.common_utils.SdkUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.http_common.bean.DomainInfo;
import com.seldalor.http_common.callback.BHttpCallback;
import com.seldalor.http_common.callback.NetConstants;
import com.seldalor.http_common.callback.PicCallback;
import com.seldalor.okhttp3.Call;
import com.seldalor.okhttp3.Callback;
import com.seldalor.okhttp3.HttpUrl;
import com.seldalor.okhttp3.Interceptor;
import com.seldalor.okhttp3.MediaType;
import com.seldalor.okhttp3.OkHttpClient;
import com.seldalor.okhttp3.Request;
import com.seldalor.okhttp3.RequestBody;
import com.seldalor.okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求工具：JSON 方式 POST，自动拼接公参，请求失败时按 DomainInfo 的备用域名重试
 */
public class BHttpUtil {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Volatile so that a client replaced by initHttpUtil is seen on every thread. Calls already
     * enqueued keep the client they were made with, but each retry reads this field again.
     */
    private static volatile OkHttpClient sClient = buildClient(null);
    /** 图片下载不走监控拦截器（响应不是 JSON，不应按接口错误上报） */
    private static final OkHttpClient sImageClient = buildClient(null);

    /**
     * Timeouts are fixed at 10 s to connect and 15 s to read or write; a null interceptor gives a
     * plain client.
     */
    private static OkHttpClient buildClient(Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    /**
     * 设置拦截器（网络监控），替换之前设置的
     */
    public static void initHttpUtil(Interceptor interceptor) {
        // Builds a whole new client, so only the latest interceptor applies and passing null
        // removes monitoring; sImageClient is never rebuilt.
        sClient = buildClient(interceptor);
    }

    public static void post(String url, Map<String, Object> params, BHttpCallback callback) {
        post(url, params, true, false, callback);
    }

    /**
     * @param isAppendAll true 拼接公参与角色信息，false 原样提交（如 elog 上报自带公参）
     */
    public static void post(String url, Map<String, Object> params, boolean isAppendAll, BHttpCallback callback) {
        post(url, params, isAppendAll, isAppendAll, callback);
    }

    /**
     * @param isNeedCommon 是否拼接公参（other、channel_platform、game、device）
     * @param isNeedRole   是否拼接角色信息
     */
    public static void post(String url, Map<String, Object> params, boolean isNeedCommon, boolean isNeedRole,
                            BHttpCallback callback) {
        // With both flags false the caller's map is sent unchanged. Otherwise appendParams builds
        // a new map and the caller's map is left alone. A null map with both flags false is sent
        // as an empty JSON object.
        Map<String, Object> body = isNeedCommon || isNeedRole ? appendParams(params, isNeedCommon, isNeedRole) : params;
        String json = GsonCreator.create().toJson(body == null ? new HashMap<>() : body);
        HmLogUtils.d("post " + url);
        request(url, json, DomainInfo.getInstance().getDomainBeans(url), 0, callback);
    }

    /**
     * domainIndex 0 uses url itself and index i uses domains.get(i - 1). With two backups the
     * attempts are the original, backup one, then backup two, and only the third failure reaches
     * the callback.
     */
    private static void request(final String url, final String json, final List<DomainInfo.DomainBean> domains,
                                final int domainIndex, final BHttpCallback callback) {
        Request.Builder builder = new Request.Builder().post(RequestBody.create(json, JSON_TYPE));
        try {
            // HttpUrl throws IllegalArgumentException for a malformed URL, here or inside
            // replaceHost. That ends the chain with RET_NORMAL_EXCEPTION without trying further
            // hosts.
            builder.url(domainIndex == 0 ? url : replaceHost(url, domains.get(domainIndex - 1)));
        } catch (IllegalArgumentException e) {
            deliverFailure(callback, NetConstants.Code.RET_NORMAL_EXCEPTION, new IOException(e.toString()));
            return;
        }
        sClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HmLogUtils.w("request fail " + call.request().url() + " -> " + e);
                // Only IOException failures such as timeouts, DNS errors or refused connections
                // move on to the next host; a null domain list means no retry.
                if (domains != null && domainIndex < domains.size()) {
                    // 切换备用域名重试
                    request(url, json, domains, domainIndex + 1, callback);
                    return;
                }
                deliverFailure(callback, NetConstants.Code.RET_NET_EXCEPTION, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String content = response.body() == null ? "" : response.body().string();
                    // A non-2xx status is reported with the HTTP status as the failure code, and
                    // it is not retried on backup hosts.
                    if (!response.isSuccessful()) {
                        deliverFailure(callback, response.code(), new IOException("http code " + response.code()));
                        return;
                    }
                    if (callback == null) return;
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(content);
                        }
                    });
                } catch (IOException e) {
                    deliverFailure(callback, NetConstants.Code.RET_NET_EXCEPTION, e);
                } finally {
                    // Closes the response on every path, including the early returns above and a
                    // missing callback.
                    response.close();
                }
            }
        });
    }

    /**
     * 把请求地址的协议、域名、端口换成备用域名的，路径与参数不变
     */
    private static String replaceHost(String url, DomainInfo.DomainBean domain) {
        // Only scheme, host and port change; path and query are kept. If domain.url is empty, the
        // original scheme is combined with domain.host and the port becomes that scheme's default
        // (443 for https). If domain.url is set, its own scheme, host and port are used.
        HttpUrl origin = HttpUrl.get(url);
        HttpUrl target = HttpUrl.get(!TextUtils.isEmpty(domain.url) ? domain.url : origin.scheme() + "://" + domain.host);
        return origin.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    /**
     * Does nothing for a null callback; otherwise the failure is posted to the UI thread, as
     * onResponse results are.
     */
    private static void deliverFailure(final BHttpCallback callback, final int code, final IOException e) {
        if (callback == null) return;
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, e);
            }
        });
    }

    /**
     * 下载图片，回调在子线程
     */
    public static void getForImage(String url, final PicCallback callback) {
        Request request;
        try {
            // A malformed URL throws here and is reported synchronously on the calling thread;
            // callback is used without a null check, so it must not be null.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(new IOException(e.toString()));
            return;
        }
        sImageClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status or missing body counts as failure; images get no
                    // backup-host retry.
                    if (!response.isSuccessful() || response.body() == null) {
                        callback.onFailure(new IOException("http code " + response.code()));
                        return;
                    }
                    callback.onResponse(response.body().bytes());
                } catch (IOException e) {
                    callback.onFailure(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * 拼接公参
     *
     * @param params       业务参数，可为空
     * @param isNeedCommon 是否拼接公参（other、channel_platform、game、device）
     * @param isNeedRole   是否拼接角色信息
     */
    public static Map<String, Object> appendParams(Map<String, Object> params, boolean isNeedCommon, boolean isNeedRole) {
        // Business parameters go in first, so a key in params named other, channel_platform, game,
        // device or role is overwritten by the common value.
        Map<String, Object> result = new HashMap<>();
        if (params != null) {
            result.putAll(params);
        }
        if (isNeedCommon) {
            result.put("other", getOthers());
            result.put("channel_platform", getChannelPlatform());
            result.put("game", getGameInfo());
            result.put("device", DeviceInfo.getInstance().getCommonDeviceData());
        }
        if (isNeedRole) {
            result.put("role", getRole());
        }
        return result;
    }

    public static Map<String, Object> getOthers() {
        Map<String, Object> others = new HashMap<>();
        others.put("client_time_zone", TimeZone.getDefault().getID());
        // Integer division drops the milliseconds, so 12999 ms gives "12".
        others.put("client_ts", String.valueOf(System.currentTimeMillis() / 1000));
        others.put("sdk_type", BHttpProxy.getSdkType());
        others.put("ad_id", BHttpProxy.getAdId());
        others.put("extra", BHttpProxy.getExtra());
        return others;
    }

    /**
     * 联运渠道与当前登录的平台用户
     */
    public static Map<String, Object> getChannelPlatform() {
        Context context = BHttpProxy.sGlobalContext;
        Map<String, Object> channel = new HashMap<>();
        channel.put("union_app_id", SdkUtils.getAppId(context));
        channel.put("union_channel", SdkUtils.getWMChannel(context));
        SdkUserInfo userInfo = BaseSdkInfo.getInstance().getSdkUserInfo();
        // Without a logged-in user the three user fields are sent as empty strings rather than
        // left out.
        channel.put("union_user_id", userInfo == null ? "" : userInfo.getUnion_user_id());
        channel.put("platform_user_id", userInfo == null ? "" : userInfo.getPlatform_user_id());
        channel.put("access_token", userInfo == null ? "" : userInfo.getAccess_token());
        return channel;
    }

    public static Map<String, Object> getGameInfo() {
        Context context = BHttpProxy.sGlobalContext;
        Map<String, Object> game = new HashMap<>();
        game.put("app_id", SdkUtils.getAppId(context));
        game.put("game_name", PackageUtils.getAppName(context));
        // The context is dereferenced here, so BHttpProxy.sGlobalContext must be set before any
        // request that asks for common parameters.
        game.put("package_name", context.getPackageName());
        game.put("app_version", String.valueOf(PackageUtils.getVersionCode(context)));
        game.put("sdk_version", DeviceInfo.getInstance().mSdkVersion);
        return game;
    }

    /**
     * 当前角色（未上报角色时为空）
     */
    public static Map<String, Object> getRole() {
        Map<String, Object> role = new HashMap<>();
        SdkRoleInfo roleInfo = BaseSdkInfo.getInstance().getSdkRoleInfo();
        // With no reported role an empty map is returned, and it is still sent under the role key.
        if (roleInfo == null) return role;
        role.put("role_id", roleInfo.getRole_id());
        role.put("role_name", roleInfo.getRole_name());
        role.put("role_level", roleInfo.getRole_level());
        role.put("role_power", roleInfo.getRole_power());
        role.put("role_extra", roleInfo.getRole_extra());
        role.put("server_id", roleInfo.getServer_id());
        role.put("server_name", roleInfo.getServer_name());
        role.put("server_zone_id", roleInfo.getServer_zone_id());
        role.put("server_zone_name", roleInfo.getServer_zone_name());
        role.put("vip_level", roleInfo.getVip_level());
        return role;
    }

    /**
     * 平台角色服务的字段命名（同 socket_unit 的角色上报）
     */
    public static Map<String, Object> getLumenRole() {
        // getRole builds a fresh map on each call, so renaming a key here affects no other caller.
        Map<String, Object> role = getRole();
        // The key exists whenever a role exists, even with a null value, because getRole puts it
        // unconditionally.
        if (role.containsKey("vip_level")) {
            role.put("role_vip_level", role.remove("vip_level"));
        }
        return role;
    }
}
