/*
 * Exercises the SDK's own login screens end to end under Robolectric. A started game calls login
 * through the SDK bridge. Each following screen is taken from the intents the previous activity
 * started, built with Robolectric and filled in through its views. Outcomes are checked in the
 * callbacks the game received, the calls recorded by StandInServer, the accounts and codes kept in
 * LoginRoutes, and what LoginUserDao and PreferenceUtil saved on the device. Tests count recorded
 * server calls before acting and compare against that count, so calls made earlier do not affect
 * the checks. The static helpers here are also used by ThirdLoginTest.
 */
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
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.login.activity.DLBaseLoginActivity;
import com.seldalor.login.activity.DLForgetPasswordActivity;
import com.seldalor.login.activity.DLLoginActivity;
import com.seldalor.login.activity.DLPhoneLoginActivity;
import com.seldalor.login.activity.DLSetPasswordActivity;
import com.seldalor.login.sms.SmsCodeHelper;
import com.seldalor.route.Api;
import com.seldalor.stub.server.Backend;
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
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // A one-element array lets the lambda store the intent it polled; Looper.until keeps
        // running the loop until a screen has been started, and the assertNotNull covers polling
        // ending without one.
        Intent[] intent = new Intent[1];
        Looper.until(() -> (intent[0] = started(from)) != null);
        assertNotNull("no screen started from " + from, intent[0]);
        // Comparing the component's class name makes a jump to a different screen fail here rather
        // than when the activity is built.
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        // setup() runs create, start and resume with the captured intent, so the extras the
        // previous screen put in reach the new one.
        return Robolectric.buildActivity(screen, intent[0]).setup().get();
    }

    /** The next screen started, passing over the system's permission dialogs (the game's start answers them). */
    public static Intent started(Activity from) {
        Intent intent;
        do {
            // getNextStartedActivity removes the intent it returns, so skipped intents are
            // consumed; a null ends the loop and means no screen was started.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /**
     * Sets the text directly, which fires the field's text watchers as typing would, but sends no
     * key events.
     */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The game calls login(); the player agrees to the terms on the login screen. */
    public static DLLoginActivity loginScreen(GameActivity game) {
        // Login goes through the bridge, so the login screen is expected to be started from the
        // game activity.
        SdkHostApplication.bridge().login();
        DLLoginActivity login = next(game, DLLoginActivity.class);
        ((CheckBox) login.findViewById(R.id.dlhm_agreement_check)).setChecked(true);
        return login;
    }

    public static boolean loggedIn(GameActivity game) {
        // Polls until both the game's success callback and the login service's own state agree;
        // the cast throws ClassCastException if the login service is another type.
        return Looper.until(() -> game.has("onLoginResult:true") && ((LoginServiceImpl) Api.getSystemServiceName("login")).isLogin());
    }

    @Test
    public void touristRegistersShowsAccountAndPasswordAndIsSaved() {
        GameActivity game = Game.started();
        DLLoginActivity login = loginScreen(game);
        login.findViewById(R.id.dlhm_tourist_login).performClick();
        assertTrue(loggedIn(game));

        // The account name the server returned for the tourist is what the shown screen must
        // display and the key into LoginRoutes.ACCOUNTS.
        String account = game.loginResponse.getUserShowName();
        TouristLoginActivity shown = next(login, TouristLoginActivity.class);
        assertEquals(account, ((TextView) shown.findViewById(R.id.dlhm_tv_tourist_account)).getText().toString());
        String password = ((TextView) shown.findViewById(R.id.dlhm_tv_tourist_psd)).getText().toString();
        // The screen shows the plain password while the server stores md5(password +
        // md5(password)), so recomputing that from the shown text proves both match.
        assertEquals(LoginRoutes.ACCOUNTS.get(account).passwordHash, EncryptUtil.md5(password + EncryptUtil.md5(password)));
        // LoginUserDao keeps the plain password and a tourist flag of 1 for this account on the
        // device.
        LoginUserDao dao = new LoginUserDao(game);
        assertEquals(password, dao.findPassword(account));
        assertEquals(1, dao.isTourist(account));
        assertTrue(game.has("onLoginResult:true:登录成功"));
        assertTrue("a new tourist's first login", game.loginResponse.isNewUser());

        // the next start: the permissions are granted already, so the SDK asks none
        GameActivity next = Game.launch().get();
        // Waits for init to succeed before calling login, because login is issued through the
        // bridge right after.
        assertTrue(Looper.until(() -> next.has("onInitResult:true")));
        SdkHostApplication.bridge().login();
        assertTrue(loggedIn(next));
        assertEquals(account, next.loginResponse.getUserShowName());
        // The same account logging in again is no longer reported as new.
        assertFalse("the next start's login", next.loginResponse.isNewUser());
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
        // Counted before both clicks, so the later check of before + 2 shows that the wrong and
        // the right password each reached the server once.
        int before = server.callsTo("/v2/oauth/clientManualAuthorize").size();
        account.findViewById(R.id.dlhm_btn_login).performClick();
        assertTrue(Looper.until(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A rejected password must give the game no login callback at all.
        assertFalse(game.has("onLoginResult"));

        type(account, R.id.dlhm_et_password, "secret1");
        account.findViewById(R.id.dlhm_btn_login).performClick();
        assertTrue(loggedIn(game));
        assertEquals(before + 2, server.callsTo("/v2/oauth/clientManualAuthorize").size());
        assertEquals("acc_login", game.loginResponse.getUserShowName());
        // The token saved on the device is the one LoginRoutes issued for this account, which the
        // auto login in a later test sends back.
        assertEquals(LoginRoutes.ACCOUNTS.get("acc_login").token, new LoginUserDao(game).findToken("acc_login"));
    }

    @Test
    public void phoneKnownNumberLogsInAndTheCountdownBlocksASecondSend() {
        StandInServer server = StandInServer.get();
        String tel = LoginRoutes.newPhone();
        LoginRoutes.registerPhone(tel, "phonepw1");
        GameActivity game = Game.started();
        DLLoginActivity login = loginScreen(game);
        login.findViewById(R.id.dlhm_phone_login).performClick();
        DLPhoneLoginActivity phone = next(login, DLPhoneLoginActivity.class);
        type(phone, R.id.dlhm_et_phone, tel);
        int sends = server.callsTo("/v2/api/sendVerifyCode").size();
        phone.findViewById(R.id.dlhm_tv_get_verify).performClick();
        // Waits first for the server to have issued a code for the number, then for SmsCodeHelper
        // to have recorded the send; the second click relies on that record.
        assertTrue(Looper.until(() -> LoginRoutes.CODES.containsKey(tel)));
        assertTrue(Looper.until(() -> SmsCodeHelper.getInstance(phone).query(tel) != null));
        // 本地倒计时内再次获取验证码：只提示，不再请求
        phone.findViewById(R.id.dlhm_tv_get_verify).performClick();
        // Runs pending main-thread work so the toast for the blocked second send is shown before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).matches("请在\\d+s后重发验证码"));
        // Two clicks on the send button still produced exactly one server request.
        assertEquals(sends + 1, server.callsTo("/v2/api/sendVerifyCode").size());

        type(phone, R.id.dlhm_et_verify, LoginRoutes.CODES.get(tel));
        phone.findViewById(R.id.dlhm_btn_login).performClick();
        assertTrue(loggedIn(game));
        assertEquals(tel, game.loginResponse.getUserShowName());
        // The saved login type is the phone type, read back under the key currentLoginType.
        assertEquals(DLBaseLoginActivity.TYPE_LOGIN_PHONE, PreferenceUtil.getInt(game, "currentLoginType"));
    }

    @Test
    public void phoneNewNumberRegistersThroughSetPassword() {
        String tel = LoginRoutes.newPhone();
        GameActivity game = Game.started();
        DLLoginActivity login = loginScreen(game);
        login.findViewById(R.id.dlhm_phone_login).performClick();
        DLPhoneLoginActivity phone = next(login, DLPhoneLoginActivity.class);
        type(phone, R.id.dlhm_et_phone, tel);
        phone.findViewById(R.id.dlhm_tv_get_verify).performClick();
        assertTrue(Looper.until(() -> LoginRoutes.CODES.containsKey(tel)));
        type(phone, R.id.dlhm_et_verify, LoginRoutes.CODES.get(tel));
        // A number with no account that passes the code check is sent on to set a password instead
        // of being logged in.
        phone.findViewById(R.id.dlhm_btn_login).performClick();

        DLSetPasswordActivity setPassword = next(phone, DLSetPasswordActivity.class);
        type(setPassword, R.id.dlhm_et_pwd1, "newpass1");
        type(setPassword, R.id.dlhm_et_pwd2, "newpass1");
        setPassword.findViewById(R.id.dlhm_tv_finish).performClick();
        assertTrue(loggedIn(game));
        assertTrue(game.loginResponse.isNewUser());
        // Backend.PHONES maps the number to itself, and the account created under that number
        // holds md5(p + md5(p)) for the new password p.
        assertEquals(tel, Backend.PHONES.get(tel));
        assertEquals(EncryptUtil.md5("newpass1" + EncryptUtil.md5("newpass1")), LoginRoutes.ACCOUNTS.get(tel).passwordHash);
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() {
        String tel = LoginRoutes.newPhone();
        LoginRoutes.registerPhone(tel, "forgotten");
        GameActivity game = Game.started();
        DLLoginActivity login = loginScreen(game);
        login.findViewById(R.id.dlhm_account_login).performClick();
        DLAccountLoginActivity account = next(login, DLAccountLoginActivity.class);
        account.findViewById(R.id.dlhm_forget_pwd).performClick();
        DLForgetPasswordActivity forget = next(account, DLForgetPasswordActivity.class);
        type(forget, R.id.dlhm_et_mobile, tel);
        forget.findViewById(R.id.dlhm_tv_verify).performClick();
        assertTrue(Looper.until(() -> LoginRoutes.CODES.containsKey(tel)));
        type(forget, R.id.dlhm_et_verify, LoginRoutes.CODES.get(tel));
        // A correct code moves on to the set-password screen, where the new password is entered
        // twice.
        forget.findViewById(R.id.dlhm_tv_next).performClick();
        DLSetPasswordActivity setPassword = next(forget, DLSetPasswordActivity.class);
        type(setPassword, R.id.dlhm_et_pwd1, "remember1");
        type(setPassword, R.id.dlhm_et_pwd2, "remember1");
        setPassword.findViewById(R.id.dlhm_tv_finish).performClick();

        // After the reset, set password returns to the account login screen, where the phone
        // number serves as the account name.
        DLAccountLoginActivity again = next(setPassword, DLAccountLoginActivity.class);
        type(again, R.id.dlhm_et_account, tel);
        type(again, R.id.dlhm_et_password, "remember1");
        again.findViewById(R.id.dlhm_btn_login).performClick();
        assertTrue(loggedIn(game));
        assertEquals(tel, game.loginResponse.getUserShowName());
    }

    @Test
    public void nextLoginIsAutomaticWithTheSavedTokenAndLogoutShowsTheLoginScreen() throws Exception {
        StandInServer server = StandInServer.get();
        LoginRoutes.register("acc_auto", "autopw1");
        GameActivity game = Game.started();
        DLLoginActivity login = loginScreen(game);
        login.findViewById(R.id.dlhm_account_login).performClick();
        DLAccountLoginActivity account = next(login, DLAccountLoginActivity.class);
        type(account, R.id.dlhm_et_account, "acc_auto");
        type(account, R.id.dlhm_et_password, "autopw1");
        account.findViewById(R.id.dlhm_btn_login).performClick();
        assertTrue(loggedIn(game));
        String token = LoginRoutes.ACCOUNTS.get("acc_auto").token;

        // Counting auto-login calls before the second login picks out its request by index, and
        // the final check shows the login after logout added no further auto-login call.
        int autos = server.callsTo("/v2/oauth/clientAutoAuthorize").size();
        // Cleared so loggedIn waits for a new success callback rather than finding the first
        // login's.
        game.received.clear();
        SdkHostApplication.bridge().login();
        assertTrue(loggedIn(game));
        StandInServer.Call auto = server.callsTo("/v2/oauth/clientAutoAuthorize").get(autos);
        assertEquals(token, auto.params.getString("auto_login_token"));
        assertEquals("acc_auto", auto.params.getString("user_name"));
        // A null here means the saved-token login started no screen at all.
        assertEquals(null, started(game));

        SdkHostApplication.bridge().logout();
        assertTrue(game.has("onLogoutResult"));
        assertFalse(((LoginServiceImpl) Api.getSystemServiceName("login")).isLogin());
        SdkHostApplication.bridge().login();
        // After logout, login shows the login screen again instead of using the saved token.
        next(game, DLLoginActivity.class);
        assertEquals(autos + 1, server.callsTo("/v2/oauth/clientAutoAuthorize").size());
    }
}
