/*
 * Mutable holder of one statistic event's id, creation time, event name and user name, each of
 * which stays null until set.
 */
package com.seldalor.dlhm_statistic.bean;

/**
 * 统计事件，缓存在 statistic_event 表中，上报时作为 click 列表的一项
 */
public class StatisticBean {
    private String event_id;
    /**
     * Kept as whatever string the caller supplies; no time format is enforced here.
     */
    private String create_time;
    private String event;
    private String user_name;

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
