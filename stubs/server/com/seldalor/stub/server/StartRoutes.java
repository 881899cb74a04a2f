package com.seldalor.stub.server;

import static com.seldalor.stub.server.StandInServer.fail;
import static com.seldalor.stub.server.StandInServer.ok;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for what the game-facing calls reach after the start: the portal's bulletins (notices by place:
 * 3 exit, 4 second login, 6 enter game), the IM signature asked on entering a server, and the elog server
 * that takes the net monitor's error reports.
 */
public final class StartRoutes {

    /** Users with an IM (customer service) account: user_id. None unless a test opens one. */
    public static final Set<String> IM_USERS = ConcurrentHashMap.newKeySet();
    /** Published notices: place -> page url. None unless a test publishes one. */
    public static final Map<Integer, String> NOTICES = new ConcurrentHashMap<>();

    private StartRoutes() {
    }

    static void install(StandInServer server) {
        // 公告：按位置返回已发布的公告链接
        server.route("/v1/game/sdk/bulletin", call -> {
            String url = NOTICES.get(call.params.optInt("place", -1));
            return url == null ? fail(0, "暂无公告") : ok(url);
        });
        // IM 签名：开通了客服的用户才有 userSig
        server.route("/api/v1/user/sig", call -> {
            String user = call.params.optString("user_id");
            if (user.isEmpty()) return fail(0, "缺少用户");
            JSONObject content = new JSONObject();
            if (IM_USERS.contains(user)) content.put("userSig", "sig-" + Integer.toHexString(user.hashCode()));
            return ok(content);
        });
        // elog 上报：记录完整（级别、时间、链接）才收下
        server.route("/logs", call -> new JSONObject().put("status", !call.params.optString("level").isEmpty()
                && !call.params.optString("log_at").isEmpty() && !call.params.optString("url").isEmpty()));
    }
}
