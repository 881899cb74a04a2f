/*
 * Hosts a plugin activity that shows a dialog for a url in portrait and closes once that dialog is
 * dismissed. actionStart packs the url, the title flag and the caller's requested orientation into
 * a DLIntent and starts it through DLPluginManager for a result. initialize reads those extras
 * back, forces portrait and shows ThirdDialog2. On dismissal it restores landscape only when the
 * caller was in a fixed landscape orientation, then finishes. Activity results and permission
 * results reaching this activity are passed on to ObserverManager observers as EventMessages.
 */
package com.seldalor.usercenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.seldalor.common.bean.SdkActivityResult;
import com.seldalor.common.bean.SdkPermissionsResult;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.support.activity.DlhmBaseSdkActivity;
import com.seldalor.usercenter.dialog.ThirdDialog2;

public class UserCenterActivity extends DlhmBaseSdkActivity {

    /**
     * Set from the "hideTitle" extra in initialize; when true, fullScreen returns false instead of
     * deferring to the base class.
     */
    protected boolean hideTitle;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initListener() {

    }

    public static void actionStart(Activity activity, String url, boolean hideTitle) {
        DLIntent dlIntent = new DLIntent(UserCenterActivity.class);
        dlIntent.putExtra("url", url);
        dlIntent.putExtra("hideTitle", hideTitle);
        // Recorded so the dismiss listener can put a landscape caller back into landscape;
        // initialize falls back to -1 when the extra is absent, and -1 matches no landscape
        // constant.
        dlIntent.putExtra("fromOrientation", activity.getRequestedOrientation());
        // The value 9600 is passed to the plugin manager as the request code for this start.
        DLPluginManager.getInstance().startPluginActivityForResult(activity, dlIntent, 9600);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        int fromOrientation = intent.getIntExtra("fromOrientation", -1);
        hideTitle = intent.getBooleanExtra("hideTitle", false);
        // Portrait is requested before the dialog is shown, so the dialog is laid out in portrait
        // whatever the caller's orientation.
        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ThirdDialog2.actionStart(that.getFragmentManager(), url, hideTitle).setOnDismissListener(dialogInterface -> {
            InitService service = (InitService) Api.getSystemServiceName("init");
            // A caller in SCREEN_ORIENTATION_SENSOR_LANDSCAPE gets plain
            // SCREEN_ORIENTATION_LANDSCAPE back, while a portrait or unspecified caller is left in
            // portrait.
            if (isFixedOrientationLandscape(fromOrientation)) {
                HmLogUtils.d("UserCenterActivity setRequestedOrientation landscape");
                that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            finish();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Observers registered with ObserverManager receive the request code, result code and data
        // together under this topic string.
        EventMessage message = new EventMessage("com.seldalor.onActivityResult", new SdkActivityResult(requestCode, resultCode, data));
        ObserverManager.getInstance().notifyObservers(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission outcomes are published the same way under their own topic, with the arrays
        // passed as received.
        EventMessage message = new EventMessage("com.seldalor.onPermissionResult", new SdkPermissionsResult(requestCode, permissions, grantResults));
        ObserverManager.getInstance().notifyObservers(message);
    }

    public static boolean isFixedOrientationLandscape(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == 8  //ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE 8
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    @Override
    protected boolean fullScreen() {
        // A hidden title turns full-screen mode off; otherwise the base class decides.
        if (hideTitle) {
            return false;
        }
        return super.fullScreen();
    }
}
