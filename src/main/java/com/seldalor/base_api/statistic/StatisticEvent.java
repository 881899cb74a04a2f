/*
 * Pairs an event name with an arbitrary payload object and a flag for immediate reporting; the
 * two-argument constructor leaves that flag false.
 */
package com.seldalor.base_api.statistic;

public class StatisticEvent {

    // 是否立即上报
    private boolean timelyHandler;

    //事件名，如登录事件;动作，如登陆、注册等
    private String eventName;

    /**
     * The payload is untyped, so readers must cast it to whatever type the sender used.
     */
    private Object obj;

    public StatisticEvent(String eventName, Object obj) {
        this.eventName = eventName;
        this.obj = obj;
    }

    public StatisticEvent(String eventName, Object obj, boolean timelyHandler) {
        this.eventName = eventName;
        this.obj = obj;
        this.timelyHandler = timelyHandler;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public boolean isTimelyHandler() {
        return timelyHandler;
    }

    public void setTimelyHandler(boolean timelyHandler) {
        this.timelyHandler = timelyHandler;
    }

    @Override
    public String toString() {
        // The payload is printed through its own toString, and a null name or payload shows as the
        // text null, for example eventName='null'.
        return "StatisticEvent{" +
                "timelyHandler=" + timelyHandler +
                ", eventName='" + eventName + '\'' +
                ", obj=" + obj +
                '}';
    }
}
