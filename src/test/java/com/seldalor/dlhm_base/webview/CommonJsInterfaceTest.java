/*
 * Checks that CommonJsInterface answers a web page from the current SDK session. It returns empty
 * strings while logged out or before any role is known. Once the state exists, it returns JSON
 * built from the logged-in user, the last uploaded role and the common public parameters. Each
 * answer is read after the AssembleEnter call that sets its state. The test ends by logging out,
 * which leaves the shared session logged out again.
 */
package com.seldalor.dlhm_base.webview;

import static org.junit.Assert.assertEquals;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.testing.Game;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonJsInterfaceTest {

    @Test
    public void answersUserRoleAndPublicParamsFromTheSession() throws Exception {
        Game.started();
        CommonJsInterface js = new CommonJsInterface();
        // Logging out first makes the empty answer independent of any login left by an earlier
        // test in the same JVM.
        AssembleEnter.share().onLogout();
        assertEquals("", js.getUserInfo());

        SdkUserInfo user = new SdkUserInfo();
        user.setUnion_user_id("u9");
        user.setAccess_token("tok");
        AssembleEnter.share().onLoginRep(user);
        JSONObject userJson = new JSONObject(js.getUserInfo());
        assertEquals("u9", userJson.getString("union_user_id"));
        assertEquals("tok", userJson.getString("access_token"));
        // union_app_id was never set on user, so the user answer carries more than the SdkUserInfo
        // fields; 10001 is the expected app id.
        assertEquals("10001", userJson.getString("union_app_id"));

        // Being logged in is not enough for a role answer; it stays empty until a role is
        // uploaded.
        assertEquals("", js.getRoleInfo());
        // action 2: enter server
        AssembleEnter.share().uploadUserData(new JSONObject().put("action", 2).put("role_id", "r1").put("server_id", "s1"));
        JSONObject role = new JSONObject(js.getRoleInfo());
        assertEquals("r1", role.getString("role_id"));
        assertEquals("s1", role.getString("server_id"));

        // The public params are grouped: sdk_type sits under other, and the logged-in user's id
        // sits under channel_platform.
        JSONObject params = new JSONObject(js.getPublicParams());
        assertEquals("2", params.getJSONObject("other").getString("sdk_type"));
        assertEquals("u9", params.getJSONObject("channel_platform").getString("union_user_id"));
        AssembleEnter.share().onLogout();
    }
}
