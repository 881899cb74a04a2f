/*
 * Holds one event for the float module: an event type string plus either a status and message or a
 * JSON payload, depending on which constructor is used.
 */
package com.seldalor.base_api.float_window;

import org.json.JSONObject;

/**
 * float模块的EventBus事件bean
 */
public class FloatEvent {

    public String eventType;
    public boolean status;
    public String message;
    public JSONObject extraMessage;

    public FloatEvent(String event, JSONObject extraMessage) {
        this.eventType = event;
        this.extraMessage = extraMessage;
    }



    public FloatEvent(String eventType, boolean status, String message) {
        this.eventType = eventType;
        this.status = status;
        this.message = message;
    }

    /**
     * No event type is set here, so eventType stays null and only status and message carry data.
     */
    public FloatEvent(boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    public FloatEvent(String eventType) {
        this.eventType = eventType;
    }

}
