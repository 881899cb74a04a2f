/*
 * Static helpers that read and write per-event data, mostly through Event's tag map under keys
 * with the "com.vivo.analytics." prefix. Others decide whether an event is processed or dropped
 * based on an attached EventConfig. When no EventConfig is attached, each check falls back in its
 * own way: isSampled, isCached and isReportable return false, isProcessable looks at the origin
 * type, and shouldDrop looks at the flag argument.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.Map;

import org.json.JSONObject;

/**
 * event attribute accessor
 */
public class EventTags {
    public static final String PREFIX = "com.vivo.analytics.";

    public static final String KEY_EVENT_CONFIG = PREFIX + "event_config";
    public static final String KEY_PARAM_LENGTH = PREFIX + "param_length";
    public static final String KEY_PARAM_JSON = PREFIX + "param_json";

    public interface EventFlags {
        int TYPE_A = 0;
        int TYPE_B = 1;
        int TYPE_C = 2;
    }

    public static void markProcessed(Event event) {
        event.setProcessed();
    }

    public static boolean isSampled(Event event) {
        EventConfig eventConfig = getEventConfig(event);
        return eventConfig != null && eventConfig.isForbid();
    }

    public static boolean isCached(Event event) {
        EventConfig eventConfig = getEventConfig(event);
        return eventConfig != null && eventConfig.isFlowLimitWhite();
    }

    public static boolean isReportable(Event event) {
        EventConfig eventConfig = getEventConfig(event);
        return eventConfig != null && eventConfig.isFlowLimitWhite();
    }

    /**
     * Without a config, only events with origin type 11 pass; in AnalyticsManager those come from
     * trackEvents. With a config, shouldReport decides.
     */
    public static boolean isProcessable(Event event) {
        EventConfig eventConfig = getEventConfig(event);
        return eventConfig == null ? event.getOriginType() == 11 : eventConfig.shouldReport(event);
    }

    public static void setEventConfig(Event event, EventConfig eventConfig) {
        event.setTag(KEY_EVENT_CONFIG, eventConfig);
    }

    /**
     * Unchecked cast: any other type stored under this key throws ClassCastException here.
     */
    public static EventConfig getEventConfig(Event event) {
        return (EventConfig) event.getTag(KEY_EVENT_CONFIG);
    }

    public static void setParamLength(Event event, int paramLength) {
        event.setTag(KEY_PARAM_LENGTH, paramLength);
    }

    public static int getParamLength(Event event) {
        Integer value = (Integer) event.getTag(KEY_PARAM_LENGTH);
        // A missing tag reads as 0.
        return value == null ? 0 : value; // auto unboxing
    }

    public static void setParamJson(String str, Event event, JSONObject jsonObject) {
        event.setTag(KEY_PARAM_JSON, jsonObject);
    }

    public static JSONObject getParamJson(Event event) {
        return (JSONObject) event.getTag(KEY_PARAM_JSON);
    }

    public static Map<String, String> getParams(Event event) {
        return event.getParamsInternal();
    }

    public static Map<String, String> getExtParams(Event event) {
        return event.getExtParamsInternal();
    }

    public static void setNetType(Event event, String netType) {
        event.setNetType(netType);
    }

    public static void setNetName(Event event, String netName) {
        event.setNetName(netName);
    }

    public static void setUserId(Event event, String userId) {
        event.setUserId(userId);
    }

    public static void setOriginType(Event event, int originType) {
        event.setOriginType(originType);
    }

    public static void setForeground(Event event, boolean isForeground) {
        event.setForeground(isForeground);
    }

    /**
     * Checked in order: type 1 is never dropped; otherwise, no network means drop; otherwise an
     * attached config decides through isNetLimitEnabled; otherwise the event is dropped only when
     * flag is 1. For example, type 0 with the network up, no config and flag 1 returns true.
     */
    public static boolean shouldDrop(Event event, int type, int flag) {
        if (type == 1) {
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            return true;
        }
        EventConfig eventConfig = getEventConfig(event);
        if (eventConfig != null) {
            return eventConfig.isNetLimitEnabled();
        }
        return flag == 1;
    }

    public static int getEventId(Event event) {
        // A null event reads as -1.
        return event != null ? event.getId() : -1;
    }
}
