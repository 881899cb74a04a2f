/*
 * Exercises the calls a game makes through UnionSdkBridge after init, and each test starts its own
 * game through Game. A login before init is refused and then runs once init is done. Lifecycle
 * calls reach NetMonitor, the spirit page's file chooser, the init service and the user centre.
 * Role uploads reach the user centre only when logged in, logout and exit are reported to the
 * game, and openSpirit loads the spirit link. StandInServer records every request, so tests
 * compare call counts taken before and after an action rather than absolute numbers.
 */
package com.seldalor.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.launch.api.InitService;
import com.seldalor.login.LoginServiceImpl;
import com.seldalor.login.activity.DLLoginActivity;
import com.seldalor.netmonitor.entity.ElogEntity;
import com.seldalor.netmonitor.helper.NetCacheDao;
import com.seldalor.route.Api;
import com.seldalor.sdk.GameActivity;
import com.seldalor.sdk.SdkHostApplication;
import com.seldalor.sdk.api.UnionSdkBridge;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.stub.server.UcRoutes;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The game-facing calls after init: login before init, lifecycle, role data, logout, exit, the spirit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final StandInServer server = StandInServer.get();
    /**
     * The bridge is also cast to InitService below, so one object serves both roles.
     */
    private final UnionSdkBridge bridge = SdkHostApplication.bridge();

    @Test
    public void loginBeforeInitIsAnsweredThenRunsOnceInitIsDone() {
        GameActivity game = Game.launch().get();
        bridge.login();
        // The refusal arrives synchronously and is the first message the game receives.
        assertEquals("onLoginResult:false:未初始化", game.received.get(0));

        Game.grantPermissions(game);
        assertTrue(Looper.until(() -> game.has("onInitResult:true")));
        // the held login opens the login screen (no one-click login on this device)
        assertTrue(Looper.until(() -> started(game, DLLoginActivity.class.getName()) != null));
    }

    @Test
    public void lifecycleReachesTheModulesAndServices() throws Exception {
        GameActivity game = Game.started();
        // NetMonitor reports the cached net errors on resume; the report taken leaves the cache
        ElogEntity error = new ElogEntity();
        error.level = "error";
        error.type = "sdk";
        error.sub_type = "net_monitor";
        error.desc = "timeout";
        error.trace_id = "t1";
        // The timestamp is in seconds and is also put into the url, which makes the url unique;
        // the lookups below match on it.
        error.log_at = String.valueOf(System.currentTimeMillis() / 1000);
        error.url = "https://member.sdk-platform.example/v2/api/lost?at=" + error.log_at;
        java.util.Map<String, Object> data = new java.util.HashMap<>();
        data.put("requestUrl", error.url);
        data.put("errorTitle", "timeout");
        data.put("errorDetail", "");
        data.put("commonData", new java.util.HashMap<>());
        error.data = data;
        // The error is cached before pause and resume so that the report sent on resume includes
        // it.
        NetCacheDao.getInstance().add(error);
        bridge.onPause();
        bridge.onResume();
        // The report posted to /logs carries the cached url as its url parameter.
        assertTrue(Looper.until(() -> server.callsTo("/logs").stream().anyMatch(c -> c.params.optString("url").equals(error.url))));
        // queryLast5Recode looks at the five most recent entries; once reported, this entry must
        // be gone.
        assertTrue(Looper.until(() -> NetCacheDao.getInstance().queryLast5Recode().stream().noneMatch(e -> error.url.equals(e.url))));

        // the spirit page asks for a picture: the album's answer reaches it through onActivityResult
        bridge.handleExtraEvent(game, "openSpirit", new String[0]);
        WebView web = spiritPage(game);
        List<Uri[]> chosen = new ArrayList<>();
        // chosen::add stands in for the page's callback and collects the Uri arrays it would
        // receive.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, null);
        // Item 1 of the chooser dialog leads to the album, and item 0 below leads to the camera.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // receiveResult goes through the game's onActivityResult, so the picture reaches the
        // chooser only if the game passes the result on to the SDK.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, chosen.get(0)[0]);
        // the camera: its permission answer comes through onRequestPermissionsResult
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, null);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // The camera path first asks for a permission; granting it starts the capture intent.
        Game.grantPermissions(game);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(game).getNextStartedActivityForResult().intent.getAction());

        // the permission settings page returning OK activates (InitServiceImpl's own request code)
        int activations = server.callsTo("/v1/sdk/activate").size();
        // Request code 2000 with RESULT_OK and no data triggers one more activate call.
        bridge.onActivityResult(2000, Activity.RESULT_OK, null);
        assertTrue(Looper.until(() -> server.callsTo("/v1/sdk/activate").size() == activations + 1));

        // onDestroy: the user centre closes its dialogs
        Fragment spirit = game.getFragmentManager().findFragmentByTag("SkinDialog");
        bridge.onDestroy();
        assertTrue(Looper.until(() -> !spirit.isAdded()));
    }

    @Test
    public void roleDataReachesTheUserCentreOnlyWhenLoggedIn() throws Exception {
        Game.started();
        // The login service is fetched by name and cast to its concrete class to reach onLogout
        // and onOnceLoginSuccess.
        LoginServiceImpl login = (LoginServiceImpl) Api.getSystemServiceName("login");
        login.onLogout();
        // The current role object is kept so the test can show that an upload made while logged
        // out does not replace it.
        SdkRoleInfo role = BaseSdkInfo.getInstance().getSdkRoleInfo();
        int signs = server.callsTo("/api/v1/user/sig").size();
        // Only bulletin calls with place 6 are counted.
        int notices = bulletins(6);
        bridge.uploadUserData(role(1, "1"));
        assertSame(role, BaseSdkInfo.getInstance().getSdkRoleInfo());

        // logged in as the login screens leave it, the game then making its second login
        SdkLoginResponse response = new SdkLoginResponse();
        response.setAuthorizeCode("code-u7");
        response.setUnionUserId("u7");
        response.setPlatUserId("p7");
        response.setUserShowName("player7");
        // This simulates the login screens completing, which leaves the service logged in as user
        // u7.
        login.onOnceLoginSuccess("登录成功", response);
        assertTrue(Looper.until(login::isLogin));

        bridge.uploadUserData(role(1, "1"));
        // One logged-in upload with action 1 adds exactly one sig call and one place-6 bulletin
        // call.
        assertTrue(Looper.until(() -> server.callsTo("/api/v1/user/sig").size() == signs + 1 && bulletins(6) == notices + 1));
        assertEquals("u7", last("/api/v1/user/sig").params.optString("user_id"));
        assertEquals("u7", last("/v1/game/sdk/bulletin").params.optString("game_user_id"));

        // Actions 2 and 3 update the stored role, setting action 3 and level 20, but add no
        // further sig call.
        bridge.uploadUserData(role(2, "1"));
        bridge.uploadUserData(role(3, "20"));
        SdkRoleInfo levelled = ((InitService) bridge).getRoleInfo();
        assertEquals(3, levelled.getAction());
        assertEquals("20", BaseSdkInfo.getInstance().getSdkRoleInfo().getRole_level());
        assertEquals(1, server.callsTo("/api/v1/user/sig").size() - signs);
    }

    @Test
    public void logoutTellsTheGame() {
        GameActivity game = Game.started();
        // a page logged out earlier without relogin
        BaseSdkInfo.getInstance().getGlobalAction().logout("not_relogin");
        game.received.clear();
        bridge.logout();
        assertTrue(game.has("onLogoutResult"));
        // the next login does not sign the account in again by itself
        assertTrue(PreferenceUtil.getBoolean(game, "exit_login_statu", false));
    }

    @Test
    public void exitShowsTheExitNoticeOrTheExitDialogWhichEndsTheGame() {
        GameActivity game = Game.started();
        String notice = "https://m.platform.example/notice/detail?n_id=31";
        // BULLETINS maps place 3 to notice 31; it is removed in finally so later exits find no
        // notice.
        UcRoutes.BULLETINS.put(3, 31);
        try {
            bridge.exit();
            assertTrue(Looper.until(() -> game.getFragmentManager().findFragmentByTag("NoticeDialog") != null));
        } finally {
            UcRoutes.BULLETINS.remove(3);
        }
        WebView page = game.getFragmentManager().findFragmentByTag("NoticeDialog").getView().findViewById(com.seldalor.usercenter.R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(notice));

        // no exit notice: the exit dialog, whose exit button ends the game
        int dialogs = ShadowDialog.getShownDialogs().size();
        bridge.exit();
        assertTrue(Looper.until(() -> ShadowDialog.getShownDialogs().size() > dialogs));
        ShadowDialog.getLatestDialog().findViewById(com.seldalor.usercenter.R.id.dlhm_tv_exit_game).performClick();
        assertTrue(game.has("onExitGame"));
    }

    @Test
    public void openSpiritShowsTheUserCentreOnTheSpiritLink() {
        GameActivity game = Game.started();
        bridge.handleExtraEvent(game, "openSpirit", new String[0]);
        String floatLink = ((InitService) bridge).getSpiritInfo().floatLink;
        // The spirit link must carry the app id 10001.
        assertTrue(floatLink.contains("app_id=10001"));
        assertTrue(shadowOf(spiritPage(game)).getLastLoadedUrl().startsWith(floatLink));
    }

    private static WebView spiritPage(Activity game) {
        // This waits for the SkinDialog fragment to be added before its web view is read.
        assertTrue(Looper.until(() -> game.getFragmentManager().findFragmentByTag("SkinDialog") != null));
        return game.getFragmentManager().findFragmentByTag("SkinDialog").getView().findViewById(com.seldalor.usercenter.R.id.webview);
    }

    private static Intent started(Activity activity, String className) {
        // Started intents are consumed in order, and any that do not match are dropped; the method
        // returns null once the queue is empty.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /**
     * Every role uses the same ids and names; only action and level vary between calls.
     */
    private static JSONObject role(int action, String level) throws Exception {
        return new JSONObject().put("action", action).put("role_id", "r7").put("role_name", "hero")
                .put("role_level", level).put("server_id", "s1").put("server_name", "一区");
    }

    private int bulletins(int place) {
        return (int) server.callsTo("/v1/game/sdk/bulletin").stream().filter(c -> c.params.optInt("place") == place).count();
    }

    private StandInServer.Call last(String path) {
        List<StandInServer.Call> calls = server.callsTo(path);
        // The most recent call to path, which throws if there is none.
        return calls.get(calls.size() - 1);
    }
}
