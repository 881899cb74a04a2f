// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent): not served here, called members only.
// QQ is not on this device, so a login answers onCancel, as the real service does when nothing is granted,
// unless a test has granted an account with grantLogin(openId, accessToken).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static String sGrantedOpenId;
    private static String sGrantedAccessToken;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Test hook: the user grants the next login with this account (null takes the grant back). */
    public static void grantLogin(String openId, String accessToken) {
        sGrantedOpenId = openId;
        sGrantedAccessToken = accessToken;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (mAppId == null || mAppId.length() == 0) {
            listener.onError(new UiError(-6, "appid is empty", null));
            return -1;
        }
        if (sGrantedOpenId == null) {
            listener.onCancel();
            return 0;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("ret", 0);
            json.put("openid", sGrantedOpenId);
            json.put("access_token", sGrantedAccessToken);
            json.put("pf", "desktop_m_qq-10000144-android-2002-");
            sGrantedOpenId = null;
            listener.onComplete(json);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
        return 0;
    }

    /** Answers of the QQ app come back here; with no QQ app there is never a pending answer. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
