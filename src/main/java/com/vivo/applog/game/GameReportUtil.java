/*
 * Builds game SingleEvents from call arguments and sends each one through AppLogApi.reportEvent
 * with a fixed first argument. Each method stamps the event with the current time in milliseconds
 * as a decimal string and sets the duration to "0".
 */
package com.vivo.applog.game;

import com.vivo.applog.AppLogApi;
import com.vivo.applog.analytics.single.SingleEvent;

import java.util.HashMap;

public class GameReportUtil {
    public static final String ACTIVE = "ACTIVE";
    public static final String PLAY_SESSION = "PLAY_SESSION";
    public static final String PURCHASE = "PURCHASE";
    public static final String REGISTER = "REGISTER";

    /**
     * 购买行为事件上传.
     * @param value 该笔交易的金额
     * @param channelName 第三方渠道名称
     * @param isSuccessful 购买操作是否成功
     */
    public static void onEventPurchase(long value, String channelName, boolean isSuccessful) {
        HashMap<String, String> tempMap = new HashMap<>();
        // The + "" concatenation turns the long into decimal text, so 1999 becomes "1999". For
        // channelName it turns null into the text "null", so none of the three values is ever
        // null.
        tempMap.put("value", value + "");
        tempMap.put("channelName", channelName + "");
        tempMap.put("isSuccessful", Boolean.toString(isSuccessful));
        SingleEvent event = new SingleEvent(GameReportUtil.PURCHASE, String.valueOf(System.currentTimeMillis()), 0 + "", tempMap);
        AppLogApi.reportEvent("888888", event);
    }

    /**
     * 注册行为事件上传.
     */
    public static void onEventRegister() {
        HashMap<String, String> tempMap = new HashMap<>();
        // Register events carry an empty data map.
        SingleEvent event = new SingleEvent(GameReportUtil.REGISTER, String.valueOf(System.currentTimeMillis()), 0 + "", tempMap);
        AppLogApi.reportEvent("888888", event);
    }
}
