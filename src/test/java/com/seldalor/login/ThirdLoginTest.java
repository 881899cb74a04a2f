/*
 * Checks that each third-party login route ends in a logged-in game and in the server
 * authorization call it should make. The login tests prepare the third party's side through its
 * SDK class, trigger the login, then read the most recent recorded call to the authorize endpoint
 * for its flag and the id or code passed on, and check the login type saved in preferences. The
 * WeChat case plays both sides through the OpenSDK: it installs a package named com.tencent.mm,
 * captures the auth request the login screen sends to it, and sends back a response that starts
 * the game's WXEntryActivity. The last test follows a tourist into the game to the bind-phone
 * prompt.
 */
package com.seldalor.login;

import static com.seldalor.login.LoginTest.loggedIn;
import static com.seldalor.login.LoginTest.loginScreen;
import static com.seldalor.login.LoginTest.next;
import static com.seldalor.login.LoginTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.CheckBox;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.operators.util.OperatorsLoginUtil;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.game.douyinapi.DouyinEntryActivity;
import com.seldalor.login.activity.DLAskBindActivity;
import com.seldalor.login.activity.DLBaseLoginActivity;
import com.seldalor.login.activity.DLLoginActivity;
import com.seldalor.login.activity.DLOnlyThirdLoginActivity;
import com.seldalor.pluginapp.wxapi.WXEntryActivity;
import com.seldalor.sdk.GameActivity;
import com.seldalor.sdk.SdkHostApplication;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.testing.Game;
import com.taptap.sdk.login.TapTapLogin;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /** WeChat's signing certificate, which the OpenSDK checks the installed WeChat app against. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * Returns the most recent call to the path; with no calls recorded, get(-1) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private static StandInServer.Call lastCall(String path) {
        List<StandInServer.Call> calls = StandInServer.get().callsTo(path);
        return calls.get(calls.size() - 1);
    }

    @Test
    public void wechatAuthGoesThroughTheOpenSdkAndTheAppsAnswerLogsIn() throws Exception {
        GameActivity game = Game.started();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        // The package is registered with the package manager before the login screen opens, so it
        // is already installed when the WeChat button is clicked.
        shadowOf(game.getPackageManager()).installPackage(wechat);
        DLLoginActivity login = loginScreen(game);
        login.findViewById(R.id.dlhm_login_wx).performClick();

        // The first intent with a component started from the login screen must target the WeChat
        // package, and its extras parse back into the SendAuth request.
        Intent toWechat = started(login);
        assertNotNull(toWechat);
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(toWechat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        // 微信的回应：SendAuth.Resp 带 code，拉起游戏的 WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode" + System.nanoTime();
        // The response echoes the request's state and carries a per-run code that the server call
        // must pass on unchanged.
        resp.state = req.state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        // WeChat answers by starting wxapi.WXEntryActivity under the game's package name; next
        // then builds that activity from the started intent.
        args.targetClassName = game.getPackageName() + ".wxapi.WXEntryActivity";
        // The content carries the wx_appid value from the game's meta-data, read through XmlUtil.
        args.content = "weixin://sendresp?appid=" + XmlUtil.getStringValue(game, "wx_appid");
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(game, args));
        next(game, WXEntryActivity.class);

        assertTrue(loggedIn(game));
        StandInServer.Call call = lastCall("/v2/oauth/thirdOpenAuthorize");
        // Flag 24 marks the WeChat route; the QQ, Douyin and TapTap tests below expect 25, 26 and
        // 27.
        assertEquals("24", call.params.getString("flag"));
        assertEquals(resp.code, call.params.getString("code"));
        assertEquals(DLBaseLoginActivity.TYPE_LOGIN_WECHAT, PreferenceUtil.getInt(game, "currentLoginType"));
    }

    @Test
    public void qqGrantedLogsInWithItsOpenId() throws Exception {
        GameActivity game = Game.started();
        DLLoginActivity login = loginScreen(game);
        String openId = "qqopen" + System.nanoTime();
        // Set before the click, so the QQ login completes with this open id, which the server call
        // must then carry as third_open_id.
        Tencent.grantLogin(openId, "qqtoken");
        login.findViewById(R.id.dlhm_login_qq).performClick();
        assertTrue(loggedIn(game));
        StandInServer.Call call = lastCall("/v2/oauth/thirdOpenAuthorize");
        assertEquals("25", call.params.getString("flag"));
        assertEquals(openId, call.params.getString("third_open_id"));
        assertEquals(DLBaseLoginActivity.TYPE_LOGIN_QQ, PreferenceUtil.getInt(game, "currentLoginType"));
    }

    /** A package built for Douyin only (is_only_dy_login), its login screen also offering TapTap. */
    private static DLOnlyThirdLoginActivity onlyThirdLoginScreen(GameActivity game) {
        // Edits XmlUtil's shared meta-data bundle directly; the finally block removes both keys
        // even when the screen fails to start, so they apply only while this login starts.
        Bundle meta = ReflectionHelpers.getStaticField(XmlUtil.class, "metaData");
        meta.putString("is_only_dy_login", "true");
        meta.putString("is_account_before_third_login", "true");
        try {
            SdkHostApplication.bridge().login();
            // The screen stays usable after the keys are removed, because it was already built
            // while they were set.
            DLOnlyThirdLoginActivity screen = next(game, DLOnlyThirdLoginActivity.class);
            ((CheckBox) screen.findViewById(R.id.dlhm_agreement_check)).setChecked(true);
            return screen;
        } finally {
            meta.remove("is_only_dy_login");
            meta.remove("is_account_before_third_login");
        }
    }

    @Test
    public void douyinAuthorizedLogsInThroughTheGamesEntry() throws Exception {
        GameActivity game = Game.started();
        DLOnlyThirdLoginActivity screen = onlyThirdLoginScreen(game);
        String code = "dycode" + System.nanoTime();
        DouYinOpenApiFactory.grantAuthorize(code);
        // The dlhm_bt_wechat_login button starts the Douyin route here; its authorization comes
        // back through DouyinEntryActivity, which next builds so that its handling runs.
        screen.findViewById(R.id.dlhm_bt_wechat_login).performClick();
        next(screen, DouyinEntryActivity.class);
        assertTrue(loggedIn(game));
        StandInServer.Call call = lastCall("/v2/oauth/thirdOpenAuthorize");
        assertEquals("26", call.params.getString("flag"));
        assertEquals(code, call.params.getString("code"));
        // The Douyin and TapTap login types are checked as the literal numbers 6 and 7.
        assertEquals(6, PreferenceUtil.getInt(game, "currentLoginType"));
    }

    @Test
    public void taptapGrantedLogsInWithKidAndMacKey() throws Exception {
        GameActivity game = Game.started();
        DLOnlyThirdLoginActivity screen = onlyThirdLoginScreen(game);
        String kid = "kid" + System.nanoTime();
        TapTapLogin.grantNextLogin(kid, "mackey1");
        screen.findViewById(R.id.dlhm_bt_tap_login).performClick();
        assertTrue(loggedIn(game));
        StandInServer.Call call = lastCall("/v2/oauth/thirdOpenAuthorize");
        assertEquals("27", call.params.getString("flag"));
        // The TapTap kid is sent as third_open_id; the mac key is not checked here.
        assertEquals(kid, call.params.getString("third_open_id"));
        assertEquals(7, PreferenceUtil.getInt(game, "currentLoginType"));
    }

    @Test
    public void operatorsOneClickLogsInFromTheStart() throws Exception {
        GameActivity game = Game.started();
        String token = "octoken" + System.nanoTime();
        // Primed before login, so the one-click route completes without any login screen and its
        // token must reach clientOneClickAuthorize.
        OperatorsLoginUtil.grantNextLogin(token);
        SdkHostApplication.bridge().login();
        assertTrue(loggedIn(game));
        StandInServer.Call call = lastCall("/v2/oauth/clientOneClickAuthorize");
        assertEquals(token, call.params.getString("token"));
        assertEquals(DLBaseLoginActivity.TYPE_LOGIN_OPERATORS, PreferenceUtil.getInt(game, "currentLoginType"));
    }

    @Test
    public void enteringTheGameWithoutABoundPhoneAsksToBindIt() throws Exception {
        GameActivity game = Game.started();
        loginScreen(game).findViewById(R.id.dlhm_tourist_login).performClick();
        assertTrue(loggedIn(game));
        // Consumes the next screen started from the game after the tourist login, so next below
        // finds only the one the role upload starts.
        started(game);
        // Uploading action 1 with a role and server id leads to a bind-phone check for the
        // logged-in user, whose name the checkBindTel call carries.
        SdkHostApplication.bridge().uploadUserData(new JSONObject().put("action", 1).put("role_id", "r1").put("server_id", "s1"));
        DLAskBindActivity ask = next(game, DLAskBindActivity.class);
        assertEquals(game.loginResponse.getUserShowName(), lastCall("/v2/oauth/checkBindTel").params.getString("user_name"));
        ask.findViewById(R.id.dlhm_bind_now).performClick();
        assertTrue(ask.isFinishing());
        // Choosing to bind now closes the ask screen and adds a fragment to the game;
        // executePendingTransactions commits it so the lookup by the SkinDialog tag finds it.
        game.getFragmentManager().executePendingTransactions();
        assertNotNull(game.getFragmentManager().findFragmentByTag("SkinDialog"));
    }
}
