// Stand-in for Baidu's conversion SDK (com.baidu.mobads.action.BaiduAction): not served here, called members only.
// It records what it was given (init values and actions) so tests can read them; nothing is sent.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaiduAction {
    public static long sUserActionSetId;
    public static String sAppSecretKey;
    public static String sOaid;
    public static int sPrivacyStatus;
    public static final List<String> ACTIONS = new ArrayList<>();

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        sUserActionSetId = userActionSetId;
        sAppSecretKey = appSecretKey;
    }

    public static void setOaid(String oaid) {
        sOaid = oaid;
    }

    public static void setPrintLog(boolean printLog) {
    }

    public static void enableClip(boolean enable) {
    }

    public static void setActivateInterval(Context context, int days) {
    }

    public static void setPrivacyStatus(int status) {
        sPrivacyStatus = status;
    }

    public static void logAction(String action) {
        ACTIONS.add(action);
    }

    public static void logAction(String action, JSONObject param) {
        ACTIONS.add(action + (param == null ? "" : param.toString()));
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
