package com.seldalor.stub.server;

import static com.seldalor.stub.server.StandInServer.fail;
import static com.seldalor.stub.server.StandInServer.ok;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the member server's anti-addiction check (/v2/oauth/userAntiCheck): each account's real-name state,
 * age and the time it played today; the answer is computed from them and the online time the client reports.
 */
public final class AddictionRoutes {

    /** 未实名 / 审核中 / 实名失败 / 已实名 */
    public static final String NONE = "none", PENDING = "pending", FAILED = "failed", VERIFIED = "verified";
    /** Daily seconds for a minor and for a not real-named player (trial); the remind threshold. */
    public static final int MINOR_SECONDS = 3600, TRIAL_SECONDS = 3600, REMIND_SECONDS = 300, DELAY_SECONDS = 2;

    /** union_user_id -> real-name state (absent: NONE). */
    public static final Map<String, String> STATES = new ConcurrentHashMap<>();
    /** union_user_id -> age (years) given with the real name. */
    public static final Map<String, Integer> AGES = new ConcurrentHashMap<>();
    /** union_user_id -> seconds played today. */
    public static final Map<String, Integer> PLAYED = new ConcurrentHashMap<>();
    /** The game's anti-addiction strategy (AddictionInfo.DL_WALLOW ... PAY_AFTER_WALLOW). */
    public static volatile int strategy = 0;

    private AddictionRoutes() {
    }

    /** What the real-name page submits: the account's state and age. */
    public static void realName(String uid, String state, int age) {
        STATES.put(uid, state);
        AGES.put(uid, age);
    }

    static void install(StandInServer server) {
        server.route("/v2/oauth/userAntiCheck", call -> {
            JSONObject channel = call.params.optJSONObject("channel_platform");
            String uid = channel == null ? "" : channel.optString("union_user_id");
            if (uid.isEmpty() || call.params.optString("access_token").isEmpty()) return fail(0, "登录信息失效");
            String state = STATES.getOrDefault(uid, NONE);
            int age = AGES.getOrDefault(uid, 0);
            int played = PLAYED.merge(uid, Math.max(0, call.params.optInt("online_time")), Integer::sum);
            int type;
            int left;
            if (VERIFIED.equals(state) && age >= 18) {
                type = 2;
                left = -1;
            } else if (VERIFIED.equals(state)) {
                type = 1;
                left = Math.max(0, MINOR_SECONDS - played);
            } else {
                type = PENDING.equals(state) ? 3 : FAILED.equals(state) ? 4 : 0;
                left = Math.max(0, TRIAL_SECONDS - played);
            }
            return ok(new JSONObject().put("user_anti_type", type).put("online_time", left).put("age", age)
                    .put("remind_time", REMIND_SECONDS).put("strategy", strategy).put("check_fail", 0)
                    .put("delay_time", DELAY_SECONDS)
                    .put("anti_notify", "您尚未实名，可体验游戏" + left / 60 + "分钟")
                    .put("first_login_wallow_notify", "您是未成年人，今日可游戏" + left / 60 + "分钟")
                    .put("remind_notify", "今日游戏时间剩余" + left / 60 + "分钟")
                    .put("wallow_notify", "今日游戏时间已用完"));
        });
    }
}
