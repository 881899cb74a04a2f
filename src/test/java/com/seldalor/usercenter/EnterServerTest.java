package com.seldalor.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_im.IMActivity;
import com.seldalor.float_window.FloatProvider;
import com.seldalor.float_window.ui.FloatView;
import com.seldalor.sdk.GameActivity;
import com.seldalor.stub.server.LoginRoutes;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.stub.server.UcRoutes;
import com.seldalor.testing.Looper;
import com.seldalor.usercenter.base.UserCenterJsInterface;
import com.seldalor.usercenter.dialog.CouponDialog;
import com.seldalor.usercenter.dialog.HongBaoDialog2;
import com.seldalor.usercenter.dialog.HongBaoDialogV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric gives each test a new application, but the UcRoutes tables are statics that outlive
 * a test, so every entry is keyed by the new account's uid.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterServerTest {

    @Test
    public void enteringAServerShowsTheGiftWindowThenARedPointThatTheUserCentreShows() throws Exception {
        LoginRoutes.Account account = UcSession.newAccount();
        // A gift count of 1 for this uid on the first entry is expected to bring up the gift
        // window, a CouponDialog.
        UcRoutes.GIFTS.put(account.uid, 1);
        GameActivity game = UcSession.loggedIn(account);
        UcSession.enterServer("r1");
        assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog));
        WebView gift = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        // The gift page URL carries the platform uid as it is, without the "U" prefix that the
        // union id has elsewhere.
        assertEquals("https://promo.example/gift/window?plat_user_id=" + account.uid, shadowOf(gift).getLastLoadedUrl());
        ShadowDialog.getLatestDialog().dismiss();

        // With the count raised to 2, the next entry is expected to show no window, only the ball
        // in RED_POINT state.
        UcRoutes.GIFTS.put(account.uid, 2);
        UcSession.enterServer("r1");
        assertTrue(Looper.until(() -> FloatProvider.getInstance().getFloatState() == FloatView.FloatState.RED_POINT));
        UcSession.tapBall();
        assertTrue(Looper.until(() -> game.getFragmentManager().findFragmentByTag("SkinDialog") != null));
        // The user centre is the DialogFragment tagged "SkinDialog", and its "url" argument must
        // carry the red-point flag.
        String url = ((DialogFragment) game.getFragmentManager().findFragmentByTag("SkinDialog")).getArguments().getString("url");
        assertTrue(url, url.contains("red_point=1"));
    }

    @Test
    public void redPacketUserGetsTheRedPacketBallAndTheDialogOfTheConfiguredVersion() throws Exception {
        LoginRoutes.Account account = UcSession.newAccount();
        UcRoutes.RED_PACKETS.add(account.uid);
        // Called only for its effect, so that XmlUtil's static metaData bundle is filled before
        // the next line reads it by reflection.
        XmlUtil.getStringValue(RuntimeEnvironment.getApplication(), "SDK_HB_VERSION");
        // This is the same Bundle object that XmlUtil reads, so putString on it changes the
        // version the running SDK sees.
        Bundle meta = ReflectionHelpers.getStaticField(XmlUtil.class, "metaData");
        try {
            GameActivity game = UcSession.loggedIn(account);
            // A red-packet user's ball turns RED_PACKET right after login, before any server is
            // entered.
            assertTrue(Looper.until(() -> FloatProvider.getInstance().getFloatState() == FloatView.FloatState.RED_PACKET));
            UcSession.enterServer("r2");
            UcSession.tapBall();
            // With the version the finally block restores, the tap opens HongBaoDialog2.
            assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() instanceof HongBaoDialog2));
            // 红包页调起 openImWindow：打开 IM 窗口并关闭红包弹框
            HongBaoDialog2 hongBao = (HongBaoDialog2) ShadowDialog.getLatestDialog();
            // The page is read from the private mCurrentWebView field to reach its "UnionSDK"
            // JavaScript interface.
            WebView page = ReflectionHelpers.getField(hongBao, "mCurrentWebView");
            ((UserCenterJsInterface) shadowOf(page).getJavascriptInterface("UnionSDK")).openImWindow();
            assertTrue("IM window opened", Looper.until(() -> game.findViewById(com.seldalor.dlhm_im.R.id.iv_screen_switch) != null));
            assertFalse("red-packet dialog closed", hongBao.isShowing());
            // Switching the shared bundle to "2" makes the next tap open HongBaoDialogV3 instead.
            meta.putString("SDK_HB_VERSION", "2");
            UcSession.tapBall();
            assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() instanceof HongBaoDialogV3));
        } finally {
            // Restores the static bundle so later tests in this JVM see version "1" again.
            meta.putString("SDK_HB_VERSION", "1");
        }
    }

    @Test
    public void imUserGetsAHiddenImWindowWhoseSizeSwitchOpensTheImScreen() throws Exception {
        StandInServer server = StandInServer.get();
        LoginRoutes.Account account = UcSession.newAccount();
        // IM_USERS holds union ids, which are the uid with a "U" prefix.
        UcRoutes.IM_USERS.add("U" + account.uid);
        int reports = server.callsTo("/api/v1/user/report").size();
        GameActivity game = UcSession.loggedIn(account);
        UcSession.enterServer("r3");
        assertTrue(Looper.until(() -> game.findViewById(com.seldalor.dlhm_im.R.id.iv_screen_switch) != null));
        // Login plus entering the server must add exactly one report call.
        assertEquals(reports + 1, server.callsTo("/api/v1/user/report").size());
        View sizeSwitch = game.findViewById(com.seldalor.dlhm_im.R.id.iv_screen_switch);
        View window = sizeSwitch;
        while (((View) window.getParent()).getId() != android.R.id.content) window = (View) window.getParent();
        // A width of 0 means the window is attached but not visible.
        assertEquals("hidden until opened", 0, window.getLayoutParams().width);
        sizeSwitch.performClick();
        ShadowActivity.IntentForResult started;
        // Skips other started activities until IMActivity; if none matches, started ends as null
        // and the next line fails the test.
        do {
            started = shadowOf(game).getNextStartedActivityForResult();
        } while (started != null && !IMActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        assertEquals(1000, started.requestCode);
        assertEquals("https://spirit.sdk.example/unionsdk/index.html", started.intent.getStringExtra("url"));
    }
}
