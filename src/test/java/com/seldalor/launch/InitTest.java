/*
 * Checks the start-up order of the SDK. Launching the game asks getDomainInfo and getSdkSwitch
 * once each and shows the permission hint. Nothing is activated, and the game gets no init result,
 * until permissions are granted. After that, activation is called with a non-empty device id, and
 * the game's first message is a successful init result. Call counts are taken before launch so
 * that calls from earlier tests in the JVM are excluded.
 */
package com.seldalor.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldalor.launch.ui.PermissionHintFragment;
import com.seldalor.sdk.GameActivity;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initAsksDomainsAndSwitchShowsThePermissionHintThenActivates() throws Exception {
        StandInServer server = StandInServer.get();
        int domains = server.callsTo("/v1/game/sdk/getDomainInfo").size();
        int switches = server.callsTo("/v1/game/sdk/getSdkSwitch").size();
        int activations = server.callsTo("/v1/sdk/activate").size();
        GameActivity game = Game.launch().get();
        // The hint fragment is looked up by a tag equal to its simple class name.
        assertTrue(Looper.until(() -> game.getFragmentManager().findFragmentByTag(PermissionHintFragment.class.getSimpleName()) != null));
        assertEquals(domains + 1, server.callsTo("/v1/game/sdk/getDomainInfo").size());
        assertEquals(switches + 1, server.callsTo("/v1/game/sdk/getSdkSwitch").size());
        // nothing is activated before the player answers the permission hint
        assertEquals(activations, server.callsTo("/v1/sdk/activate").size());
        assertFalse(game.has("onInitResult"));

        Game.grantPermissions(game);
        assertTrue(Looper.until(() -> game.has("onInitResult:true")));
        // Index activations is the first activate call made by this test.
        assertFalse(server.callsTo("/v1/sdk/activate").get(activations).params.getJSONObject("device").optString("device_id").isEmpty());
        // The pattern accepts either of two success texts after onInitResult:true:.
        assertTrue(game.received.get(0).matches("onInitResult:true:(激活成功|已激活)"));
        System.out.println("game received: " + game.received);
    }
}
