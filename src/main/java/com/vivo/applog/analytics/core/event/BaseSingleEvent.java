/*
 * Extends the base event with a start time and a duration, both kept as strings and passed through
 * unchanged. Construction hands name, parameters and type to Event, and toString appends the two
 * values to the base description.
 */
package com.vivo.applog.analytics.core.event;

import java.util.Map;

/**
 * Description: 单条上报埋点事件
 */
public abstract class BaseSingleEvent extends Event {
    public String startTime;
    public String duration;

    public BaseSingleEvent(String eventName, String startTime, String duration, Map<String, String> params, int eventType) {
        super(eventName, params, eventType);
        this.startTime = startTime;
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public String getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return super.toString() +
                "[startTime:" + startTime + "]" +
                "[duration:" + duration + "]";
    }
}
