/*
 * Carries one upload-callback result: app id, report type, action label, message, optional
 * exception and the events involved, plus fields derived from the first event. Instances come from
 * a pool of size 4 through obtain, are filled by one of the build methods, which all end in fill,
 * and go back through recycle, where reset clears every field. fill derives eventType, immediate
 * and eventNames from the events list and resolves the action from the first event when none is
 * given.
 */
package com.vivo.applog;

import android.text.TextUtils;

import com.vivo.applog.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于封装上报回调的结果。
 * 为了避免内存抖动, 实例由对象池复用，使用完毕后通过{@link ReportResult#recycle()}方法将其回收。
 */
public final class ReportResult extends Pool.Poolable<ReportResult> {
    public static final String TYPE_NAME = "Result";
    public static final Pool<ReportResult> POOL;

    static {
        POOL = new Pool<>(4, TYPE_NAME, new Pool.PoolFactory<ReportResult>() {
            @Override
            public ReportResult create() {
                return new ReportResult();
            }
        });
    }


    public static void initPool(int size) {
        POOL.trimToLevel(size);
    }

    public static void clearPool() {
        POOL.clear();
    }

    public static ReportResult obtain() {
        return POOL.acquire();
    }

    //应用ID
    public String appId;

    //上报类型
    public int reportType;

    //当前事件action, 例如: onDelayEvent、onImmediateEvent
    public String action;

    /**
     * 首个事件的类型，没有事件时为-1
     */
    public int eventType;
    /**
     * 由首个事件的标签决定，没有事件时为-1
     */
    public int immediate;

    //所有上报事件名称
    public String eventNames;

    //消息描述
    public String message;

    /**
     * 记录异常时保存在此字段
     */
    public Exception exception;

    /**
     * 当前事件{@link Event}集合。
     */
    public List<Event> events;

    /**
     * 由对象池工厂创建实例
     */
    public ReportResult() {
    }

    /**
     * errorCode only selects the action name: 4 gives init, 6 gives manualReport, and any other
     * value gives an empty name, which fill treats as no action.
     */
    public ReportResult buildWithCode(String appId, int reportType, int errorCode, String message) {
        return buildWithAction(appId, reportType, resolveName(errorCode, ""), message);
    }

    public ReportResult buildWithAction(String appId, int reportType, String action, String message) {
        return fill(appId, null, reportType, action, message);
    }

    public ReportResult buildWithEvents(String appId, List<Event> events, int reportType, String message) {
        return fill(appId, events, reportType, null, message);
    }

    /**
     * Wraps the single event in a fresh one-element list so fill can treat it like a batch.
     */
    public ReportResult buildWithEvent(String appId, Event event, int reportType, String message) {
        List<Event> list = new ArrayList<>(1);
        list.add(event);
        return fill(appId, list, reportType, null, message);
    }

    public ReportResult buildWithMessage(String appId, int reportType, String message) {
        return fill(appId, null, reportType, null, message);
    }

    public ReportResult fill(String appId, List<Event> events, int reportType, String action, String message) {
        this.appId = appId;
        this.reportType = reportType;
        this.events = events;
        this.message = message;
        // An empty action lets the first event decide; with no events and no action, action keeps
        // its current value, which is null right after reset.
        if (TextUtils.isEmpty(action)) {
            resolveAction();
        } else {
            this.action = action;
        }
        // These derived fields read this.events, so they must be computed after events is assigned
        // above.
        this.eventType = resolveEventType();
        this.immediate = resolveImmediate();
        this.eventNames = buildEventNames();
        return this;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The exception is created only on request and captures the current action and message, e.g.
     * onDelayEvent : upload failed.
     */
    public void recordException(boolean needToRecord) {
        if (needToRecord) {
            this.exception = new RuntimeException(this.action + " : " + this.message);
        }
    }

    /**
     * Joins names with commas and no trailing comma, e.g. events a, b, c give a,b,c; a null or
     * empty list gives an empty string rather than null.
     */
    private String buildEventNames() {
        if (events == null || events.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int size = events.size();
        for (int index = 0; index < size; index++) {
            if (index == size - 1) {
                builder.append(events.get(index).getEventName());
            } else {
                builder.append(events.get(index).getEventName()).append(",");
            }
        }
        return builder.toString();
    }

    private int resolveEventType() {
        if (events != null && !events.isEmpty()) {
            return events.get(0).getEventType();
        }
        return -1;
    }

    private int resolveImmediate() {
        if (events != null && !events.isEmpty()) {
            // 0 means EventTags finds the first event processable, 1 means it does not; -1 marks
            // no events.
            return EventTags.isProcessable(events.get(0)) ? 0 : 1;
        }
        return -1;
    }

    public void resolveAction() {
        if (events != null && !events.isEmpty()) {
            this.action = resolveActionName(events.get(0));
        }
    }

    private String resolveActionName(Event event) {
        if (event == null) {
            return "unknown";
        } else if (event.getOriginType() == 11) {
            return "onDelayEvent";
        } else {
            return "onImmediateEvent";
        }
    }

    private String resolveName(int reportType, String defaultName) {
        switch (reportType) {
            case 4:
                defaultName = "init";
                break;
            case 6:
                defaultName = "manualReport";
                break;
            default:
                break;
        }
        return defaultName;
    }

    @Override
    public void reset() {
        this.appId = null;
        this.reportType = 0;
        this.action = null;
        this.eventType = -1;
        this.immediate = -1;
        this.eventNames = null;
        this.message = null;
        this.exception = null;
        this.events = null;
    }

    public String getAction() {
        return action;
    }

    public String getAppId() {
        return appId;
    }

    public int getReportType() {
        return reportType;
    }

    public String getEventNames() {
        return eventNames;
    }

    /**
     * 带有自己的标识{@link ReportResult#getEventType2()}, 避免与{@link Event#getEventType()}的方法命名混淆。
     */
    public int getEventType2() {
        return eventType;
    }

    public List<Event> getEvents() {
        return events;
    }

    public Exception getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }

    public int getImmediate() {
        return immediate;
    }

    public void recycle() {
        POOL.release(this);
    }

    @Override
    public String toString() {
        // Only non-empty fields appear, e.g. appId 12 with message ok gives [appId:12][msg:ok];
        // reportType and action are not printed.
        final StringBuilder builder = new StringBuilder();
        appendField("appId", appId, builder);
        appendField("eventNames", this.eventNames, builder);
        appendField("msg", message, builder);
        return builder.toString();
    }

    private void appendField(String key, String value, StringBuilder builder) {
        if (!TextUtils.isEmpty(value)) {
            builder.append("[")
                    .append(key).append(":")
                    .append(value)
                    .append("]");
        }
    }
}
