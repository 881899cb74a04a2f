package com.seldalor.netmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seldalor.base_api.netmonitor.INetMonitor;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;
import com.seldalor.netmonitor.entity.ElogEntity;
import com.seldalor.netmonitor.helper.NetCacheDao;
import com.seldalor.sdk.GameActivity;
import com.seldalor.stub.server.NetmonRoutes;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NetMonitorTest {

    /**
     * Posting tel_num 12 here draws an answer whose ret is not 1, the error the first test checks.
     */
    private static final String TEL_URL = "https://member.sdk-platform.example/v2/api/register/isTelHadregisted";

    private final StandInServer server = StandInServer.get();

    /** The elog reports about one request url, oldest first. */
    private List<JSONObject> reports(String url) {
        List<JSONObject> out = new ArrayList<>();
        for (StandInServer.Call call : server.callsTo("/logs")) {
            JSONObject data = call.params.optJSONObject("data");
            // Calls without a data object, or with another requestUrl, are skipped. The whole
            // posted params are kept, since level, sub_type, log_at and trace_id sit beside data.
            if (data != null && url.equals(data.optString("requestUrl"))) out.add(call.params);
        }
        return out;
    }

    /**
     * True while any entry returned by NetCacheDao's queryLast5Recode has this url; used to see a
     * refused report cached and later removed.
     */
    private static boolean cached(String url) {
        for (ElogEntity entity : NetCacheDao.getInstance().queryLast5Recode()) {
            if (url.equals(entity.url)) return true;
        }
        return false;
    }

    /** Posts through the SDK's http layer; returns the elog report the request led to. */
    private JSONObject post(String url, String tel) {
        // The count before posting marks where this request's report will land in the list, so
        // earlier reports for the same url are skipped.
        int had = reports(url).size();
        AtomicInteger done = new AtomicInteger();
        // Both outcomes count as done: the failing requests here end in onFail, yet must still
        // produce a report.
        BHttpUtil.post(url, Collections.singletonMap("tel_num", tel), new SdkCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                done.incrementAndGet();
            }

            @Override
            public void onFail(int code, String msg) {
                done.incrementAndGet();
            }
        });
        // Waits for both the callback and the new report, as the callback alone does not show the
        // report has reached /logs.
        assertTrue(Looper.until(() -> done.get() > 0 && reports(url).size() > had));
        return reports(url).get(had);
    }

    @Test
    public void reportsRetNot1NotJsonAndFailedConnectionAndResendsWhatElogRefusedOnResume() throws Exception {
        ActivityController<GameActivity> controller = Game.launch();
        Game.grantPermissions(controller.get());
        assertTrue(Looper.until(() -> controller.get().has("onInitResult:true")));

        // 服务端返回 ret 不为 1；elog 此时不可用，上报缓存下来
        JSONObject refused;
        // While elogDown is set, the /logs call is refused but still recorded, so the report can
        // be read here and must also be kept for resending. The finally resets the flag so later
        // posts and tests reach elog.
        NetmonRoutes.elogDown = true;
        try {
            refused = post(TEL_URL, "12");
        } finally {
            NetmonRoutes.elogDown = false;
        }
        assertEquals("error", refused.getString("level"));
        assertEquals("net_monitor", refused.getString("sub_type"));
        JSONObject data = refused.getJSONObject("data");
        assertEquals("服务端返回ret不为1", data.getString("errorTitle"));
        assertTrue(data.getString("errorDetail").contains("手机号格式错误"));
        assertEquals("12", data.getJSONObject("commonData").getString("tel_num"));
        // Polled rather than checked once, so the test does not depend on when the refused report
        // is written to NetCacheDao.
        assertTrue(Looper.until(() -> cached(TEL_URL)));

        // 下次 onResume 重发缓存的上报，成功后删除
        int sent = reports(TEL_URL).size();
        // Pausing and resuming the activity is what resends cached reports; exactly one new report
        // for this url is expected.
        controller.pause().resume();
        assertTrue(Looper.until(() -> reports(TEL_URL).size() == sent + 1));
        JSONObject resent = reports(TEL_URL).get(sent);
        // The same log_at and trace_id show the cached report is sent again as it was, not rebuilt
        // with a new time or trace.
        assertEquals(refused.getString("log_at"), resent.getString("log_at"));
        assertEquals(refused.getString("trace_id"), resent.getString("trace_id"));
        assertEquals("12", resent.getJSONObject("data").getJSONObject("commonData").getString("tel_num"));
        // Once the resend succeeds, the entry must leave the cache.
        assertTrue(Looper.until(() -> !cached(TEL_URL)));

        // 返回数据不是 json（服务器的 404 页面）
        assertEquals("返回数据不是json格式", post("https://member.sdk-platform.example/v2/api/noSuchApi", "13800000000")
                .getJSONObject("data").getString("errorTitle"));

        // 连接失败：解析到 127.0.0.1、没有服务监听的端口
        int port;
        // Binding port 0 gets a free port from the system. Closing the socket before posting
        // leaves nothing listening there, so the connection fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        assertEquals("网络异常", post("https://stats.example:" + port + "/v2/appDevice/getClickData", "13800000000")
                .getJSONObject("data").getString("errorTitle"));

        // 页面经 JS 上报
        String page = "https://m.sdk-platform.example/page";
        int pageReports = reports(page).size();
        // A page error raised by script enters through CommonJsInterface rather than BHttpUtil,
        // yet is reported with the page as requestUrl.
        new CommonJsInterface().requestElog(page, "页面异常", "白屏");
        assertTrue(Looper.until(() -> reports(page).size() == pageReports + 1));
        assertEquals("白屏", reports(page).get(pageReports).getJSONObject("data").getString("errorDetail"));
    }

    /** The statistic events (click.event) the stand-in received that contain a text. */
    private int events(String text) {
        int count = 0;
        for (StandInServer.Call call : server.callsTo("/v2/appDevice/getClickData")) {
            JSONArray clicks = call.params.optJSONArray("click");
            // A call's click array may hold several events; each one whose event text contains the
            // given text counts, and calls without click are skipped.
            for (int i = 0; clicks != null && i < clicks.length(); i++) {
                if (clicks.optJSONObject(i).optString("event").contains(text)) count++;
            }
        }
        return count;
    }

    @Test
    public void pingAndMtrOfLoopbackAreSentAsStatisticEvents() {
        Game.started();
        // Counts are taken before collecting starts, so only events from this test are compared.
        int pings = events("PING 127.0.0.1"), mtrs = events("MtrInfo{hostName='127.0.0.1'");
        INetMonitor monitor = (INetMonitor) AssembleEnter.share().getSystemServiceName("netmonitor_assemble");
        monitor.startCollectMtr("127.0.0.1");
        monitor.startCollectPing("127.0.0.1");
        // iputils ping (installed by .ci/run)
        assertTrue(Looper.until(() -> events("MtrInfo{hostName='127.0.0.1'") == mtrs + 1));
        // ping 60 次、间隔 1 秒
        for (int i = 0; i < 6 && events("PING 127.0.0.1") == pings; i++) Looper.until(() -> events("PING 127.0.0.1") > pings);
        assertEquals(pings + 1, events("PING 127.0.0.1"));
    }
}

