/*
 * Carries one upload attempt: a key, the plain events, any retry and merge entries sent with them,
 * and the HttpResponse that came back. All of these are set and read through plain accessors with
 * no checks.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

public class Packet {
    public String key;

    /**
     * Any of the three lists may be null, since no default list is created.
     */
    public List<EventEntity> retryEvents;
    public List<EventEntity> mergeEvents;
    public List<Event> events;

    /**
     * Null until setResult stores the upload outcome.
     */
    public HttpResponse result;

    public String getKey(){
        return  key;
    }
    public List<EventEntity> getRetryEvents(){
        return retryEvents;
    }

    public List<EventEntity> getMergeEvents(){
        return mergeEvents;
    }

    public List<Event> getEvents() {
        return events;
    }

    public HttpResponse getResult() {
        return result;
    }
    public void setKey(String key) {
        this.key = key;
    }

    public void setMergeEvents(List<EventEntity> mergeEvents) {
        this.mergeEvents = mergeEvents;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public void setRetryEvents(List<EventEntity> retryEvents) {
        this.retryEvents = retryEvents;
    }

    public void setResult(HttpResponse result) {
        this.result = result;
    }
}
