/*
 * Reads an app id from XML config and, if one is set, asks a server for a launch scheme. On
 * success it broadcasts an event, opens the scheme with an ACTION_VIEW intent, finishes the
 * activity and ends the process. On failure it only broadcasts a failure event and logs. The
 * return value says whether a request was started, not how it ended.
 */
package com.seldalor.launch.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.launch.InitHttpHelper;

import org.json.JSONObject;

@Deprecated
public class WxGameHelper {
    private static final String WX_GAME_APP_ID = "WX_GAME_APP_ID";
    /**
     * Overwritten on every call with the latest configured id.
     */
    private static String sWxGameAppId;

    public static boolean wxGameAppSwitch(final Activity activity) {
        sWxGameAppId = XmlUtil.getStringValue(activity, WX_GAME_APP_ID);
        // No configured id means no request, so the caller gets false.
        if (TextUtils.isEmpty(sWxGameAppId)) return false;
        InitHttpHelper.getWeixinGameScheme(sWxGameAppId, new CommonCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_open_weixin_game_suc", true));
                HmLogUtils.e("wx game scheme get success and kill self");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.optString("scheme")));
                activity.startActivity(intent);
                activity.finish();
                // Ends the whole app process after handing off to the scheme target.
                System.exit(0);
            }

            @Override
            public void onFailure(String msg) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_open_weixin_game_fail", true));
                HmLogUtils.e("onFailure: " + msg);
            }
        });
        return true;
    }
}
