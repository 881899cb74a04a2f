package com.seldalor.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.float_window.internal.FloatWindowManager;
import com.seldalor.login.LoginServiceImpl;
import com.seldalor.login.activity.DLAccountLoginActivity;
import com.seldalor.login.activity.DLLoginActivity;
import com.seldalor.route.Api;
import com.seldalor.sdk.GameActivity;
import com.seldalor.sdk.SdkHostApplication;
import com.seldalor.stub.server.LoginRoutes;
import com.seldalor.socket_unit.SocketManager;
import com.seldalor.testing.Game;
import com.seldalor.vip_unit.socket.VipSocketManager;
import com.seldalor.testing.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The user centre's tests start from a logged-in game: the game started, an account login, the game's second login. */
public final class UcSession {

    private UcSession() {
    }

    /** A new account per test (the stand-in's state and the one-a-day records outlive a test). */
    public static LoginRoutes.Account newAccount() {
        // Up to nine digits of nanoTime follow "uc". For example, 12345678901234 gives
        // "uc678901234".
        return LoginRoutes.register("uc" + System.nanoTime() % 1000000000L, "secret1");
    }

    public static GameActivity loggedIn(LoginRoutes.Account account) {
        // statics: a ball hidden by an earlier test's player stays hidden for the process
        ReflectionHelpers.setField(FloatWindowManager.getInstance(), "isUserHide", false);
        // and so do an earlier test's login, its sockets and IM window (a real player logs out before logging in again)
        ReflectionHelpers.setField(BaseSdkInfo.getInstance(), "mSdkUserInfo", null);
        // The user centre service's IM window is reset along with the user info above.
        ReflectionHelpers.setField(Api.getSystemServiceName("user_center"), "imWindow", null);
        SocketManager.getInstance().disConnect();
        VipSocketManager.getInstance().disConnect();
        GameActivity game = Game.started();
        SdkHostApplication.bridge().login();
        // Robolectric records started activities without running them, so next builds each screen
        // from its recorded intent.
        DLLoginActivity login = next(game, DLLoginActivity.class);
        ((CheckBox) login.findViewById(com.seldalor.login.R.id.dlhm_agreement_check)).setChecked(true);
        login.findViewById(com.seldalor.login.R.id.dlhm_account_login).performClick();
        DLAccountLoginActivity screen = next(login, DLAccountLoginActivity.class);
        ((EditText) screen.findViewById(com.seldalor.login.R.id.dlhm_et_account)).setText(account.name);
        ((EditText) screen.findViewById(com.seldalor.login.R.id.dlhm_et_password)).setText("secret1");
        screen.findViewById(com.seldalor.login.R.id.dlhm_btn_login).performClick();
        LoginServiceImpl loginService = Api.getSystemServiceName("login");
        // The game's callback and the login service must both show the login.
        assertTrue("second login", Looper.until(() -> game.has("onLoginResult:true") && loginService.isLogin()));
        return game;
    }

    /**
     * Waits up to 15 s for a started activity with a component. On timeout, intent[0] may be null
     * and the next line fails.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] intent = new Intent[1];
        // the system's permission dialogs (no component) are passed over
        Looper.until(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null && intent[0].getComponent() != null);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent[0]).setup().get();
    }

    /** Taps the float ball: the first tap brings the half-hidden ball out, the next is its click. */
    public static void tapBall() {
        View ball = FloatWindowManager.getInstance().getFloatView();
        // Two taps, each a down and an up at (10, 10) in the ball's own coordinates.
        for (int i = 0; i < 2; i++) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                ball.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
            }
        }
    }

    /** Runs the main looper for a second: time for an answer that is to change nothing. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // Returns after about a second; the result is not needed.
        Looper.until(() -> System.currentTimeMillis() > end);
    }

    /** The game enters a server (uploadUserData action 1). */
    public static void enterServer(String roleId) throws Exception {
        // role_level is sent as a string. The server is s1 in every test, and only the role id
        // varies.
        SdkHostApplication.bridge().uploadUserData(new JSONObject().put("action", 1).put("role_id", roleId)
                .put("role_name", "角色" + roleId).put("role_level", "12").put("server_id", "s1").put("server_name", "一服"));
    }
}
