/*
 * Checks how the statistics module queues and sends events. Ordinary events, whether posted
 * through ObserverManager or through AssembleUtils.addEvent, wait in dlhm_statistic.db and are
 * posted to getClickData when the game stops. A timely event posts at once, and one whose post
 * fails is stored and sent at the next stop. The helpers read StandInServer's recorded calls from
 * an index taken before the action, and read the stored rows through StatisticDao. started()
 * removes all but the newest analysis observer, so each event is handled by one observer.
 */
package com.seldalor.dlhm_statistic;

import static org.junit.Assert.assertTrue;

import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.IObserver;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.dlhm_base.utils.AssembleUtils;
import com.seldalor.dlhm_statistic.bean.StatisticBean;
import com.seldalor.dlhm_statistic.dao.StatisticDao;
import com.seldalor.sdk.GameActivity;
import com.seldalor.statistics.event.AnalysisEventObserver;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.stub.server.StatsRoutes;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticProviderTest {

    static final String CLICK = "/v2/appDevice/getClickData";

    /**
     * The observers are trimmed right after launch, before permissions are granted and before any
     * event of the test is posted.
     */
    static ActivityController<GameActivity> started() {
        ActivityController<GameActivity> game = Game.launch();
        oneAnalysisObserver();
        Game.grantPermissions(game.get());
        assertTrue("init", Looper.until(() -> game.get().has("onInitResult:true")));
        return game;
    }

    /** Each test's application registers an AnalysisEventObserver on the JVM-wide ObserverManager: keep the newest. */
    public static void oneAnalysisObserver() {
        // The private static list is read by reflection and changed in place, so this depends on
        // the field name observerList.
        List<IObserver> observers = ReflectionHelpers.getStaticField(ObserverManager.class, "observerList");
        IObserver newest = null;
        // Walking to the end keeps the last AnalysisEventObserver in list order; for example, with
        // A1, X, A2 only A2 is kept, and X stays because it is not an analysis observer.
        for (IObserver o : observers) if (o instanceof AnalysisEventObserver) newest = o;
        // The result is copied into an effectively final local so the removeIf lambda can use it.
        IObserver keep = newest;
        observers.removeIf(o -> o instanceof AnalysisEventObserver && o != keep);
    }

    /** The events posted to getClickData since `from`. */
    static List<String> clicked(int from) {
        List<String> out = new ArrayList<>();
        List<StandInServer.Call> calls = StandInServer.get().callsTo(CLICK);
        // Only calls from index from onward are read, so posts from earlier tests are ignored; a
        // call with no click array adds nothing.
        for (StandInServer.Call c : calls.subList(from, calls.size())) {
            JSONArray click = c.params.optJSONArray("click");
            for (int i = 0; click != null && i < click.length(); i++) out.add(click.optJSONObject(i).optString("event"));
        }
        return out;
    }

    /** The events waiting in dlhm_statistic.db. */
    static List<String> stored() {
        List<String> out = new ArrayList<>();
        // At most 1000 records are read, which is far more than these tests store.
        for (StatisticBean bean : new StatisticDao(RuntimeEnvironment.getApplication()).getRecord(1000)) out.add(bean.getEvent());
        return out;
    }

    @Test
    public void sdkEventsAreStoredThenFlushedWhenTheGameStops() {
        ActivityController<GameActivity> game = started();
        int from = StandInServer.get().callsTo(CLICK).size();
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_pay_wechat_click"));
        AssembleUtils.addEvent("minor_pay_forbid");
        assertTrue(Looper.until(() -> stored().containsAll(List.of("dl_sdk_pay_wechat_click", "minor_pay_forbid"))));
        // Before the stop, the ordinary event must not have been posted yet.
        assertTrue(!clicked(from).contains("minor_pay_forbid"));

        // Pausing and then stopping the activity is the step that sends the stored events.
        game.pause().stop();
        assertTrue(Looper.until(() -> clicked(from).containsAll(List.of("dl_sdk_pay_wechat_click", "minor_pay_forbid"))));
        // After a successful send, the posted row is deleted from the database.
        assertTrue(Looper.until(() -> !stored().contains("minor_pay_forbid")));
    }

    @Test
    public void aTimelyEventPostsAtOnceAndAFailedPostIsSentLater() {
        ActivityController<GameActivity> game = started();
        int from = StandInServer.get().callsTo(CLICK).size();
        // The second argument true marks the event as timely, so it is posted without waiting for
        // a stop.
        AssembleUtils.addEvent("sdk_pay_use_local_html", true);
        assertTrue(Looper.until(() -> clicked(from).contains("sdk_pay_use_local_html")));

        // While getClickData fails, the timely event is kept in the database instead of being
        // lost.
        StatsRoutes.clickDataDown = true;
        try {
            AssembleUtils.addEvent("sdk_pay_use_local_html_with_js", true);
            assertTrue(Looper.until(() -> stored().contains("sdk_pay_use_local_html_with_js")));
        } finally {
            // The route is reset in finally so a failed assertion cannot leave it down for later
            // tests.
            StatsRoutes.clickDataDown = false;
        }
        // up is counted after the route is back, so only posts made from the stop onward are
        // searched.
        int up = StandInServer.get().callsTo(CLICK).size();
        game.pause().stop();
        assertTrue(Looper.until(() -> clicked(up).contains("sdk_pay_use_local_html_with_js")));
    }
}
