/*
 * Checks the hidden log collector from end to end. A device listed in Backend.DEBUG_DEVICES is
 * sent as device.device_id to checkDeviceDebug when the game starts. On that device, the eighth
 * tap on the login screen's title puts a floating log view on the game's screen. Tapping the view
 * opens a dialog with device info, and the dialog's negative button removes the view. The device
 * id is added before the game starts so that check sees it, and it is removed in finally because
 * the set is static.
 */
package com.seldalor.dlhm_logcatcol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_logcat.widget.float_view.LogcatFloatView;
import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.login.R;
import com.seldalor.login.activity.DLLoginActivity;
import com.seldalor.sdk.GameActivity;
import com.seldalor.sdk.SdkHostApplication;
import com.seldalor.stub.server.Backend;
import com.seldalor.stub.server.StandInServer;
import com.seldalor.testing.Game;
import com.seldalor.testing.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LogCollectorTest {

    /** The floating log view on the game's screen, or null. */
    private static View floatView() {
        // Only direct children of the content frame of BaseSdkInfo's activity are searched, and
        // the first LogcatFloatView found is returned.
        ViewGroup content = BaseSdkInfo.getInstance().getContext().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof LogcatFloatView) return content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void eightTapsOnTheLoginTitleOfADebugDeviceShowTheLogView() throws Exception {
        StandInServer server = StandInServer.get();
        String device = StaticInfo.getDeviceUUID(RuntimeEnvironment.getApplication());
        Backend.DEBUG_DEVICES.add(device);
        try {
            // Counting the earlier calls lets get(asked) read the call made by this start, even
            // when other tests in the JVM called the same path.
            int asked = server.callsTo("/v1/game/sdk/checkDeviceDebug").size();
            GameActivity game = Game.started();
            assertEquals(device, server.callsTo("/v1/game/sdk/checkDeviceDebug").get(asked).params
                    .getJSONObject("device").getString("device_id"));
            SdkHostApplication.bridge().login();
            Intent[] intent = new Intent[1];
            // A one-element array carries the intent out of the lambda, which can only capture
            // effectively final locals; the wait ends at the first started intent that has a
            // component.
            assertTrue(Looper.until(() -> (intent[0] = shadowOf(game).getNextStartedActivity()) != null
                    && intent[0].getComponent() != null));
            // Robolectric records started intents but does not launch them, so the login activity
            // is built here from the captured intent.
            DLLoginActivity login = Robolectric.buildActivity(DLLoginActivity.class, intent[0]).setup().get();

            View title = login.findViewById(R.id.rf_root_title);
            // Seven taps and a drained main looper still leave no view, which shows the view
            // appears on the eighth tap and not sooner.
            for (int i = 0; i < 7; i++) title.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNull(floatView());
            title.performClick();
            assertTrue(Looper.until(() -> floatView() != null));

            // 点悬浮球看日志（含设备信息），停止采集后悬浮球移除
            View floatView = floatView();
            // A DOWN and an UP at the same point, with no move between them, make a tap on the
            // view.
            floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            // The message is checked for a device-info label, which shows the log dialog includes
            // device details.
            assertTrue(shadowOf(dialog).getMessage().toString().contains("总运行内存"));
            // The negative button stops collection; the view is then removed asynchronously, so
            // the test polls for it.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertTrue(Looper.until(() -> floatView() == null));
        } finally {
            // Removing the device in finally keeps the static set unchanged for later tests, even
            // when an assertion fails.
            Backend.DEBUG_DEVICES.remove(device);
        }
    }
}
