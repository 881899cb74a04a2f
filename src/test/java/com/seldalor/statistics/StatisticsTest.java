package com.seldalor.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.baidu.mobads.action.BaiduAction;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.kwai.monitor.log.TurboAgent;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_statistic.StatisticProviderTest;
import com.seldalor.route.Api;
import com.seldalor.sdk.GameActivity;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.stub.server.StatsRoutes;
import com.seldalor.testing.AndroidKeyStore;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Path of the callback records; their pay_money is the fen charge divided by 100, so 600 shows
     * as 6.
     */
    static final String CALLBACK = "/v1/advert/recordClientCallback";
    static final String VIVO_POST = "/v1/sdk/data/post";
    private Bundle mSaved;

    /** Puts the partner's meta-data into XmlUtil's cached Bundle, runs the statistics module's application start
     *  with it (as the shell's application does), then starts the game. */
    GameActivity startWith(String... meta) {
        Application app = RuntimeEnvironment.getApplication();
        // The lookup runs first so XmlUtil has filled its static metaData Bundle, which is then
        // read and edited through reflection.
        XmlUtil.getStringValue(app, "ANALYSIS_SDK_TYPE");
        Bundle bundle = ReflectionHelpers.getStaticField(XmlUtil.class, "metaData");
        // A copy is kept so restore can put the Bundle back after the test.
        mSaved = new Bundle(bundle);
        // meta holds key, value pairs: ("ANALYSIS_SDK_TYPE", "ks", "ks_appid", "ks900") puts the
        // type at i = 0 and the app id at i = 2; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < meta.length; i += 2) bundle.putString(meta[i], meta[i + 1]);
        StatisticsServiceImpl stats = statistics();
        // Attach before create, the order in which an application runs them.
        stats.onServiceApplicationAttach(app);
        stats.onServiceApplicationCreate();
        StatisticProviderTest.oneAnalysisObserver();
        return Game.started();
    }

    static StatisticsServiceImpl statistics() {
        return (StatisticsServiceImpl) Api.getSystemServiceName("statistics");
    }

    @After
    public void restore() {
        Bundle bundle = ReflectionHelpers.getStaticField(XmlUtil.class, "metaData");
        // There is a copy to restore only when startWith ran; otherwise the Bundle is left as it
        // is.
        if (mSaved != null) {
            bundle.clear();
            bundle.putAll(mSaved);
        }
        // Clearing mPartners and the OAID keeps one test's partner setup and device id out of the
        // next test.
        ReflectionHelpers.setField(statistics(), "mPartners", null);
        DeviceID.deviceOaid = null;
    }

    /** The callback records made since `from`, as "callback_type:statistics_id:pay_money". */
    static List<String> callbacks(int from) {
        List<String> out = new ArrayList<>();
        List<StandInServer.Call> calls = StandInServer.get().callsTo(CALLBACK);
        for (StandInServer.Call c : calls.subList(from, calls.size())) {
            // optString gives "" for a missing field, so a record without pay_money ends in a
            // colon, as in "ks_active_officail:ks900:".
            out.add(c.params.optString("callback_type") + ":" + c.params.optString("statistics_id") + ":" + c.params.optString("pay_money"));
        }
        return out;
    }

    static List<String> sorted(List<String> list) {
        // Sorts in place and returns the same list, so comparisons don't depend on the order the
        // records were made.
        Collections.sort(list);
        return list;
    }

    static SdkPayInfo pay(int fen) {
        SdkPayInfo payInfo = new SdkPayInfo();
        payInfo.setOut_trade_no("T" + System.nanoTime());
        // Charge in fen: 600 appears as "pay:6.0" in TurboAgent's events and as pay_money 6 in the
        // callback.
        payInfo.setTotal_charge(fen);
        payInfo.setProduct_name("60 元宝");
        payInfo.setUser_id("u100");
        payInfo.setPay_type(1001);
        return payInfo;
    }

    static void newUserLogsIn() {
        SdkLoginResponse response = new SdkLoginResponse();
        response.setUnionUserId("u100");
        response.setNewUser(true);
        // The response marks the user as new; the register records the tests expect follow this
        // login.
        Api.onOnceLogin(response);
    }

    static SdkRoleInfo role(int action, String level) throws Exception {
        // action and role_level go into the role data; in these tests action 3 yields an upgrade
        // event and action 2 a role event.
        return SdkRoleInfo.build(new JSONObject().put("action", action).put("role_level", level));
    }

    @Test
    public void kuaishouGetsActivationRegisterPayAndLevelUp() throws Exception {
        int from = StandInServer.get().callsTo(CALLBACK).size();
        int events = TurboAgent.EVENTS.size();
        startWith("ANALYSIS_SDK_TYPE", "ks", "ks_appid", "ks900", "analysis_appname", "大侠");
        // The ks_appid meta-data value must reach TurboAgent's config.
        assertEquals("ks900", TurboAgent.sConfig.appId);
        newUserLogsIn();
        statistics().payComplete(pay(600));
        statistics().uploadUserData(role(3, "12"));
        // Three callbacks are awaited (active, register, pay); the level-up goes only to
        // TurboAgent and makes no callback record.
        assertTrue(Looper.until(() -> callbacks(from).size() == 3));
        assertEquals(List.of("active", "register", "pay:6.0", "upgrade:12"), TurboAgent.EVENTS.subList(events, TurboAgent.EVENTS.size()));
        assertEquals(List.of("ks_active_officail:ks900:", "ks_pay_officail:ks900:6", "ks_register_officail:ks900:"), sorted(callbacks(from)));
    }

    @Test
    public void baiduGetsActivationRegisterAndThePayTheServerLetsThrough() throws Exception {
        int from = StandInServer.get().callsTo(CALLBACK).size();
        int actions = BaiduAction.ACTIONS.size();
        // Baidu starts once the device's OAID service has answered
        DeviceID.deviceOaid = "oaid-b1";
        startWith("ANALYSIS_SDK_TYPE", "baidu", "baidu_user_action_set_id", "7001", "baidu_app_secret_key", "bdkey");
        assertEquals("oaid-b1", BaiduAction.sOaid);
        newUserLogsIn();
        statistics().payComplete(pay(1200));
        assertTrue(Looper.until(() -> callbacks(from).size() == 3));
        // the server's rate for pay leaves this user out: the pay is recorded as not called back
        StatsRoutes.CALLBACK_RATE.put("pay", 0);
        // With a pay rate of 0, the 3000-fen pay becomes a "baidu_pay_time_out" record with
        // pay_money 30 and no PURCHASE action; finally removes the rate so later tests get the
        // default.
        try {
            statistics().payComplete(pay(3000));
            assertTrue(Looper.until(() -> callbacks(from).size() == 4));
        } finally {
            StatsRoutes.CALLBACK_RATE.remove("pay");
        }
        // purchase_money in the action stays in fen (1200), while the callback shows 12.
        assertEquals(List.of("REGISTER", "PURCHASE{\"purchase_money\":1200}"), BaiduAction.ACTIONS.subList(actions, BaiduAction.ACTIONS.size()));
        assertEquals(List.of("baidu_active_officail:7001:", "baidu_pay_officail:7001:12", "baidu_pay_time_out:7001:30",
                "baidu_register_officail:7001:"), sorted(callbacks(from)));
    }

    @Test
    public void iqiyiRecordsActivationRegisterAndPayOnTheServer() throws Exception {
        int from = StandInServer.get().callsTo(CALLBACK).size();
        startWith("ANALYSIS_SDK_TYPE", "iqy", "iqy_appid", "iq55");
        newUserLogsIn();
        statistics().payComplete(pay(1800));
        // Only server records are checked here: three callbacks, with pay_money 18 for 1800 fen.
        assertTrue(Looper.until(() -> callbacks(from).size() == 3));
        assertEquals(List.of("aqy_active_officail:iq55:", "aqy_pay_officail:iq55:18", "aqy_register_officail:iq55:"), sorted(callbacks(from)));
    }

    @Test
    public void ucGismEventsReachTheCollector() throws Exception {
        int from = StandInServer.get().callsTo(CALLBACK).size();
        // Baseline of uploads to the collector path, which gism reads from.
        int uploads = StandInServer.get().callsTo("/callback/aai").size();
        startWith("ANALYSIS_SDK_TYPE", "uc", "uc_appid", "uc77", "analysis_appname", "大侠");
        newUserLogsIn();
        statistics().payComplete(pay(600));
        statistics().uploadUserData(role(2, "1"));
        // The wait ends once the role event is in; the launch and pay events are then checked in
        // the same joined text.
        assertTrue(Looper.until(() -> gism(uploads).contains("ev_ac=role")));
        String sent = gism(uploads);
        // The sent text is the assertion message, so a failure shows what the collector got.
        assertTrue(sent, sent.startsWith("app_id=uc77") && sent.contains("ev_ac=launch") && sent.contains("ev_ac=pay"));
        assertEquals(List.of("uc_active_offical:uc77:", "uc_pay_officail:uc77:6", "uc_register_officail:uc77:"), sorted(callbacks(from)));
    }

    /** What the collector received since `from`, the decoded bodies joined. */
    static String gism(int from) {
        StringBuilder out = new StringBuilder();
        List<StandInServer.Call> calls = StandInServer.get().callsTo("/callback/aai");
        // Bodies are joined in call order with no separator.
        for (StandInServer.Call c : calls.subList(from, calls.size())) out.append(c.body);
        return out.toString();
    }

    @Test
    public void vivoUploadsThePurchaseAtOnce() throws Exception {
        int uploads = StandInServer.get().callsTo(VIVO_POST).size();
        // the device's key store, which Robolectric lacks: without it the SDK cannot encrypt its records and drops them
        AndroidKeyStore.install();
        startWith("ANALYSIS_SDK_TYPE", "vivo", "vivo_srcId", "src9");
        statistics().payComplete(pay(600));
        // a reported event is uploaded at once, not held for the delay
        assertTrue(Looper.until(() -> vivoEvents(uploads).contains("PURCHASE")));
        // The purchase value is the raw charge, "600", with no conversion.
        assertTrue(vivoEvents(uploads), vivoEvents(uploads).matches(".*\"eventName\":\"PURCHASE\".*\"value\":\"600\".*"));
    }

    /** The events vivo's server received since `from`, decoded. */
    static String vivoEvents(int from) {
        StringBuilder out = new StringBuilder();
        List<StandInServer.Call> calls = StandInServer.get().callsTo(VIVO_POST);
        try {
            for (StandInServer.Call c : calls.subList(from, calls.size())) {
                // Each body is decrypted and parsed, and its "data" string is parsed again to
                // reach the events array, whose text is appended.
                out.append(new JSONObject(new JSONObject(StatsRoutes.vivoDecrypt(c.body)).getString("data")).getJSONArray("events"));
            }
        } catch (Exception e) {
            // Wrapping in AssertionError keeps vivoEvents free of a throws clause, so it works
            // inside lambdas and as a message, and fails the test with the cause.
            throw new AssertionError(e);
        }
        return out.toString();
    }
}
