/*
 * Checks bulletin notices. After login a place-4 notice shows, and entering a server shows a
 * place-6 notice once a day. With no exit bulletin, the bridge's exit falls back to the SDK's
 * ExitDialog, whose exit button reaches the game. BULLETINS is static, so it is cleared in
 * finally.
 */
package com.seldalor.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;

import com.seldalor.sdk.GameActivity;
import com.seldalor.sdk.SdkHostApplication;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.stub.server.UcRoutes;
import com.seldalor.testing.Looper;
import com.seldalor.usercenter.dialog.DialogManager;
import com.seldalor.usercenter.dialog.ExitDialog;
import com.seldalor.usercenter.dialog.NoticeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /** The notice dialog showing for a place, or null. */
    static DialogFragment notice(int place) {
        // DialogManager keeps its list static; isAdded skips dialogs that are still listed but
        // already dismissed, and the place comes from the fragment arguments.
        for (DialogFragment dialog : DialogManager.dialogFragmentList) {
            if (dialog instanceof NoticeDialog && dialog.isAdded() && dialog.getArguments().getInt("place") == place) return dialog;
        }
        return null;
    }

    @Test
    public void noticesOnSecondLoginAndEnteringOnceADayAndExitFallsBackToTheExitDialog() throws Exception {
        StandInServer server = StandInServer.get();
        // Maps a place to a notice id: 4 to 41, 6 to 61, which gives the n_id=61&place=6 checked
        // below.
        UcRoutes.BULLETINS.put(4, 41);
        UcRoutes.BULLETINS.put(6, 61);
        try {
            GameActivity game = UcSession.loggedIn(UcSession.newAccount());
            assertTrue(Looper.until(() -> notice(4) != null));
            UcSession.enterServer("r1");
            assertTrue(Looper.until(() -> notice(6) != null));
            assertEquals("https://m.platform.example/notice/detail?n_id=61&place=6", notice(6).getArguments().getString("url"));
            notice(6).dismiss();
            int bulletins = server.callsTo("/v1/game/sdk/bulletin").size();
            UcSession.enterServer("r1");
            // Waits until the second entry's bulletin request has been answered; settle then
            // leaves a second for a dialog that must not appear.
            assertTrue(Looper.until(() -> server.callsTo("/v1/game/sdk/bulletin").size() > bulletins));
            UcSession.settle();
            assertNull("shown once a day", notice(6));

            // no exit bulletin: the SDK's own exit dialog, whose exit button tells the game
            SdkHostApplication.bridge().exit();
            assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog));
            ShadowDialog.getLatestDialog().findViewById(R.id.dlhm_tv_exit_game).performClick();
            assertTrue(game.has("onExitGame"));
        } finally {
            UcRoutes.BULLETINS.clear();
        }
    }
}
