package com.seldalor.stub.server;

import static com.seldalor.stub.server.StandInServer.fail;
import static com.seldalor.stub.server.StandInServer.ok;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Stand-in for the pay server (sdk-api: antiPay, order creation for the pay page, orderPayStatus).
 * An order stays unpaid unless a test's own call marks it paid ({@link #markPaid}).
 */
public final class PayRoutes {

    /** Orders created: order_sn -> the order's request. */
    public static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);

    private PayRoutes() {
    }

    /** The player paid this order (the payment channel notified the server). */
    public static void markPaid(String orderSn) {
        if (!ORDERS.containsKey(orderSn)) throw new IllegalArgumentException("no such order " + orderSn);
        PAID.add(orderSn);
    }

    static void install(StandInServer server) {
        // 防沉迷（账号的实名状态见 AddictionRoutes，union_user_id 为 "U" + plat_user_id）：未实名不能充值；未成年人按年龄限制单笔金额（分）
        server.route("/v1/sdkOrder/antiPay", call -> {
            String user = call.params.optString("plat_user_id");
            int charge = call.params.optInt("total_charge");
            if (user.isEmpty() || charge <= 0) return fail(0, "参数错误");
            Integer age = AddictionRoutes.AGES.get("U" + user);
            if (!AddictionRoutes.VERIFIED.equals(AddictionRoutes.STATES.get("U" + user)) || age == null) {
                return ok(anti(false, 0, "根据国家规定，充值前需完成实名认证"));
            }
            if (age >= 18) return ok(anti(true, -1, ""));
            int limit = age < 8 ? 0 : age < 16 ? 5000 : 10000;
            return ok(anti(charge <= limit, 1, limit == 0 ? "未满8周岁的用户不能充值"
                    : "未成年用户单笔充值不能超过" + limit / 100 + "元"));
        });
        // 下单（支付页调用），返回的 content 由支付页交给 UnionSDK.pay
        server.route("/v1/sdkOrder/create", call -> {
            JSONObject p = call.params;
            int type = p.optInt("payment_type_id");
            if (p.optString("plat_user_id").isEmpty() || p.optInt("total_charge") <= 0) return fail(0, "下单参数错误");
            String orderSn = "SO" + NEXT.incrementAndGet();
            String payUrl;
            if (type == 1001 || type == 1002 || type == 1003 || type == 1006) {
                payUrl = "https://pays.sdk-platform.example/v1/" + (type == 1001 ? "wechat/payUI?" : "alipay/h5?") + "order_sn=" + orderSn;
            } else if (type == 1004 || type == 1005 || type == 46) {
                payUrl = "order_sn=" + orderSn + "&total_amount=" + p.optInt("total_charge") / 100.0 + "&subject=" + p.optString("product_name");
            } else {
                return fail(0, "不支持的支付方式：" + type);
            }
            ORDERS.put(orderSn, p);
            JSONObject h5 = type == 46 ? new JSONObject().put("url", payUrl) : null;
            return ok(new JSONObject().put("h5_pay_info", h5).put("order_sn", orderSn).put("payment_type_id", type).put("pay_url", payUrl)
                    .put("callback_url", p.optString("callback_url")).put("referer", "https://pays.sdk-platform.example")
                    .put("source_url", "").put("is_sys_web", 0));
        });
        server.route("/v1/sdkOrder/orderPayStatus", call -> {
            String orderSn = call.params.optString("order_sn");
            if (!ORDERS.containsKey(orderSn)) return fail(0, "订单不存在");
            return ok(new JSONObject().put("order_sn", orderSn).put("status", PAID.contains(orderSn)));
        });
    }

    private static JSONObject anti(boolean status, int type, String notify) throws Exception {
        return new JSONObject().put("status", status).put("user_anti_type", type).put("notify", notify);
    }
}
