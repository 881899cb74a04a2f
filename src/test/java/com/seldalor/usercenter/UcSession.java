package com.seldalor.usercenter;

import static org.junit.Assert.assertTrue;

import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.float_window.internal.FloatWindowManager;
import com.seldalor.login.LoginServiceImpl;
import com.seldalor.route.Api;
import com.seldalor.sdk.GameActivity;
import com.seldalor.sdk.SdkHostApplication;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

/** The user centre's tests start from a logged-in game: the game started, a login, the game's second login. */
final class UcSession {

    private UcSession() {
    }

    /** A new user id per test (the stand-in's state and the one-a-day records outlive a test). */
    static String newUser() {
        return "u" + System.nanoTime();
    }

    static GameActivity loggedIn(String user) {
        // statics: a ball hidden by an earlier test's player stays hidden for the process
        ReflectionHelpers.setField(FloatWindowManager.getInstance(), "isUserHide", false);
        GameActivity game = Game.started();
        SdkLoginResponse response = new SdkLoginResponse();
        response.setUnionUserId(user);
        response.setPlatUserId("p" + user);
        response.setAuthorizeCode("code-" + user);
        response.setUserShowName(user);
        response.setUnionUserAccount(user);
        // what the login service does after a login succeeded; the game then makes its second login
        ((LoginServiceImpl) Api.getSystemServiceName("login")).onOnceLoginSuccess("code-" + user, response);
        LoginServiceImpl login = Api.getSystemServiceName("login");
        assertTrue("second login", Looper.until(login::isLogin));
        return game;
    }

    /** The game enters a server (uploadUserData action 1). */
    static void enterServer(String roleId) throws Exception {
        SdkHostApplication.bridge().uploadUserData(new JSONObject().put("action", 1).put("role_id", roleId)
                .put("role_name", "角色" + roleId).put("role_level", "12").put("server_id", "s1").put("server_name", "一服"));
    }
}
