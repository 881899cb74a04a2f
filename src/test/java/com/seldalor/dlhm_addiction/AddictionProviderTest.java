package com.seldalor.dlhm_addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.login.LoginServiceImpl;
import com.seldalor.route.Api;
import com.seldalor.sdk.GameActivity;
import com.seldalor.stub.server.AddictionRoutes;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddictionProviderTest {

    private static final String CHECK = "/v2/oauth/userAntiCheck";

    /** The session as a login records it (the game then makes the second login). */
    private static void login(GameActivity game, String uid) {
        SdkLoginResponse response = new SdkLoginResponse();
        response.setUnionUserId(uid);
        response.setPlatUserId("p" + uid);
        response.setAuthorizeCode("code-" + uid);
        response.setUserShowName(uid);
        ((LoginServiceImpl) Api.getSystemServiceName("login")).onOnceLoginSuccess("ok", response);
    }

    @Test
    public void adultIsDoneAtLogin() {
        String uid = "adult" + System.nanoTime();
        AddictionRoutes.realName(uid, AddictionRoutes.VERIFIED, 20);
        int checks = StandInServer.get().callsTo(CHECK).size();
        GameActivity game = Game.started();
        login(game, uid);
        assertTrue(Looper.until(() -> game.has("onRealNameResult")));
        assertEquals("onRealNameResult:true:{\"age\":20}", game.received.get(game.received.size() - 1));
        assertEquals(1, StandInServer.get().callsTo(CHECK).get(checks).params.optInt("is_first"));
    }
}
