package com.seldalor.stub.server;

import org.json.JSONObject;

/**
 * Stand-in for the elog server (elog.sdk-platform.example/logs) the net monitor reports to: it checks the
 * ElogEntity fields and answers {status, msg} from them; while the service is down it takes nothing.
 */
public final class NetmonRoutes {

    /** The elog service is down: every report is refused (status false). */
    public static volatile boolean elogDown = false;

    private static final String[] FIELDS = {"level", "type", "sub_type", "desc", "log_at", "trace_id", "url"};

    private NetmonRoutes() {
    }

    static void install(StandInServer server) {
        server.route("/logs", call -> {
            String error = check(call.params);
            if (error == null && elogDown) error = "服务不可用";
            return new JSONObject().put("status", error == null).put("msg", error == null ? "success" : error);
        });
    }

    /** The first field the report lacks or gets wrong, or null. */
    private static String check(JSONObject log) {
        for (String field : FIELDS) {
            if (log.optString(field).isEmpty()) return field + " 缺失";
        }
        if (!log.optString("log_at").matches("\\d{10}")) return "log_at 格式错误";
        JSONObject data = log.optJSONObject("data");
        if (data == null) return "data 缺失";
        if (data.optString("requestUrl").isEmpty() || data.optString("errorTitle").isEmpty()) return "data.requestUrl/errorTitle 缺失";
        if (!data.has("errorDetail") || data.optJSONObject("commonData") == null) return "data.errorDetail/commonData 缺失";
        return null;
    }
}
