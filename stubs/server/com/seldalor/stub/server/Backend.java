package com.seldalor.stub.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.seldalor.stub.server.StandInServer.fail;
import static com.seldalor.stub.server.StandInServer.ok;

/**
 * Stand-in for the SDK's backend logic: the state the servers keep (accounts, ...) and the routes that answer from it.
 */
public final class Backend {

    /** Registered phone numbers -> account name. */
    public static final Map<String, String> PHONES = new ConcurrentHashMap<>();

    private Backend() {
    }

    static void install(StandInServer server) {
        // 手机号是否已注册
        server.route("/v2/api/register/isTelHadregisted", call -> {
            String tel = call.params.optString("tel_num");
            if (!tel.matches("1\\d{10}")) return fail(0, "手机号格式错误");
            return ok(PHONES.containsKey(tel) ? "registed" : "unregisted");
        });
    }
}
