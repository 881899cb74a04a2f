/*
 * Checks the VIP unit after the second login. The domain lookup is sent with plat_id 1, and the
 * VIP socket binds with the platform uid. The VIP page URL is stored, a role message goes out on
 * entering a server, and a pushed event 1 opens the hidden IM window.
 */
package com.seldalor.vip_unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seldalor.sdk.GameActivity;
import com.seldalor.stub.server.LoginRoutes;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.stub.server.UcRoutes;
import com.seldalor.testing.Looper;
import com.seldalor.usercenter.UcSession;
import com.seldalor.vip_unit.socket.VipSocketManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipManagerTest {

    private static boolean roleSent(String roleId) {
        for (JSONObject m : UcRoutes.VIP.received) {
            if ("role".equals(m.optString("cmd")) && roleId.equals(m.optJSONObject("data").optString("role_id"))) return true;
        }
        return false;
    }

    @Test
    public void secondLoginLooksUpTheVipPageAndBindsTheVipSocketWhoseEventOpensTheImWindow() throws Exception {
        StandInServer server = StandInServer.get();
        // Counted first so that get(lookups) is this test's first domain lookup.
        int lookups = server.callsTo("/androidRequestDomain").size();
        LoginRoutes.Account account = UcSession.newAccount();
        GameActivity game = UcSession.loggedIn(account);
        // The VIP socket binds by the bare platform uid, unlike the push socket's "U"+uid.
        assertTrue("bound with the platform user", Looper.until(() -> UcRoutes.VIP.bound(account.uid)));
        assertEquals("1", server.callsTo("/androidRequestDomain").get(lookups).params.optString("plat_id"));
        assertTrue(Looper.until(() -> "https://m.platform.example/vip/index.html?plat_id=1".equals(VipSocketManager.getInstance().getVipUrl())));
        UcSession.enterServer("v" + account.uid);
        assertTrue(Looper.until(() -> roleSent("v" + account.uid)));

        // event 1: the IM window (hidden until opened)
        assertEquals(1, UcRoutes.VIP.send(account.uid, new JSONObject().put("event", 1)));
        assertTrue(Looper.until(() -> game.findViewById(com.seldalor.dlhm_im.R.id.iv_screen_switch) != null));
    }
}
