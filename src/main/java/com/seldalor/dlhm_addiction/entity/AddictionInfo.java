/*
 * Holds one anti-addiction policy response from the server, filled field by field from a JSON
 * object by parser. Missing numeric keys become 0 through optInt, so a partial response still
 * yields an object rather than an error.
 */
package com.seldalor.dlhm_addiction.entity;

import org.json.JSONObject;

/**
 * 防沉迷数据封装
 */
public class AddictionInfo {

    public int online_time;//在线时长
    public int user_anti_type;//防沉迷级别
    public String anti_notify;//警告通知语
    public String wallow_notify;//游戏内提醒
    public String first_login_wallow_notify;//首次登录防沉迷提示
    public String remind_notify;//提醒通知语
    public int remind_time;//提醒时间
    public int strategy;
    public int check_fail;//登录校验失败标记
    public String check_fail_msg;//登录失败提示消息
    public int delay_time;//延迟时间
    public int age;//年龄
    /**
     * Not read by parser, so it stays 0 after parsing and changes only where code sets it
     * directly.
     */
    public int local_online_time = 0; //本地防沉迷时长

    /**
     * Five int codes numbered 0 to 4; the last two mark anti-addiction before and after payment.
     */
    public static final int DL_WALLOW = 0;
    public static final int GJ_WALLOW = 1;
    public static final int ML_WALLOW = 2;
    public static final int PAY_BEFORE_WALLOW = 3; //付费前防沉迷
    public static final int PAY_AFTER_WALLOW = 4; //付费后防沉迷

    /**
     * Reads each key with opt methods, so a missing or mistyped value never throws. For example, a
     * content object of {"online_time":120} gives online_time 120 and 0 for every other int field.
     * jsonObject must be non-null.
     */
    public static AddictionInfo parser(JSONObject jsonObject) {
        AddictionInfo info = new AddictionInfo();
        info.online_time = jsonObject.optInt("online_time");
        info.user_anti_type = jsonObject.optInt("user_anti_type");
        info.anti_notify = jsonObject.optString("anti_notify");
        info.wallow_notify = jsonObject.optString("wallow_notify");
        info.first_login_wallow_notify = jsonObject.optString("first_login_wallow_notify");
        info.remind_notify = jsonObject.optString("remind_notify");
        info.remind_time = jsonObject.optInt("remind_time");
        info.strategy = jsonObject.optInt("strategy");
        info.check_fail = jsonObject.optInt("check_fail");
        info.check_fail_msg = jsonObject.optString("check_fail_msg");
        info.delay_time = jsonObject.optInt("delay_time");
        info.age = jsonObject.optInt("age", 0);
        return info;
    }

    /**
     * Lists fields only up to strategy; check_fail, check_fail_msg, delay_time, age and
     * local_online_time do not appear in the output.
     */
    @Override
    public String toString() {
        return "AddictionInfo{" +
                "online_time=" + online_time +
                ", user_anti_type=" + user_anti_type +
                ", anti_notify='" + anti_notify + '\'' +
                ", wallow_notify='" + wallow_notify + '\'' +
                ", first_login_wallow_notify='" + first_login_wallow_notify + '\'' +
                ", remind_notify='" + remind_notify + '\'' +
                ", remind_time=" + remind_time +
                ", strategy=" + strategy +
                '}';
    }
}
