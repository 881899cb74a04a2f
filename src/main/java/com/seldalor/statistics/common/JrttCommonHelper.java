/*
 * Reports custom conversion events to both the app's statistics helper and the ByteDance
 * conversion SDK, but only for builds whose XML config sets is_only_dy_login. The launch and login
 * events are sent at most once while boolean preference flags named after those events stay set;
 * every other event is sent each time. Each report carries a tt_open_id looked up for the current
 * logged-in user.
 */
package com.seldalor.statistics.common;

import android.content.Context;

import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.login.api.LoginService;
import com.seldalor.route.Api;
import com.seldalor.statistics.StatisticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class JrttCommonHelper {
    private static final String TAG = JrttCommonHelper.class.getName();

    /**
     * Event names, also used as the preference keys for the once-only flags.
     */
    public static final class EventKey {
        public static final String MICROGAME_APP_LAUNCH = "microgame_app_launch";//游戏mini包启⼊动作
        public static final String MICROGAME_APP_LOGIN = "microgame_app_login";//app内产⽣生的账号登录
        public static final String MICROGAME_APP_AUTH = "microgame_app_auth";//登录授权
        public static final String MICROGAME_APP_REWARD = "microgame_app_reward";//创翻任务奖励
        public static final String ACTIVE_PAY = "active_pay";//⽀付
    }

    private Context mContext;

    public JrttCommonHelper(Context context) {
        mContext = context;
    }

    /**
     * 上报自定义事件，启动和登录事件只上报一次
     */
    public void onCustomEvent(String eventName) {
        if (!isDouyinZdApp()) {
            HmLogUtils.d("不是官方转端包");
            return;
        }
        if (EventKey.MICROGAME_APP_LAUNCH.equals(eventName)) {//游戏mini包启⼊动作
            boolean clickValue = PreferenceUtil.getBoolean(mContext, EventKey.MICROGAME_APP_LAUNCH, false);
            if (clickValue) {
                return;
            } else {
                // The flag is written before the report is sent, so a report that fails later is
                // not retried on the next launch.
                PreferenceUtil.putBoolean(mContext, EventKey.MICROGAME_APP_LAUNCH, true);
            }
        } else if (EventKey.MICROGAME_APP_LOGIN.equals(eventName)) {//app内产⽣生的账号登录
            boolean clickValue = PreferenceUtil.getBoolean(mContext, EventKey.MICROGAME_APP_LOGIN, false);
            if (clickValue) {
                return;
            } else {
                PreferenceUtil.putBoolean(mContext, EventKey.MICROGAME_APP_LOGIN, true);
            }
        }
        JSONObject extraParam = buildJsonObject();
        HmLogUtils.d(TAG + " onCustomEvent=" + eventName + " extraParam=" + extraParam);
        StatisticsHelper.payEventRecord(eventName, extraParam.toString(), null);
        ConvertReportHelper.onEventV3(eventName, extraParam);
    }

    /**
     * 构建每次上报的时候需要上传的唯一id
     */
    private JSONObject buildJsonObject() {
        // The open id is stored per user under the union user id plus _tt_open_id, so user 123
        // reads key 123_tt_open_id; with no login response or user id the value stays 0.
        LoginService loginService = (LoginService) Api.getSystemServiceName("login");
        SdkLoginResponse response = loginService.getLoginResponse();
        String ttOpenId = "0";
        if (response != null && response.getUnionUserId() != null) {
            ttOpenId = PreferenceUtil.getString(mContext, response.getUnionUserId() + "_tt_open_id", "0");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // A put failure is only printed, leaving an empty object in the report.
            jsonObject.put("tt_open_id", ttOpenId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 是否是抖音转端分包
     */
    public boolean isDouyinZdApp() {
        return XmlUtil.getBooleanValue(mContext, "is_only_dy_login");
    }
}
