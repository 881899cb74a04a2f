package com.seldalor.dlhm_addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldalor.addiction.api.AddictionService;
import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_addiction.dialog.AddictionPreventTipsDialog;
import com.seldalor.dlhm_addiction.dialog.RealNameDescActivity;
import com.seldalor.dlhm_addiction.dialog.RealNameDialog;
import com.seldalor.login.LoginServiceImpl;
import com.seldalor.route.Api;
import com.seldalor.sdk.GameActivity;
import com.seldalor.sdk.SdkHostApplication;
import com.seldalor.stub.server.AddictionRoutes;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class AddictionProviderTest {

    private static final String CHECK = "/v2/oauth/userAntiCheck";
    private final StandInServer server = StandInServer.get();

    @Before
    public void reset() {
        // a previous test's session leaves its dialog and pages on the singleton (its activity is never destroyed)
        ReflectionHelpers.setField(AddictionProvider.getInstance(), "realNameDialog", null);
        RealNameDescActivity.mActivity.clear();
        AddictionProvider.isShow = false;
    }

    /** The session as a login records it (the game then makes the second login). */
    private static void login(String uid) {
        SdkLoginResponse response = new SdkLoginResponse();
        response.setUnionUserId(uid);
        response.setPlatUserId("p" + uid);
        response.setAuthorizeCode("code-" + uid);
        response.setUserShowName(uid);
        ((LoginServiceImpl) Api.getSystemServiceName("login")).onOnceLoginSuccess("ok", response);
    }

    private static String account(String state, int age, int played) {
        String uid = state + System.nanoTime();
        AddictionRoutes.realName(uid, state, age);
        AddictionRoutes.PLAYED.put(uid, played);
        return uid;
    }

    private static String last(GameActivity game) {
        return game.received.get(game.received.size() - 1);
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        assertTrue(Looper.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static TextView view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtils.getViewId(dialog.getContext(), id));
    }

    /** Calls a method of the page's UnionSDK JS interface, as the page's script does. */
    private static void js(WebView web, String name, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("UnionSDK");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Starts the next real-name page the SDK asked for, as the system does. */
    private static ActivityController<RealNameDescActivity> page(String antiType) {
        Intent[] next = new Intent[1];
        assertTrue(Looper.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null
                && RealNameDescActivity.class.getName().equals(next[0].getComponent().getClassName())));
        assertTrue(next[0].getStringExtra("url"), next[0].getStringExtra("url").endsWith("anti_type=" + antiType));
        return Robolectric.buildActivity(RealNameDescActivity.class, next[0]).setup();
    }

    @Test
    public void adultIsDoneAtLogin() {
        String uid = account(AddictionRoutes.VERIFIED, 20, 0);
        int checks = server.callsTo(CHECK).size();
        GameActivity game = Game.started();
        login(uid);
        assertTrue(Looper.until(() -> game.has("onRealNameResult")));
        assertEquals("onRealNameResult:true:{\"age\":20}", last(game));
        assertEquals(1, server.callsTo(CHECK).get(checks).params.optInt("is_first"));
    }

    @Test
    public void notRealNamedGetsTheRealNameDialogWhoseCallbackFinishes() throws Exception {
        String uid = account(AddictionRoutes.NONE, 0, 0);
        GameActivity game = Game.started();
        login(uid);
        RealNameDialog dialog = shown(RealNameDialog.class);
        // 未实名仍可体验
        assertTrue(Looper.until(() -> game.has("onRealNameResult:true:{\"age\":0}")));
        // the page submits the real name, then calls back
        AddictionRoutes.realName(uid, AddictionRoutes.VERIFIED, 25);
        js(dialog.findViewById(ResourceUtils.getViewId(dialog.getContext(), "dlhm_real_name_dialog")), "realNameCallback", 1);
        assertFalse(dialog.isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(AddictionRoutes.DELAY_SECONDS));
        assertTrue(Looper.until(() -> last(game).equals("onRealNameResult:true:{\"age\":25}")));
    }

    @Test
    public void pendingAndFailedOpenTheirPagesWhichOfferRealNameAgain() throws Exception {
        String uid = account(AddictionRoutes.PENDING, 0, 0);
        Game.started();
        login(uid);
        ActivityController<RealNameDescActivity> pending = page("1");
        js(pending.get().findViewById(R.id.webview), "realNameAgain");
        assertTrue(pending.get().isFinishing());
        pending.destroy();
        RealNameDialog again = shown(RealNameDialog.class);
        again.dismiss();

        AddictionRoutes.realName(uid, AddictionRoutes.FAILED, 0);
        SdkHostApplication.bridge().openRealName();
        page("0").destroy();
    }

    @Test
    public void socketPushClosesThePageAndAnswers() {
        String uid = account(AddictionRoutes.PENDING, 0, 0);
        GameActivity game = Game.started();
        login(uid);
        ActivityController<RealNameDescActivity> pending = page("1");
        AddictionService addiction = (AddictionService) Api.getSystemServiceName("addiction");
        addiction.socketRealNameResult(2);
        assertTrue(pending.get().isFinishing());
        pending.destroy();
        page("0").destroy();
        addiction.socketRealNameResult(1);
        page("1").destroy();
        addiction.socketRealNameResult(0);
        assertEquals("onRealNameResult:true:{\"age\":0}", last(game));
    }

    @Test
    public void minorGetsPreventThenRemindDialogs() {
        String uid = account(AddictionRoutes.VERIFIED, 15, 0);
        GameActivity game = Game.started();
        login(uid);
        AddictionPreventTipsDialog prevent = shown(AddictionPreventTipsDialog.class);
        assertEquals("您是未成年人，今日可游戏60分钟", view(prevent, "dlhm_tv_tips").getText().toString());
        assertTrue(game.has("onRealNameResult:true:{\"age\":15}"));
        view(prevent, "dlhm_tv_enter").performClick();
        assertFalse(prevent.isShowing());

        // 剩余不足 remind_time：提醒弹窗；游戏的 openRealName 触发检查
        AddictionRoutes.PLAYED.put(uid, AddictionRoutes.MINOR_SECONDS - 120);
        SdkHostApplication.bridge().openRealName();
        assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() != prevent));
        AddictionPreventTipsDialog remind = shown(AddictionPreventTipsDialog.class);
        assertTrue(view(remind, "dlhm_tv_tips").getText().toString().startsWith("今日游戏时间剩余"));
        assertEquals(View.GONE, view(remind, "dlhm_tv_close").getVisibility());
        view(remind, "dlhm_tv_enter").performClick();
        assertFalse(game.has("onLogoutResult"));
    }

    @Test
    public void timerAddsOnlineTimeAndRequeriesThenClosingWithNoTimeLogsOut() {
        String uid = account(AddictionRoutes.VERIFIED, 16, AddictionRoutes.MINOR_SECONDS - 60);
        GameActivity game = Game.started();
        login(uid);
        AddictionPreventTipsDialog remind = shown(AddictionPreventTipsDialog.class);
        int checks = server.callsTo(CHECK).size();
        // the timer's ticks, every 30 s
        AddictionProvider provider = AddictionProvider.getInstance();
        TimerTask tick = provider.task;
        provider.timer.cancel();
        tick.run();
        assertEquals(checks, server.callsTo(CHECK).size());
        tick.run();
        assertTrue(Looper.until(() -> server.callsTo(CHECK).size() > checks));
        StandInServer.Call requery = server.callsTo(CHECK).get(checks);
        assertEquals(60, requery.params.optInt("online_time"));
        assertEquals(0, requery.params.optInt("is_first"));

        assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() != remind));
        AddictionPreventTipsDialog timeout = shown(AddictionPreventTipsDialog.class);
        assertEquals("今日游戏时间已用完", view(timeout, "dlhm_tv_tips").getText().toString());
        view(timeout, "dlhm_tv_enter").performClick();
        assertTrue(Looper.until(() -> game.has("onLogoutResult")));
    }

    @Test
    public void enterServerModeChecksOnEnteringTheServer() throws Exception {
        String uid = account(AddictionRoutes.VERIFIED, 30, 0);
        XmlUtil.getStringValue(RuntimeEnvironment.getApplication(), "SDK_ADDICTION_TYPE");
        Bundle meta = ReflectionHelpers.getStaticField(XmlUtil.class, "metaData");
        Object type = meta.get("SDK_ADDICTION_TYPE");
        meta.putString("SDK_ADDICTION_TYPE", "1");
        try {
            int checks = server.callsTo(CHECK).size();
            GameActivity game = Game.started();
            login(uid);
            assertTrue(Looper.until(() -> game.has("onLoginResult:true")));
            SdkHostApplication.bridge().uploadUserData(new JSONObject().put("action", 1).put("role_id", "r1").put("server_id", "s1"));
            assertTrue(Looper.until(() -> game.has("onRealNameResult")));
            assertEquals("onRealNameResult:true:{\"age\":30}", last(game));
            assertEquals(checks + 1, server.callsTo(CHECK).size());
        } finally {
            meta.putString("SDK_ADDICTION_TYPE", String.valueOf(type));
        }
    }

    @Test
    public void payGateFollowsTheStrategy() {
        String uid = account(AddictionRoutes.NONE, 0, 0);
        AddictionService addiction = (AddictionService) Api.getSystemServiceName("addiction");
        AddictionRoutes.strategy = 4;// 付费后防沉迷：未实名可支付
        try {
            GameActivity game = Game.started();
            login(uid);
            assertTrue(Looper.until(() -> game.has("onRealNameResult")));
            assertFalse(addiction.isForceWallow());
            assertTrue(addiction.noRealNameCanPay());
            AddictionRoutes.strategy = 0;
            int results = game.received.size();
            SdkHostApplication.bridge().openRealName();
            assertTrue(Looper.until(() -> game.received.size() > results));
            assertTrue(addiction.isForceWallow());
            assertFalse(addiction.noRealNameCanPay());
        } finally {
            AddictionRoutes.strategy = 0;
        }
    }
}
