/*
 * Reports gameplay and currency events as SingleEvents through AppLogApi.reportEvent. Each call
 * builds one event and sends it at once, and no state is shared between calls. Most methods fill a
 * new string map from their arguments, while onEventOther sends the caller's map instead. Every
 * method names the event with one of the constants below, stamps the current epoch milliseconds as
 * text, sets the duration to "0" and passes the same fixed first argument to reportEvent.
 */
package com.vivo.applog.game;

import com.vivo.applog.AppLogApi;
import com.vivo.applog.analytics.single.SingleEvent;

import java.util.HashMap;

public class OtherReportUtil {

    /**
     * 消费货币事件类型
     */
    public static final String COST_COINS = "COST_COINS";
    /**
     * 副本结束事件类型
     */
    public static final String END_PLAY = "END_PLAY";
    /**
     * 获得货币事件类型
     */
    public static final String GET_COINS = "GET_COINS";
    /**
     * 初始化信息事件类型
     */
    public static final String INIT_INFO = "INIT_INFO";
    /**
     * 等级提升事件类型
     */
    public static final String LEVELUP = "LEVELUP";
    /**
     * 其它事件类型
     */
    public static final String OTHER = "OTHER";
    /**
     * 副本开始事件类型
     */
    public static final String START_PLAY = "START_PLAY";

    /***
     *
     * 消费
     * @param coinType 货币类型
     * @param method 消费方式
     * @param coinNum 改变的数量
     */
    public static void onEventCostCoins(String coinType, String method, int coinNum) {
        HashMap<String, String> tempMap = new HashMap<>();
        // coinType and method go in unchanged, so a null argument is stored as a null value,
        // unlike channelName in GameReportUtil, which + "" turns into text.
        tempMap.put("coinType", coinType);
        tempMap.put("method", method);
        // The int becomes decimal text, so -50 becomes "-50".
        tempMap.put("coinNum", coinNum + "");
        SingleEvent event = new SingleEvent(
                OtherReportUtil.COST_COINS,
                String.valueOf(System.currentTimeMillis()),
                0 + "",
                tempMap);
        AppLogApi.reportEvent("888888", event);
    }

    /***
     *
     * 副本结束
     * @param ectypeName 副本名称
     * @param result 结果
     * @param duration 时长
     */
    public static void onEventEndPlay(String ectypeName, String result, int duration) {
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("ectypeName", ectypeName);
        tempMap.put("result", result);
        // Play time is sent under the map key "duration", so 120 becomes "120". The SingleEvent
        // duration argument below is still "0", so the value is found only in the map.
        tempMap.put("duration", duration + "");
        SingleEvent event = new SingleEvent(
                OtherReportUtil.END_PLAY,
                String.valueOf(System.currentTimeMillis()),
                0 + "",
                tempMap);
        AppLogApi.reportEvent("888888", event);
    }

    /***
     *
     * 获得货币
     * @param coinType 货币类型
     * @param method 获取方式
     * @param coinNum 改变的数量
     */
    public static void onEventGetCoins(String coinType, String method, int coinNum) {
        HashMap<String, String> tempMap = new HashMap<>();
        // These are the same three keys as in onEventCostCoins, and only the event name GET_COINS
        // tells the two events apart.
        tempMap.put("coinType", coinType);
        tempMap.put("method", method);
        tempMap.put("coinNum", coinNum + "");
        SingleEvent event = new SingleEvent(
                OtherReportUtil.GET_COINS,
                String.valueOf(System.currentTimeMillis()),
                0 + "",
                tempMap);
        AppLogApi.reportEvent("888888", event);
    }

    /**
     * 初始化信息
     * @param lev  初始等级
     * @param coinType 货币类型
     * @param coinLeft 货币数量
     */
    public static void onEventInitInfo(int lev, String coinType, int coinLeft) {
        HashMap<String, String> tempMap = new HashMap<>();
        // Level and remaining coins are ints turned into decimal strings, and coinType is stored
        // as given.
        tempMap.put("lev", lev + "");
        tempMap.put("coinType", coinType);
        tempMap.put("coinLeft", coinLeft + "");
        SingleEvent event = new SingleEvent(
                OtherReportUtil.INIT_INFO,
                String.valueOf(System.currentTimeMillis()),
                0 + "",
                tempMap);
        AppLogApi.reportEvent("888888", event);
    }
    
    /***
     *
     * 等级提升
     * @param lev      原等级
     * @param getExp    获得经验
     * @param method   升级途径
     * @param aflev     后等级
     */
    public static void onEventLevelUp(int lev, int getExp, String method, int aflev) {
        HashMap<String, String> tempMap = new HashMap<>();
        // Both levels are sent as separate keys, so lev 4 and aflev 5 give "4" and "5". No
        // relation between the two is checked.
        tempMap.put("lev", lev + "");
        tempMap.put("getExp", getExp + "");
        tempMap.put("method", method);
        tempMap.put("aflev", aflev + "");
        SingleEvent event = new SingleEvent(
                OtherReportUtil.LEVELUP,
                String.valueOf(System.currentTimeMillis()),
                0 + "",
                tempMap);
        AppLogApi.reportEvent("888888", event);
    }

    /***
     *
     * 其它事件上报
     * @param otherTempMap      KV形式的事件数据
     */
    public static void onEventOther(HashMap<String, String> otherTempMap) {
        // The caller's map goes straight to the event with no keys added, so its entries are the
        // whole payload. A null map is passed on as it is.
        SingleEvent event = new SingleEvent(
                OtherReportUtil.OTHER,
                String.valueOf(System.currentTimeMillis()),
                0 + "",
                otherTempMap);
        AppLogApi.reportEvent("888888", event);
    }

    /***
     *
     * 副本开始
     * @param ectypeName      副本名称
     */
    public static void onEventStartPlay(String ectypeName) {
        HashMap<String, String> tempMap = new HashMap<>();
        // Only ectypeName is sent. END_PLAY carries the result and play time for the same name.
        tempMap.put("ectypeName", ectypeName);
        SingleEvent event = new SingleEvent(
                OtherReportUtil.START_PLAY,
                String.valueOf(System.currentTimeMillis()),
                0 + "",
                tempMap);
        AppLogApi.reportEvent("888888", event);
    }
}
