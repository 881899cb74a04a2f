package com.seldalor.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.seldalor.dlhm_float_marquee.ui.FloatMarqueeView;
import com.seldalor.sdk.GameActivity;
import com.seldalor.stub.server.LoginRoutes;
import com.seldalor.stub.server.UcRoutes;
import com.seldalor.testing.Looper;
import com.seldalor.usercenter.dialog.CouponDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class UcSocketTest {

    private static boolean sent(String event, String roleId) {
        for (JSONObject m : UcRoutes.MINI.received) {
            if ("role_event".equals(m.optString("cmd")) && event.equals(m.optString("event"))
                    && roleId.equals(m.optJSONObject("role").optString("role_id"))) return true;
        }
        return false;
    }

    /**
     * The marquee is looked for among the views held by Robolectric's shadow window manager, not
     * in the activity's own views.
     */
    private static FloatMarqueeView marquee(GameActivity game) {
        WindowManager windows = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof FloatMarqueeView) return (FloatMarqueeView) view;
        }
        return null;
    }

    @Test
    public void pushSocketBindsAfterLoginCarriesRolesAndActsOnPushes() throws Exception {
        LoginRoutes.Account account = UcSession.newAccount();
        String uid = "U" + account.uid;
        GameActivity game = UcSession.loggedIn(account);
        assertTrue("bound after the second login", Looper.until(() -> UcRoutes.MINI.bound(uid)));
        // Putting the uid in the role id keeps sent() from matching an earlier test's message in
        // the shared received list.
        UcSession.enterServer("r9" + uid);
        assertTrue("role event uploaded", Looper.until(() -> sent("enter_server", "r9" + uid)));

        // The push's result must be 1 here, one delivery for this uid.
        assertEquals(1, UcRoutes.MINI.push(uid, "coupon_notice", new JSONObject()));
        assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog));
        WebView coupon = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        // An empty coupon_notice body gives remind_type=0.
        assertEquals("https://m.platform.example/coupon/remind.html?remind_type=0", shadowOf(coupon).getLastLoadedUrl());
        ShadowDialog.getLatestDialog().dismiss();

        // the scrolling notice bar; a tap on it opens the notice (place 5)
        String url = "https://m.platform.example/notice/detail?n_id=7";
        UcRoutes.MINI.push(uid, "bulletin_notice", new JSONObject().put("id", 7).put("content", "今晚停服维护")
                .put("url", url).put("timestamp", System.currentTimeMillis() / 1000));
        assertTrue(Looper.until(() -> marquee(game) != null));
        marquee(game).findViewById(com.seldalor.dlhm_float_marquee.R.id.dlhm_float_marquee_view).performClick();
        assertTrue(Looper.until(() -> NoticeTest.notice(5) != null));
        assertEquals(url, NoticeTest.notice(5).getArguments().getString("url"));

        // the real-name result reaches the anti-addiction service, which tells the game
        int realName = game.received.size();
        UcRoutes.MINI.push(uid, "anti_result", new JSONObject().put("result", 0));
        assertTrue(Looper.until(() -> game.received.size() > realName && game.received.get(realName).startsWith("onRealNameResult:true")));

        // logged in on another device: the game is logged out and the socket closes
        UcRoutes.MINI.push(uid, "kick_off_line", new JSONObject());
        assertTrue(Looper.until(() -> game.has("onLogoutResult")));
        assertTrue(Looper.until(() -> !UcRoutes.MINI.bound(uid)));
    }
}
