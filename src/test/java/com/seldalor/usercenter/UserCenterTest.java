/*
 * Exercises the float ball and the user centre it opens after login, using UcSession to make an
 * account, log in, tap the ball, enter a server and let work settle. The first test follows a tap
 * into the SkinDialog fragment and then calls the page's UserCenterJsInterface methods one by one.
 * It checks each effect: role info, a stored phone-bound flag, activities started for result, the
 * VIP dialog and real-name results. It ends by building the two started activities from their
 * intents. The second test drags the ball onto the screen centre and checks that it stays hidden.
 */
package com.seldalor.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.float_window.internal.FloatWindowManager;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.sdk.GameActivity;
import com.seldalor.stub.server.LoginRoutes;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.testing.Looper;
import com.seldalor.usercenter.base.UserCenterJsInterface;
import com.seldalor.vip_unit.dialog.VipDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and meta state is 0; x and y are relative to the
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void floatBallAfterSecondLoginOpensUserCentreWhosePageCallsTheBridge() throws Exception {
        StandInServer server = StandInServer.get();
        // Baseline, so get(spots) below is the red-spot status request made for this login.
        int spots = server.callsTo("/api/sdk/redSpot/status").size();
        LoginRoutes.Account account = UcSession.newAccount();
        GameActivity game = UcSession.loggedIn(account);
        View ball = FloatWindowManager.getInstance().getFloatView();
        assertTrue("float ball shown", Looper.until(ball::isAttachedToWindow));
        assertEquals("U" + account.uid, server.callsTo("/api/sdk/redSpot/status").get(spots).params.optString("union_user_id"));

        // a tap opens the user centre on the spirit page
        UcSession.tapBall();
        assertTrue(Looper.until(() -> game.getFragmentManager().findFragmentByTag("SkinDialog") != null));
        DialogFragment sink = (DialogFragment) game.getFragmentManager().findFragmentByTag("SkinDialog");
        String floatLink = ((InitService) Api.getSystemServiceName("init")).getSpiritInfo().floatLink;
        assertEquals(floatLink, sink.getArguments().getString("url"));
        WebView page = sink.getDialog().findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(floatLink.split("#")[0]));

        // the page calls the JS bridge
        UserCenterJsInterface js = (UserCenterJsInterface) shadowOf(page).getJavascriptInterface("UnionSDK");
        UcSession.enterServer("r7");
        assertEquals("r7", new JSONObject(js.getRoleInfo()).optString("role_id"));
        js.bindtelSuc();
        assertTrue(PreferenceUtil.getBoolean(game, "is_bind_phone"));
        ShadowActivity shadowGame = shadowOf(game);
        js.openThirdDialog("https://kefu.platform.example/faq");
        // peek leaves the request queued, so the get below still returns it.
        assertTrue(Looper.until(() -> shadowGame.peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult third = shadowGame.getNextStartedActivityForResult();
        assertEquals(UserCenterActivity.class.getName(), third.intent.getComponent().getClassName());
        // The third-party page and the full-screen page are both started with request code 9600.
        assertEquals(9600, third.requestCode);
        js.openFullActivity("https://hd.portal.example/hongbao");
        ShadowActivity.IntentForResult full = shadowGame.getNextStartedActivityForResult();
        assertEquals(HongBaoActivity.class.getName(), full.intent.getComponent().getClassName());
        assertEquals("https://hd.portal.example/hongbao", full.intent.getStringExtra("url"));
        assertEquals(9600, full.requestCode);
        js.openVipDialog();
        assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() instanceof VipDialog));
        WebView vipPage = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertEquals("https://m.platform.example/vip/index.html?plat_id=1&isFloat=1", shadowOf(vipPage).getLastLoadedUrl());
        // A result of 0 must not bring the success toast; only 1 closes the user centre and shows
        // it.
        js.realNameCallback(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("a failed real-name shows no success", "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        js.realNameCallback(1);
        assertTrue("the user centre closes", Looper.until(() -> !sink.isAdded()));
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());

        // the third-party page and the full-screen page as their activities show them
        UserCenterActivity thirdActivity = Robolectric.buildActivity(UserCenterActivity.class, third.intent).setup().get();
        // The third-party page is a "ThirdDialog2" fragment holding the url it was opened with;
        // its back button finishes the activity.
        DialogFragment thirdDialog = (DialogFragment) thirdActivity.getFragmentManager().findFragmentByTag("ThirdDialog2");
        assertEquals("https://kefu.platform.example/faq", thirdDialog.getArguments().getString("url"));
        thirdDialog.getDialog().findViewById(R.id.dlhm_back).performClick();
        assertTrue(Looper.until(thirdActivity::isFinishing));
        HongBaoActivity fullActivity = Robolectric.buildActivity(HongBaoActivity.class, full.intent).setup().get();
        WebView fullPage = fullActivity.findViewById(R.id.webView);
        assertTrue(shadowOf(fullPage).getLastLoadedUrl().startsWith("https://hd.portal.example/hongbao"));
    }

    @Test
    public void draggingTheBallOntoTheHintHidesIt() throws Exception {
        UcSession.loggedIn(UcSession.newAccount());
        View ball = FloatWindowManager.getInstance().getFloatView();
        assertTrue(Looper.until(ball::isAttachedToWindow));
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        DisplayMetrics screen = ball.getResources().getDisplayMetrics();
        touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
        // The offset is the screen centre minus the window's position, which carries the ball's
        // window to the centre: at (0, 300) on a 1080 by 1920 screen it moves by (540, 660).
        touch(ball, MotionEvent.ACTION_MOVE, screen.widthPixels / 2f - at.x, screen.heightPixels / 2f - at.y);
        touch(ball, MotionEvent.ACTION_UP, screen.widthPixels / 2f - at.x, screen.heightPixels / 2f - at.y);
        // Releasing over the centre detaches the ball's view from the window.
        assertTrue(Looper.until(() -> !ball.isAttachedToWindow()));
        // it stays hidden when the game comes back
        FloatWindowManager.getInstance().show();
        UcSession.settle();
        assertFalse(ball.isAttachedToWindow());
    }
}
