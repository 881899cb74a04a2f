package com.seldalor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.login.activity.DLAccountLoginActivity;
import com.seldalor.login.activity.DLLoginActivity;
import com.seldalor.login.activity.TouristLoginActivity;
import com.seldalor.sdk.GameActivity;
import com.seldalor.sdk.SdkHostApplication;
import com.seldalor.stub.server.LoginRoutes;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The next screen the activity started, built and shown as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Looper.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The game calls login(); the player agrees to the terms on the login screen. */
    static DLLoginActivity loginScreen(GameActivity game) {
        SdkHostApplication.bridge().login();
        DLLoginActivity login = next(game, DLLoginActivity.class);
        ((CheckBox) login.findViewById(R.id.dlhm_agreement_check)).setChecked(true);
        return login;
    }

    static boolean loggedIn(GameActivity game) {
        return Looper.until(() -> game.has("onLoginResult:true") && ((LoginServiceImpl) com.seldalor.route.Api.getSystemServiceName("login")).isLogin());
    }

    @Test
    public void touristRegistersShowsAccountAndPasswordAndIsSaved() {
        GameActivity game = Game.started();
        DLLoginActivity login = loginScreen(game);
        login.findViewById(R.id.dlhm_tourist_login).performClick();
        assertTrue(loggedIn(game));

        String account = game.loginResponse.getUserShowName();
        TouristLoginActivity shown = next(login, TouristLoginActivity.class);
        assertEquals(account, ((TextView) shown.findViewById(R.id.dlhm_tv_tourist_account)).getText().toString());
        String password = ((TextView) shown.findViewById(R.id.dlhm_tv_tourist_psd)).getText().toString();
        assertEquals(LoginRoutes.ACCOUNTS.get(account).passwordHash, EncryptUtil.md5(password + EncryptUtil.md5(password)));
        LoginUserDao dao = new LoginUserDao(game);
        assertEquals(password, dao.findPassword(account));
        assertEquals(1, dao.isTourist(account));
        assertTrue(game.has("onLoginResult:true:登录成功"));
    }

    @Test
    public void accountLoginAndWrongPasswordShowsTheServersMessage() {
        StandInServer server = StandInServer.get();
        LoginRoutes.register("acc_login", "secret1");
        GameActivity game = Game.started();
        DLLoginActivity login = loginScreen(game);
        login.findViewById(R.id.dlhm_account_login).performClick();
        DLAccountLoginActivity account = next(login, DLAccountLoginActivity.class);
        type(account, R.id.dlhm_et_account, "acc_login");
        type(account, R.id.dlhm_et_password, "wrong");
        int before = server.callsTo("/v2/oauth/clientManualAuthorize").size();
        account.findViewById(R.id.dlhm_btn_login).performClick();
        assertTrue(Looper.until(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(game.has("onLoginResult"));

        type(account, R.id.dlhm_et_password, "secret1");
        account.findViewById(R.id.dlhm_btn_login).performClick();
        assertTrue(loggedIn(game));
        assertEquals(before + 2, server.callsTo("/v2/oauth/clientManualAuthorize").size());
        assertEquals("acc_login", game.loginResponse.getUserShowName());
        assertEquals(LoginRoutes.ACCOUNTS.get("acc_login").token, new LoginUserDao(game).findToken("acc_login"));
    }
}
