package com.seldalor.dlhm_addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.seldalor.addiction.api.AddictionService;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_addiction.dialog.AddictionPreventTipsDialog;
import com.seldalor.dlhm_addiction.dialog.RealNameDescActivity;
import com.seldalor.dlhm_addiction.dialog.RealNameDialog;
import com.seldalor.login.activity.DLAccountLoginActivity;
import com.seldalor.login.activity.DLLoginActivity;
import com.seldalor.route.Api;
import com.seldalor.sdk.GameActivity;
import com.seldalor.sdk.SdkHostApplication;
import com.seldalor.stub.server.AddictionRoutes;
import com.seldalor.stub.server.LoginRoutes;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;
import com.seldalor.usercenter.UcSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class AddictionProviderTest {

    /**
     * Path of the check request; its recorded calls carry params such as is_first and online_time.
     */
    private static final String CHECK = "/v2/oauth/userAntiCheck";
    /**
     * One server for the whole run, so its call list keeps growing across tests.
     */
    private final StandInServer server = StandInServer.get();

    @Before
    public void reset() {
        // a previous test's session leaves its dialog, pages and mode on the singleton (its activity is never destroyed)
        ReflectionHelpers.setField(AddictionProvider.getInstance(), "realNameDialog", null);
        RealNameDescActivity.mActivity.clear();
        AddictionProvider.isShow = false;
        AddictionProvider.getInstance().setFuzzyBackground(false);
    }

    /** A new account with the given real-name state signs in on the login screens, as the player does. */
    private static String login(GameActivity game, String state, int age, int played) {
        // nanoTime modulo 100000000 keeps at most eight digits (123456789012 gives "a56789012"),
        // so each login uses a new account.
        String name = "a" + System.nanoTime() % 100000000;
        String uid = "U" + LoginRoutes.register(name, "secret1").uid;
        // Status, age and today's played seconds are stored before login, so the check made at
        // login sees them.
        AddictionRoutes.realName(uid, state, age);
        AddictionRoutes.PLAYED.put(uid, played);
        // The game's login request should start the login screen; the steps below go through
        // account login with the registered name and password.
        SdkHostApplication.bridge().login();
        Activity login = started(DLLoginActivity.class).get();
        ((CheckBox) login.findViewById(com.seldalor.login.R.id.dlhm_agreement_check)).setChecked(true);
        login.findViewById(com.seldalor.login.R.id.dlhm_account_login).performClick();
        Activity account = started(DLAccountLoginActivity.class).get();
        ((EditText) account.findViewById(com.seldalor.login.R.id.dlhm_et_account)).setText(name);
        ((EditText) account.findViewById(com.seldalor.login.R.id.dlhm_et_password)).setText("secret1");
        account.findViewById(com.seldalor.login.R.id.dlhm_btn_login).performClick();
        assertTrue(Looper.until(() -> game.has("onLoginResult:true")));
        return uid;
    }

    /** Starts the next screen of that class the program asked for, as the system does. */
    private static <T extends Activity> ActivityController<T> started(Class<T> screen) {
        // A one-element array lets the lambda hand the intent out.
        Intent[] next = new Intent[1];
        // Each poll consumes one started intent, so intents for other screens are dropped until
        // one for the wanted class appears. The class name is the failure message.
        assertTrue(screen.getName(), Looper.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && screen.getName().equals(next[0].getComponent().getClassName())));
        // setup runs the activity through create, start and resume with the program's own intent,
        // so extras such as url are present.
        return Robolectric.buildActivity(screen, next[0]).setup();
    }

    private static String last(GameActivity game) {
        // Latest callback string the game received; fails if it has received none.
        return game.received.get(game.received.size() - 1);
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Waits until the most recent dialog is of the wanted type and showing, then returns it.
        assertTrue(Looper.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static TextView view(Dialog dialog, String id) {
        // Looks the id up by resource name, so the dialog's layout ids can be given as strings.
        return dialog.findViewById(ResourceUtils.getViewId(dialog.getContext(), id));
    }

    /** Calls a method of the page's UnionSDK JS interface, as the page's script does. */
    private static void js(WebView web, String name, Object... args) throws Exception {
        // The object the page registered under the name UnionSDK.
        Object bridge = shadowOf(web).getJavascriptInterface("UnionSDK");
        for (Method m : bridge.getClass().getMethods()) {
            // Matches on name and argument count only and invokes the first such public method, on
            // the test thread.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** The real-name page (anti_type 1 pending, 0 failed) the program asked for, started. */
    private static ActivityController<RealNameDescActivity> page(String antiType) {
        ActivityController<RealNameDescActivity> page = started(RealNameDescActivity.class);
        // The url extra must end with the requested anti_type, e.g. "anti_type=1" for a pending
        // review.
        assertTrue(page.getIntent().getStringExtra("url").endsWith("anti_type=" + antiType));
        return page;
    }

    @Test
    public void adultIsDoneAtLogin() {
        // Baseline, so get(checks) below is this test's first check.
        int checks = server.callsTo(CHECK).size();
        GameActivity game = Game.started();
        login(game, AddictionRoutes.VERIFIED, 20, 0);
        assertTrue(Looper.until(() -> game.has("onRealNameResult")));
        assertEquals("onRealNameResult:true:{\"age\":20}", last(game));
        // The check made at login is marked as the first one.
        assertEquals(1, server.callsTo(CHECK).get(checks).params.optInt("is_first"));
    }

    @Test
    public void notRealNamedGetsTheRealNameDialogWhoseCallbackFinishes() throws Exception {
        GameActivity game = Game.started();
        String uid = login(game, AddictionRoutes.NONE, 0, 0);
        // An unverified account gets the real-name dialog right after login.
        RealNameDialog dialog = shown(RealNameDialog.class);
        // 未实名仍可体验
        assertTrue(Looper.until(() -> game.has("onRealNameResult:true:{\"age\":0}")));
        // the page submits the real name, then calls back
        AddictionRoutes.realName(uid, AddictionRoutes.VERIFIED, 25);
        // The dialog's web view is found by the id name dlhm_real_name_dialog, and its
        // realNameCallback is called with 1.
        js(dialog.findViewById(ResourceUtils.getViewId(dialog.getContext(), "dlhm_real_name_dialog")), "realNameCallback", 1);
        assertFalse(dialog.isShowing());
        // Runs main-looper tasks posted within DELAY_SECONDS, so the delayed recheck happens and
        // sees the new verified age of 25.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(AddictionRoutes.DELAY_SECONDS));
        assertTrue(Looper.until(() -> last(game).equals("onRealNameResult:true:{\"age\":25}")));
    }

    @Test
    public void pendingAndFailedOpenTheirPagesWhichOfferRealNameAgain() throws Exception {
        String uid = login(Game.started(), AddictionRoutes.PENDING, 0, 0);
        ActivityController<RealNameDescActivity> pending = page("1");
        // Asking to verify again closes the pending page and shows the real-name dialog again.
        js(pending.get().findViewById(R.id.webview), "realNameAgain");
        assertTrue(pending.get().isFinishing());
        pending.destroy();
        RealNameDialog again = shown(RealNameDialog.class);
        again.dismiss();

        // A failed review, opened through openRealName, leads to the anti_type 0 page.
        AddictionRoutes.realName(uid, AddictionRoutes.FAILED, 0);
        SdkHostApplication.bridge().openRealName();
        page("0").destroy();
    }

    @Test
    public void socketPushClosesThePageAndAnswers() {
        GameActivity game = Game.started();
        login(game, AddictionRoutes.PENDING, 0, 0);
        ActivityController<RealNameDescActivity> pending = page("1");
        AddictionService addiction = (AddictionService) Api.getSystemServiceName("addiction");
        // Push result 2 closes the open pending page and opens the anti_type 0 page. Result 1
        // opens the anti_type 1 page, and result 0 ends with the game told real-name true, age 0.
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
        GameActivity game = Game.started();
        String uid = login(game, AddictionRoutes.VERIFIED, 15, 0);
        AddictionPreventTipsDialog prevent = shown(AddictionPreventTipsDialog.class);
        // Age 15 gets the minor dialog with today's allowance of 60 minutes.
        assertEquals("您是未成年人，今日可游戏60分钟", view(prevent, "dlhm_tv_tips").getText().toString());
        assertTrue(game.has("onRealNameResult:true:{\"age\":15}"));
        view(prevent, "dlhm_tv_enter").performClick();
        assertFalse(prevent.isShowing());

        // 剩余不足 remind_time：提醒弹窗；游戏的 openRealName 触发检查
        AddictionRoutes.PLAYED.put(uid, AddictionRoutes.MINOR_SECONDS - 120);
        SdkHostApplication.bridge().openRealName();
        // Waits for a dialog other than the dismissed one, so shown below cannot return the old
        // dialog.
        assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() != prevent));
        AddictionPreventTipsDialog remind = shown(AddictionPreventTipsDialog.class);
        assertTrue(view(remind, "dlhm_tv_tips").getText().toString().startsWith("今日游戏时间剩余"));
        // The reminder hides its close button, leaving only the enter button.
        assertEquals(View.GONE, view(remind, "dlhm_tv_close").getVisibility());
        view(remind, "dlhm_tv_enter").performClick();
        // Confirming the reminder while time remains does not log out.
        assertFalse(game.has("onLogoutResult"));
    }

    @Test
    public void timerAddsOnlineTimeAndRequeriesThenClosingWithNoTimeLogsOut() {
        GameActivity game = Game.started();
        // Played time starts 60 s short of the allowance, so login already shows the remind
        // dialog.
        login(game, AddictionRoutes.VERIFIED, 16, AddictionRoutes.MINOR_SECONDS - 60);
        AddictionPreventTipsDialog remind = shown(AddictionPreventTipsDialog.class);
        int checks = server.callsTo(CHECK).size();
        // the timer's ticks, every 30 s
        AddictionProvider provider = AddictionProvider.getInstance();
        TimerTask tick = provider.task;
        // The real timer is cancelled and its task run by hand, so each run stands for one 30 s
        // tick.
        provider.timer.cancel();
        tick.run();
        // A single tick sends no check.
        assertEquals(checks, server.callsTo(CHECK).size());
        tick.run();
        assertTrue(Looper.until(() -> server.callsTo(CHECK).size() > checks));
        StandInServer.Call requery = server.callsTo(CHECK).get(checks);
        // After two ticks the recheck reports 60 s of online time and is not marked as the first
        // check.
        assertEquals(60, requery.params.optInt("online_time"));
        assertEquals(0, requery.params.optInt("is_first"));

        assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() != remind));
        AddictionPreventTipsDialog timeout = shown(AddictionPreventTipsDialog.class);
        // With those 60 s added the allowance is used up; pressing enter on the timeout dialog
        // logs the game out.
        assertEquals("今日游戏时间已用完", view(timeout, "dlhm_tv_tips").getText().toString());
        view(timeout, "dlhm_tv_enter").performClick();
        assertTrue(Looper.until(() -> game.has("onLogoutResult")));
    }

    /** The game's application, its manifest's meta-data saying SDK_ADDICTION_TYPE=1 (进服触发防沉迷) when the shell starts the SDK. */
    public static class EnterServerModeGame extends SdkHostApplication {
        @Override
        public void onCreate() {
            // Reads a value first so XmlUtil's static metaData bundle exists, then sets the mode
            // to "1" before super.onCreate starts the SDK.
            XmlUtil.getStringValue(this, "SDK_ADDICTION_TYPE");
            ((Bundle) ReflectionHelpers.getStaticField(XmlUtil.class, "metaData")).putString("SDK_ADDICTION_TYPE", "1");
            super.onCreate();
        }
    }

    @Test
    @Config(application = EnterServerModeGame.class)
    public void enterServerModeChecksOnEnteringTheServer() throws Exception {
        // Kept outside the try, so finally can put the manifest value back.
        Bundle meta = ReflectionHelpers.getStaticField(XmlUtil.class, "metaData");
        try {
            int checks = server.callsTo(CHECK).size();
            GameActivity game = Game.started();
            login(game, AddictionRoutes.VERIFIED, 30, 0);
            UcSession.settle();
            // In this mode login makes no check.
            assertEquals("no check at login", checks, server.callsTo(CHECK).size());
            // Action 1 with role and server ids counts as entering the server, which triggers
            // exactly one check.
            SdkHostApplication.bridge().uploadUserData(new JSONObject().put("action", 1).put("role_id", "r1").put("server_id", "s1"));
            assertTrue(Looper.until(() -> game.has("onRealNameResult")));
            assertEquals("onRealNameResult:true:{\"age\":30}", last(game));
            assertEquals("one check on entering the server", checks + 1, server.callsTo(CHECK).size());
        } finally {
            meta.putString("SDK_ADDICTION_TYPE", "0"); // the manifest's value, for the next tests
        }
    }

    @Test
    public void payGateFollowsTheStrategy() {
        AddictionService addiction = (AddictionService) Api.getSystemServiceName("addiction");
        AddictionRoutes.strategy = 4;// 付费后防沉迷：未实名可支付
        try {
            GameActivity game = Game.started();
            login(game, AddictionRoutes.NONE, 0, 0);
            assertTrue(Looper.until(() -> game.has("onRealNameResult")));
            // With strategy 4, an unverified account is not forced into anti-addiction and may
            // pay.
            assertFalse(addiction.isForceWallow());
            assertTrue(addiction.noRealNameCanPay());
            // Setting the strategy back to 0 takes effect only after openRealName makes a new
            // check; then both answers flip.
            AddictionRoutes.strategy = 0;
            int results = game.received.size();
            SdkHostApplication.bridge().openRealName();
            assertTrue(Looper.until(() -> game.received.size() > results));
            assertTrue(addiction.isForceWallow());
            assertFalse(addiction.noRealNameCanPay());
        } finally {
            // Restores the shared stub value, so later tests see strategy 0.
            AddictionRoutes.strategy = 0;
        }
    }
}
