package com.seldalor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldalor.common.event.IObserver;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.login.LoginTest;
import com.seldalor.login.activity.DLAccountLoginActivity;
import com.seldalor.login.activity.DLLoginActivity;
import com.seldalor.pay.internal.nowpay.WechatActivity;
import com.seldalor.sdk.GameActivity;
import com.seldalor.sdk.SdkHostApplication;
import com.seldalor.sdk.api.UnionPayInfo;
import com.seldalor.stub.server.AddictionRoutes;
import com.seldalor.stub.server.LoginRoutes;
import com.seldalor.stub.server.PayRoutes;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private final StandInServer server = StandInServer.get();

    @Test
    public void paidOrderIsReportedToTheGameWhenThePlayerComesBack() throws Exception {
        GameActivity game = Game.started();
        loggedIn(game, 30);
        ActivityController<PayActivity> page = payPage(game, 600);
        // Payment type 1001 leads the page to start WechatActivity, as the next assertion checks.
        String orderSn = payOnThePage(page.get(), 1001, false);
        // 微信 H5：支付页交给 WechatActivity 打开 pay_url
        Intent wechat = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(WechatActivity.class.getName(), wechat.getComponent().getClassName());
        WechatActivity h5 = Robolectric.buildActivity(WechatActivity.class, wechat).setup().get();
        WebView h5Page = h5.findViewById(R.id.webView);
        // The H5 activity loads exactly the url it was started with, and that url carries the
        // order number.
        assertEquals(wechat.getStringExtra("url"), shadowOf(h5Page).getLastLoadedUrl());
        assertTrue(wechat.getStringExtra("url").contains(orderSn));
        // 中间页跳到 weixin:// ：交给微信
        shadowOf(h5Page).getWebViewClient().shouldInterceptRequest(h5Page, "weixin://wap/pay?prepayid=" + orderSn);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("weixin", shadowOf(h5).getNextStartedActivity().getData().getScheme());
        assertTrue(h5.isFinishing());

        // The order is marked paid before pause and resume, so the status check made on return
        // sees it paid; the game must then get a success result and the pay page must finish.
        PayRoutes.markPaid(orderSn);
        page.pause().resume();
        assertTrue(Looper.until(() -> game.has("onPayResult:true")));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void unpaidOrderReportsNoSuccess() throws Exception {
        GameActivity game = Game.started();
        loggedIn(game, 30);
        ActivityController<PayActivity> page = payPage(game, 600);
        // Baseline count, so get(checks) below is the first status check made after this test's
        // payment.
        int checks = server.callsTo("/v1/sdkOrder/orderPayStatus").size();
        String orderSn = payOnThePage(page.get(), 1005, false);
        // 支付宝 app（stand-in: 用户取消）：查询订单，关闭支付页，回调失败
        assertTrue(Looper.until(() -> game.has("onPayResult:false")));
        assertTrue(Looper.until(() -> server.callsTo("/v1/sdkOrder/orderPayStatus").size() > checks));
        // That first new check must be for this test's order.
        assertEquals(orderSn, server.callsTo("/v1/sdkOrder/orderPayStatus").get(checks).params.optString("order_sn"));
        assertTrue(page.get().isFinishing());
        assertFalse(game.has("onPayResult:true"));
    }

    @Test
    public void alipayFailureOfAPaidOrderReportsOnlySuccess() throws Exception {
        GameActivity game = Game.started();
        loggedIn(game, 30);
        ActivityController<PayActivity> page = payPage(game, 600);
        // 支付宝 app 回调失败，但服务器上订单已支付：只回调成功
        payOnThePage(page.get(), 1005, true);
        assertTrue(Looper.until(() -> game.has("onPayResult:true")));
        assertFalse(game.has("onPayResult:false"));
    }

    @Test
    public void minorOverTheLimitGetsTheMinorDialog() throws Exception {
        GameActivity game = Game.started();
        // Age 12 makes the account a minor; the 6000-fen order then brings up a tip dialog instead
        // of the pay page.
        loggedIn(game, 12);
        SdkHostApplication.bridge().pay(order(6000));
        assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlhm_tv_tips) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("未成年用户单笔充值不能超过50元", ((TextView) dialog.findViewById(R.id.dlhm_tv_tips)).getText().toString());
        // Pressing the acknowledge button closes the dialog, and no PayActivity start follows.
        dialog.findViewById(R.id.dlhm_tv_know).performClick();
        assertFalse(dialog.isShowing());
        assertNull(payPageStarted(game));
    }

    @Test
    public void afterLogoutPayStopsBeforeTheServer() {
        GameActivity game = Game.started();
        loggedIn(game, 30);
        SdkHostApplication.bridge().logout();
        // Counted after logout; the count staying the same after pay and a main-looper idle shows
        // the request never reached the server.
        int antiPays = server.callsTo("/v1/sdkOrder/antiPay").size();
        SdkHostApplication.bridge().pay(order(600));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(antiPays, server.callsTo("/v1/sdkOrder/antiPay").size());
        assertNull(payPageStarted(game));
        assertFalse(game.has("onPayResult"));
    }

    @Test
    public void cachedOrderIsCheckedOnTheNextStart() throws Exception {
        GameActivity game = Game.started();
        loggedIn(game, 30);
        ActivityController<PayActivity> page = payPage(game, 600);
        String orderSn = payOnThePage(page.get(), 1001, false);
        PayRoutes.markPaid(orderSn); // 玩家付了款，没回到支付页
        int checks = server.callsTo("/v1/sdkOrder/orderPayStatus").size();
        // The observer is registered before the second start so the check's result event is
        // caught, and it is removed once the event is seen.
        List<String> events = new CopyOnWriteArrayList<>();
        IObserver observer = msg -> events.add(msg.what);
        ObserverManager.getInstance().registerObserver(observer);

        // Second start of the game while the paid order is still held locally; a status check for
        // that order must follow, and the PayDao store must end up empty.
        Game.started();
        assertTrue(Looper.until(() -> events.contains("dl_sdk_alipay_pay_suc")));
        ObserverManager.getInstance().removeObserver(observer);
        // Only status calls after the baseline are scanned, so calls made earlier for other orders
        // don't count.
        assertTrue(server.callsTo("/v1/sdkOrder/orderPayStatus").subList(checks, server.callsTo("/v1/sdkOrder/orderPayStatus").size())
                .stream().anyMatch(c -> c.params.optString("order_sn").equals(orderSn)));
        assertTrue(new PayDao(game).selectAll().isEmpty());
    }

    private static UnionPayInfo order(int charge) {
        UnionPayInfo info = new UnionPayInfo();
        // nanoTime gives each game order number a distinct value within one run.
        info.setOut_trade_no("CP" + System.nanoTime());
        info.setTotal_charge(charge);
        info.setProduct_id("gem60");
        info.setProduct_name("60钻石");
        info.setProduct_amount(1);
        info.setAsync_callback_url("https://game.example/pay/notify");
        return info;
    }

    /** The game logs in with an account that passed real-name at this age. */
    private static void loggedIn(GameActivity game, int age) {
        // The remainder by 100000000 keeps the name at "p" plus at most eight digits.
        String name = "p" + System.nanoTime() % 100000000;
        // The account is registered first, then given a verified real-name record at the given age
        // under its "U"-prefixed user id, and only then are the login screens driven.
        AddictionRoutes.realName("U" + LoginRoutes.register(name, "secret1").uid, AddictionRoutes.VERIFIED, age);
        DLLoginActivity login = LoginTest.loginScreen(game);
        login.findViewById(com.seldalor.login.R.id.dlhm_account_login).performClick();
        DLAccountLoginActivity account = LoginTest.next(login, DLAccountLoginActivity.class);
        LoginTest.type(account, com.seldalor.login.R.id.dlhm_et_account, name);
        LoginTest.type(account, com.seldalor.login.R.id.dlhm_et_password, "secret1");
        account.findViewById(com.seldalor.login.R.id.dlhm_btn_login).performClick();
        assertTrue(LoginTest.loggedIn(game));
    }

    /** The game pays; the antiPay check lets it through and the pay page opens (the local page: no pay url was given). */
    private ActivityController<PayActivity> payPage(GameActivity game, int charge) {
        // Taken before paying, so the wait below passes only on an antiPay call made by this pay.
        int antiPays = server.callsTo("/v1/sdkOrder/antiPay").size();
        SdkHostApplication.bridge().pay(order(charge));
        assertTrue(Looper.until(() -> server.callsTo("/v1/sdkOrder/antiPay").size() > antiPays));
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] intent = new Intent[1];
        assertTrue(Looper.until(() -> (intent[0] = payPageStarted(game)) != null));
        ActivityController<PayActivity> page = Robolectric.buildActivity(PayActivity.class, intent[0]).setup();
        // The wait's result is not asserted; the next line checks the loaded url itself.
        Looper.until(() -> shadowOf(webView(page.get())).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/sdkPay/index.html", shadowOf(webView(page.get())).getLastLoadedUrl());
        return page;
    }

    /** The pay page's start among the screens started so far (the login's are there too), or null. */
    private static Intent payPageStarted(GameActivity game) {
        // Each pass asks LoginTest.started for another started intent and stops at the first one
        // naming PayActivity; the others are passed over, and null comes back once none is left.
        for (Intent i; (i = LoginTest.started(game)) != null; ) {
            if (i.getComponent().getClassName().equals(PayActivity.class.getName())) return i;
        }
        return null;
    }

    private static WebView webView(PayActivity page) {
        return page.findViewById(R.id.webView);
    }

    /** What the pay page's script does on a channel's button: order from the server, then UnionSDK.pay(answer); paidFirst: the server has the order paid before the channel answers. */
    private String payOnThePage(PayActivity page, int paymentTypeId, boolean paidFirst) throws Exception {
        Object bridge = shadowOf(webView(page)).getJavascriptInterface("UnionSDK");
        // The bridge must report the logged-in account as real-named.
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(bridge, "isRealName", ClassParameter.from(boolean.class, false)));
        // The page's request parameters come from the bridge as a JSON string; payment_type_id
        // then picks the channel.
        JSONObject params = new JSONObject((String) ReflectionHelpers.callInstanceMethod(bridge, "getPayRequestParams"));
        params.put("payment_type_id", paymentTypeId);
        String answer = post("https://sdk-api.example/v1/sdkOrder/create", params.toString());
        if (paidFirst) PayRoutes.markPaid(new JSONObject(answer).getJSONObject("content").getString("order_sn"));
        ReflectionHelpers.callInstanceMethod(bridge, "pay", ClassParameter.from(String.class, answer));
        // Idles the main looper so work the bridge posted has run before the caller inspects
        // started activities.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return new JSONObject(answer).getJSONObject("content").getString("order_sn");
    }

    private String post(String url, String json) throws Exception {
        HttpsURLConnection http = (HttpsURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        // The body is written as UTF-8 JSON, and try-with-resources closes the stream before the
        // response is read.
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // With the "\\A" delimiter Scanner returns the whole response as one token; an empty body
        // makes next() throw NoSuchElementException.
        try (InputStream in = http.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
