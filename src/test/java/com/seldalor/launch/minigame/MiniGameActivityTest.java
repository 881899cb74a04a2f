/*
 * Drives the mini-game flow end to end under Robolectric. With the mini-game type meta-data set to
 * 3, a started game asks the server for the mini-game URL with that type. Each round then opens
 * the page at a level, calls one method of the page's UnionSDK JavaScript interface, checks that
 * the page finishes and returns the callbacks the game received in that round. An observer on the
 * shared ObserverManager collects the pass and fail results posted for levels. The meta-data value
 * and the observer are process-wide state, so both are restored in a finally block.
 */
package com.seldalor.launch.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.seldalor.common.bean.SdkMiniGameResult;
import com.seldalor.common.event.IObserver;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.launch.R;
import com.seldalor.sdk.GameActivity;
import com.seldalor.sdk.SdkHostApplication;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.testing.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiniGameActivityTest {

    /**
     * Meta-data key read through XmlUtil; the test overwrites it in the shared bundle and puts the
     * old value back afterwards.
     */
    private static final String TYPE = "USE_SDK_MINI_GAME_TYPE";

    /** The game opens the mini-game at a level; the page calls the UnionSDK bridge; the player leaves the page. */
    private static List<String> play(GameActivity game, String level, String js, Object... args) throws Exception {
        // Cleared first so the returned list holds only this round's callbacks, e.g. open, result
        // and close for a level.
        game.received.clear();
        SdkHostApplication.bridge().handleExtraEvent(game, "openMiniGame", new String[]{level});
        // The bridge call starts MiniGameActivity from the game, and the url extra carries the
        // requested level in _level, so level "2" ends in _level=2.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("https://static-https.cdn.example/h5Game/mini3/index.html?orientation=1&app_id=10001&_level=" + level,
                intent.getStringExtra("url"));
        // setup() runs create, start and resume, so the WebView and its JavaScript interface exist
        // before the bridge is looked up.
        ActivityController<MiniGameActivity> page = Robolectric.buildActivity(MiniGameActivity.class, intent).setup();
        Object bridge = shadowOf((WebView) page.get().findViewById(R.id.webView)).getJavascriptInterface("UnionSDK");
        // The interface method is found by name among the declared methods and invoked
        // reflectively with the given args, as the page's script would call it.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(js)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // Each tested method, a game result or close, must end the page.
        assertTrue(page.get().isFinishing());
        // Takes the page through the rest of its lifecycle before the callbacks are copied; the
        // copy stays fixed when the next round clears the list.
        page.pause().stop().destroy();
        return new ArrayList<>(game.received);
    }

    @Test
    public void theMetaTypesMiniGameReportsPassFailAndClose() throws Exception {
        // Called for its side effect: it makes XmlUtil hold the metaData bundle that is read by
        // reflection on the next line.
        XmlUtil.getStringValue(RuntimeEnvironment.getApplication(), TYPE);
        Bundle meta = ReflectionHelpers.getStaticField(XmlUtil.class, "metaData");
        String type = meta.getString(TYPE);
        meta.putString(TYPE, "3");
        List<String> events = new ArrayList<>();
        // Records each mini-game result notification as result:level, e.g. true:2 for a passed
        // level 2.
        IObserver observer = msg -> {
            if (msg.what.equals("com.seldalor.minigame.result.notify")) {
                SdkMiniGameResult r = (SdkMiniGameResult) msg.obj;
                events.add(r.result + ":" + r.level);
            }
        };
        ObserverManager.getInstance().registerObserver(observer);
        try {
            StandInServer server = StandInServer.get();
            // Counting earlier calls first picks out the call made by this test's game start
            // rather than one recorded before it.
            int asked = server.callsTo("/v1/game/sdk/getMiniGameUrl").size();
            GameActivity game = Game.started();
            assertEquals("3", server.callsTo("/v1/game/sdk/getMiniGameUrl").get(asked).params.getString("mini_game_type"));

            // 1 打开，2 通关，3 失败，0 关闭
            assertEquals("[onOpenMiniGameResult:1, onOpenMiniGameResult:2, onOpenMiniGameResult:0]",
                    play(game, "2", "onGameResult", true, "2").toString());
            assertEquals("[onOpenMiniGameResult:1, onOpenMiniGameResult:3, onOpenMiniGameResult:0]",
                    play(game, "3", "onGameResult", false, "3").toString());
            assertEquals("[onOpenMiniGameResult:1, onOpenMiniGameResult:0]", play(game, "4", "close").toString());
            // Only the pass and fail rounds post a result notification; closing level 4 adds none.
            assertEquals("[true:2, false:3]", events.toString());
        } finally {
            // Restores the bundle and the observer list even when an assertion fails, so later
            // tests see the original type and no extra observer.
            meta.putString(TYPE, type);
            ObserverManager.getInstance().removeObserver(observer);
        }
    }
}
