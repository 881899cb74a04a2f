/*
 * A single event whose constructor fixes the event type at 102 and passes the name, time, duration
 * and data to BaseSingleEvent.
 */
package com.vivo.applog.analytics.single;

import com.vivo.applog.analytics.core.event.BaseSingleEvent;

import java.util.Map;

/**
 * <h3>SingleEvent</h3>
 * <p>Single event, reported with event type 102.</p>
 */
public final class SingleEvent extends BaseSingleEvent {

    public SingleEvent(String eventName, String occurTime, String duration, Map<String, String> dataMap) {
        super(eventName, occurTime, duration, dataMap, 102);
    }

    @Override
    public String toString() {
        // Puts the class label in front of the base class text.
        return "SingleEvent:" + super.toString();
    }
}
