package com.seldalor.stub.server;

import static com.seldalor.stub.server.StandInServer.fail;
import static com.seldalor.stub.server.StandInServer.ok;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.json.JSONObject;

/**
 * Stand-in for the user centre's servers: bulletins, game tags and gifts, red spot, IM signature, VIP domain,
 * and the push sockets (wss://server.platform.example:18310/mini, wss://chat.example/ws).
 */
public final class UcRoutes {

    /** Places (3 exit, 4 second login, 5 marquee, 6 enter game) that have a bulletin -> bulletin id. */
    public static final Map<Integer, Integer> BULLETINS = new ConcurrentHashMap<>();
    /** plat_user_id -> gift node: 1 gift window, 2 red point only. */
    public static final Map<String, Integer> GIFTS = new ConcurrentHashMap<>();
    /** plat_user_ids that have a red packet. */
    public static final Set<String> RED_PACKETS = ConcurrentHashMap.newKeySet();
    /** union user ids with a customer-service IM account. */
    public static final Set<String> IM_USERS = ConcurrentHashMap.newKeySet();
    /** plat_user_ids that got the new-user gift. */
    public static final Set<String> REGISTER_GIFTS = ConcurrentHashMap.newKeySet();
    /** The user centre's push socket and the VIP socket. */
    public static final PushSocket MINI = new PushSocket("union_user_id");
    public static final PushSocket VIP = new PushSocket("user_id");

    private UcRoutes() {
    }

    static void install(StandInServer server) {
        server.route("/v1/game/sdk/bulletin", call -> {
            Integer id = BULLETINS.get(call.params.optInt("place"));
            if (id == null) return fail(0, "暂无公告");
            return ok("https://m.platform.example/notice/detail?n_id=" + id + "&place=" + call.params.optInt("place"));
        });
        server.route("/v1/game/sdk/getGameTags", call -> {
            String platUserId = call.params.optString("plat_user_id");
            if (platUserId.isEmpty() || call.params.optString("game_user_id").isEmpty()) return fail(0, "用户信息缺失");
            int giftAction = GIFTS.getOrDefault(platUserId, 0);
            return ok(new JSONObject().put("action", giftAction == 0 ? 0 : 1).put("gift_action", giftAction)
                    .put("gift_window_url", "https://promo.example/gift/window?plat_user_id=" + platUserId));
        });
        server.route("/api/api/v1/couponAct/checkActGift", call -> {
            String platUserId = call.params.optString("plat_user_id");
            if (platUserId.isEmpty() || call.params.optString("game_id").isEmpty()) return fail(0, "参数缺失");
            return REGISTER_GIFTS.add(platUserId) ? ok("") : fail(0, "已领取");
        });
        server.route("/api/sdk/redSpot/status", call -> {
            if (call.params.optString("union_user_id").isEmpty()) return fail(0, "用户信息缺失");
            return ok(false).put("red_packet", RED_PACKETS.contains(call.params.optString("plat_user_id")));
        });
        server.route("/api/v1/user/sig", call -> {
            String userId = call.params.optString("user_id");
            if (!IM_USERS.contains(userId)) return fail(0, "用户未开通客服");
            return ok(new JSONObject().put("userSig", "sig-" + Integer.toHexString(userId.hashCode())));
        });
        server.route("/api/v1/user/report", call ->
                IM_USERS.contains(call.params.optString("user_id")) ? ok("") : fail(0, "用户未开通客服"));
        server.route("/androidRequestDomain", call -> call.params.optString("plat_id").isEmpty() ? fail(0, "plat_id 缺失")
                : ok(new JSONObject().put("domain", "https://m.platform.example/vip/index.html?plat_id=" + call.params.optString("plat_id"))));
        server.socketRoute("/mini", MINI);
        server.socketRoute("/ws", VIP);
    }

    /** A push socket: keeps what the clients sent and which user each bound, and pushes to a bound user. */
    public static final class PushSocket extends WebSocketListener {
        private final String userKey;
        private final Map<WebSocket, String> bound = new ConcurrentHashMap<>();
        public final List<JSONObject> received = new CopyOnWriteArrayList<>();

        PushSocket(String userKey) {
            this.userKey = userKey;
        }

        /** Whether a connection is bound to the user. */
        public boolean bound(String userId) {
            return bound.containsValue(userId);
        }

        /** Sends {cmd, event_data} to the user's connections; the number of connections it went to. */
        public int push(String userId, String cmd, Object eventData) throws Exception {
            return send(userId, new JSONObject().put("cmd", cmd).put("event_data", eventData));
        }

        public int send(String userId, JSONObject message) {
            String text = message.toString();
            int sent = 0;
            for (Map.Entry<WebSocket, String> e : bound.entrySet()) {
                if (e.getValue().equals(userId) && e.getKey().send(text)) sent++;
            }
            return sent;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            bound.put(webSocket, "");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject message = new JSONObject(text);
                received.add(message);
                JSONObject data = message.optJSONObject(message.has("event_data") ? "event_data" : "data");
                if ("bind".equals(message.optString("cmd")) && data != null) bound.put(webSocket, data.optString(userKey));
            } catch (Exception e) {
                webSocket.close(1003, "not json");
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            onMessage(webSocket, bytes.utf8());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            bound.remove(webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            bound.remove(webSocket);
        }
    }
}
