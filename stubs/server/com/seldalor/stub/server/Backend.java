package com.seldalor.stub.server;

import static com.seldalor.stub.server.StandInServer.fail;
import static com.seldalor.stub.server.StandInServer.ok;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's backend logic: the state the servers keep and the routes that answer from it.
 * Each area of the SDK installs its routes here (init below; the others in their own *Routes classes).
 */
public final class Backend {

    /** Registered phone numbers -> account name. */
    public static final Map<String, String> PHONES = new ConcurrentHashMap<>();
    /** Devices (device.device_id) that have been activated. */
    public static final Set<String> ACTIVATED = ConcurrentHashMap.newKeySet();
    /** Devices (device.device_id) the log collection treats as debug devices. */
    public static final Set<String> DEBUG_DEVICES = ConcurrentHashMap.newKeySet();

    private Backend() {
    }

    static void install(StandInServer server) {
        // 手机号是否已注册
        server.route("/v2/api/register/isTelHadregisted", call -> {
            String tel = call.params.optString("tel_num");
            if (!tel.matches("1\\d{10}")) return fail(0, "手机号格式错误");
            return ok(PHONES.containsKey(tel) ? "registed" : "unregisted");
        });
        installInit(server);
        PayRoutes.install(server);
        UcRoutes.install(server);
        AddictionRoutes.install(server);
        LoginRoutes.install(server);
        StatsRoutes.install(server);
        AdsRoutes.install(server);
        NetmonRoutes.install(server);
    }

    private static String device(StandInServer.Call call) {
        JSONObject device = call.params.optJSONObject("device");
        return device == null ? "" : device.optString("device_id");
    }

    private static String appId(StandInServer.Call call) {
        JSONObject game = call.params.optJSONObject("game");
        return game == null ? "" : game.optString("app_id");
    }

    /** The init calls (launch/InitHttpHelper). */
    private static void installInit(StandInServer server) {
        // 备用域名：每个前缀的 sdk-platform 域名换成 platform 域名
        server.route("/v1/game/sdk/getDomainInfo", call -> {
            JSONObject content = new JSONObject();
            String[][] hosts = {{"member", "v2/"}, {"pay", "v1/"}, {"game", ""}, {"data", ""}};
            for (String[] h : hosts) {
                String host = (h[0].equals("pay") ? "pays" : h[0]) + ".platform.example";
                content.put(h[0], new JSONArray().put(new JSONObject()
                        .put("url", "https://" + host + "/" + h[1]).put("host", host).toString()));
            }
            return ok(content);
        });
        server.route("/v2/api/getOperatorsConfig", call -> ok(new JSONObject().put("onc_click_type", 1)));
        server.route("/v2/api/getVirtualCode", call -> {
            String device = device(call);
            if (device.isEmpty()) return fail(0, "设备信息缺失");
            return ok(new JSONObject().put("virtual_code", "VC" + Integer.toHexString(device.hashCode()).toUpperCase()));
        });
        server.route("/v1/game/sdk/getShareInfo", call -> ok(new JSONObject().put("title", "app " + appId(call))
                .put("url", "https://web.example/share?app_id=" + appId(call))));
        server.route("/v1/game/sdk/getSpiritInfo", call -> ok(new JSONObject()
                .put("floatLink", "https://spirit.sdk-platform.example/myCenter/index.html#/sdkIndex?app_id=" + appId(call))
                .put("vipLink", "https://m.sdk-platform.example/sdk/sdkPayment#/sdkVipRemind?app_id=" + appId(call))
                .put("coupon", "https://m.platform.example/coupon/remind.html")));
        server.route("/v1/game/sdk/getSdkSwitch", call -> ok(new JSONObject()
                .put("req_permission_interval", 24).put("addiction_type", 0).put("ks_time", 0)));
        server.route("/v1/sdk/activate", call -> {
            String device = device(call);
            if (device.isEmpty() || appId(call).isEmpty()) return fail(0, "激活参数缺失");
            return new JSONObject().put("ret", 1).put("msg", ACTIVATED.add(device) ? "激活成功" : "已激活");
        });
        server.route("/v1/sdk/uploadAppList", call -> call.params.optString("data").isEmpty()
                ? fail(0, "应用列表为空") : ok(""));
        server.route("/v1/game/sdk/checkDeviceDebug", call ->
                ok(new JSONObject().put("is_debug", DEBUG_DEVICES.contains(device(call)) ? 1 : 0)));
    }
}
