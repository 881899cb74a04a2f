/*
 * Opens the real-name description page in one of two ways. It can launch RealNameDescActivity as a
 * plugin activity through DLPluginManager, or RealNameDescActivity2 as a normal activity through
 * an Intent. The two-argument form chooses by AddictionProvider.isUserInPluginApk(), and the
 * five-argument form chooses by the caller's pluginApk flag. Both forms pass the url and a
 * portrait extra. The five-argument path also logs an open event for the two status pages, hides
 * the toolbar and adds an entry to the target class's static mActivity list, which
 * getAllActivityList returns.
 */
package com.seldalor.dlhm_addiction.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.seldalor.dlhm_addiction.AddictionProvider;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.utils.AssembleUtils;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;

import java.util.List;

public class ActivitySwitchUtils {

    /**
     * The portrait extra is always true here. The non-plugin Intent is built from the SDK's stored
     * context but is started from the caller's context.
     */
    public static void startDescActivity(Context context, String url) {
        if (AddictionProvider.getInstance().isUserInPluginApk()) {
            DLIntent intent = new DLIntent(RealNameDescActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("portrait", true);
            DLPluginManager.getInstance().startPluginActivity(context, intent);
        } else {
            Intent intent = new Intent(BaseSdkInfo.getInstance().getContext(), RealNameDescActivity2.class);
            intent.putExtra("url", url);
            intent.putExtra("portrait", true);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the static mActivity list of the plugin class when the flag is true, and of the
     * normal activity class otherwise.
     */
    public static List<Activity> getAllActivityList(boolean userInPluginApk) {
        if (userInPluginApk) {
            return RealNameDescActivity.mActivity;
        }
        return RealNameDescActivity2.mActivity;
    }

    public static void startDescActivity(Activity activity, String url, String realNameIngUrl, String realNameFailUrl, boolean pluginApk) {
        if (pluginApk) {
            startDescActivity(activity, url, realNameIngUrl, realNameFailUrl);
        } else {
            startDescActivity2(activity, url, realNameIngUrl, realNameFailUrl);
        }
    }

    /**
     * Plugin variant. It sets the same extras as startDescActivity2, so any change to the extras
     * should be made in both.
     */
    private static void startDescActivity(Activity activity, String url,
                                          String realNameIngUrl, String realNameFailUrl) {
        RealNameDescActivity.mActivity.add(null);
        // TextUtils.equals treats two nulls as equal, so a null url matches a null realNameIngUrl
        // and logs the "ing" event. The fail check runs only when the first comparison does not
        // match.
        if (TextUtils.equals(url, realNameIngUrl)) {
            AssembleUtils.addEvent("real_name_ing_page_open");
        } else if (TextUtils.equals(url, realNameFailUrl)) {
            AssembleUtils.addEvent("real_name_fail_page_open");
        }
        DLIntent intent = new DLIntent(RealNameDescActivity.class);
        intent.putExtra("url", url);
        // Portrait follows the current orientation of the SDK's stored context at launch time
        // rather than being fixed.
        intent.putExtra("portrait", BaseSdkInfo.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        intent.putExtra("hide_toolbar", true);
        DLPluginManager.getInstance().startPluginActivity(activity, intent);
    }


    private static void startDescActivity2(Activity activity, String url,
                                           String realNameIngUrl, String realNameFailUrl) {
        RealNameDescActivity2.mActivity.add(null);
        if (TextUtils.equals(url, realNameIngUrl)) {
            AssembleUtils.addEvent("real_name_ing_page_open");
        } else if (TextUtils.equals(url, realNameFailUrl)) {
            AssembleUtils.addEvent("real_name_fail_page_open");
        }

        // Unlike the two-argument form, this Intent is built from and started by the caller's
        // activity.
        Intent intent = new Intent(activity, RealNameDescActivity2.class);
        intent.putExtra("url", url);
        intent.putExtra("portrait", BaseSdkInfo.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        intent.putExtra("hide_toolbar", true);

        activity.startActivity(intent);
    }
}
