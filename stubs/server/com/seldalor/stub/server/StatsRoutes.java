package com.seldalor.stub.server;

import static com.seldalor.stub.server.StandInServer.fail;
import static com.seldalor.stub.server.StandInServer.ok;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the statistics servers: the union's advert callbacks (game.statistics.example), the SDK's event
 * analysis (stats.example), UC Gism's collector (collect.example) and vivo's attribution (attribution-sdk.example).
 */
public final class StatsRoutes {

    /** Per event (sdkAdvertCallbackRate), the percentage of users whose conversion is called back; 100 if unset. */
    public static final Map<String, Integer> CALLBACK_RATE = new ConcurrentHashMap<>();
    /** While set, the event analysis server is down (getClickData answers a failure). */
    public static volatile boolean clickDataDown;

    private StatsRoutes() {
    }

    static void install(StandInServer server) {
        // 广告回传记录
        server.route("/v1/advert/recordClientCallback", call -> call.params.optString("callback_type").isEmpty()
                ? fail(0, "回传类型缺失") : ok(!call.params.optString("statistics_id").isEmpty()));
        // 回传比例：按用户落在比例内与否决定是否回传
        server.route("/v1/advert/sdkAdvertCallbackRate", call -> {
            String event = call.params.optString("event");
            if (event.isEmpty()) return fail(0, "事件缺失");
            int rate = CALLBACK_RATE.getOrDefault(event, 100);
            boolean callback = Math.floorMod(call.params.optString("uid").hashCode(), 100) < rate;
            return ok(new JSONObject().put("is_callback", callback).put("event", event));
        });
        // SDK 事件统计：click 为事件列表
        server.route("/v2/appDevice/getClickData", call -> {
            JSONArray click = call.params.optJSONArray("click");
            if (clickDataDown) return fail(0, "服务繁忙");
            if (click == null || click.length() == 0) return fail(0, "事件为空");
            for (int i = 0; i < click.length(); i++) {
                JSONObject item = click.getJSONObject(i);
                if (item.optString("event").isEmpty() || item.optString("create_time").isEmpty()) return fail(0, "事件格式错误");
            }
            return ok("");
        });
        // UC Gism：首行公共参数，其后每行一条事件（body 已按 gzip 解开）
        server.route("/callback/aai", call -> {
            String[] lines = call.body.split("\n");
            boolean valid = lines.length > 1 && lines[0].contains("app_id=") && !lines[0].contains("app_id=`");
            return new JSONObject().put("retcode", valid ? 0 : 1);
        });
        // vivo 归因：SecBox 加密的 {s: sha256(data), data: {events, common}}
        StandInServer.Handler vivo = call -> {
            JSONObject payload = new JSONObject(vivoDecrypt(call.body));
            String data = payload.getString("data");
            JSONArray events = new JSONObject(data).optJSONArray("events");
            boolean valid = sha256(data).equals(payload.optString("s")) && events != null && events.length() > 0
                    && !events.getJSONObject(0).optString("eventName").isEmpty();
            return new JSONObject().put("retcode", valid ? "0" : "1");
        };
        server.route("/v1/sdk/data/post", vivo);
        server.route("/v1/sdk/data/post/delay", vivo);
    }

    /** The body as the SecBox stand-in writes it: {jvq_key, jvq_param}, URL-safe Base64, AES/CBC with the IV first. */
    public static String vivoDecrypt(String body) throws Exception {
        JSONObject box = new JSONObject(body);
        Base64.Decoder base64 = Base64.getUrlDecoder();
        byte[] key = base64.decode(box.getString("jvq_key"));
        byte[] data = base64.decode(box.getString("jvq_param"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes())) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
