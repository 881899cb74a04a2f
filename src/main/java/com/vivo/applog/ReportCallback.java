/*
 * Shared constants for report callbacks: numeric status codes for delayed, immediate, limited and
 * traffic cases, plus names of reporting events. FilterExecutor sends DELAY_CACHE_CODE and
 * IMMEDIATE_CODE_BASE in its batch summaries.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.Callback;

public interface ReportCallback extends Callback{
    public static final int DELAY_CACHE_CODE = 1000;
    public static final int IMMEDIATE_CACHE_CODE = 1001;
    public static final int LIMIT_CODE = 1002;
    public static final int TRAFFIC_CODE = 1003;

    /**
     * FilterExecutor signals immediate-queue events with this value, not IMMEDIATE_CACHE_CODE.
     */
    public static final int IMMEDIATE_CODE_BASE = 2000;

    public static final String EVENT_INIT = "init";
    public static final String EVENT_MANUAL_REPORT = "manualReport";
    public static final String EVENT_ON_DELAY = "onDelayEvent";
    public static final String EVENT_ON_IMMEDIATE = "onImmediateEvent";
    public static final String EVENT_DELAY_REPORT = "delayReport";
    public static final String EVENT_LIMIT_REPORT = "limitReport";
    public static final String EVENT_DELAY_CONTINUE = "uploadDelayContinue";
    public static final String EVENT_DELAY_SCHEDULE = "uploadDelaySchedule";
}
