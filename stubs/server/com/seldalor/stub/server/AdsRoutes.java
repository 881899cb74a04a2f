package com.seldalor.stub.server;

import static com.seldalor.stub.server.StandInServer.fail;
import static com.seldalor.stub.server.StandInServer.ok;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the mini-game backend (launch/InitHttpHelper.requestMiniGameUrl): the H5 game each mini-game type
 * opens, and the devices (device.device_id) whose account is a test account that always plays the mini-game.
 */
public final class AdsRoutes {

    /** Devices marked as mini-game test accounts. */
    public static final Set<String> TEST_ACCOUNT_DEVICES = ConcurrentHashMap.newKeySet();

    private AdsRoutes() {
    }

    static void install(StandInServer server) {
        // 小游戏地址：SDK 的小游戏类型 1/3/4/5/6 各对应一个 H5 游戏
        server.route("/v1/game/sdk/getMiniGameUrl", call -> {
            String type = call.params.optString("mini_game_type");
            if (!type.matches("[13456]")) return fail(0, "未开通小游戏");
            JSONObject game = call.params.optJSONObject("game");
            JSONObject device = call.params.optJSONObject("device");
            String appId = game == null ? "" : game.optString("app_id");
            String deviceId = device == null ? "" : device.optString("device_id");
            return ok(new JSONObject()
                    .put("game_url", "https://static-https.cdn.example/h5Game/mini" + type + "/index.html?orientation=1&app_id=" + appId)
                    .put("account_test", TEST_ACCOUNT_DEVICES.contains(deviceId) ? deviceId : ""));
        });
    }
}
