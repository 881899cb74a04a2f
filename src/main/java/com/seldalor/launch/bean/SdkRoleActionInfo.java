package com.seldalor.launch.bean;

import org.json.JSONObject;

public class SdkRoleActionInfo {

    // 事件类型
    public static final int TYPE_UPGRADE = 1;// 升级
    public static final int TYPE_BARRIER = 2;//通关
    public static final int TYPE_TASK = 3;//完成任务
    public static final int TYPE_COMPLETE_TUTORIAL = 4;//完成新手教程
    public static final int TYPE_OPEN_SHOP = 5;//打开商店
    /**
     * 上报数值,默认为1
     */
    private int actionValue = 1;
    /**
     * 事件类型
     */
    private int eventType;

    /**
     * 事件名称
     */
    private String eventName;

    /**
     * 事件ID
     */
    private String eventId;
    /**
     * 事件等级
     */
    private String eventLevel;

    public int getActionValue() {
        return actionValue;
    }

    public void setActionValue(int actionValue) {
        this.actionValue = actionValue;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventLevel() {
        return eventLevel;
    }

    public void setEventLevel(String eventLevel) {
        this.eventLevel = eventLevel;
    }

    /**
     * Missing keys become 0 or "" through optInt and optString. A type of 0 matches no TYPE_
     * constant. actionValue is not read from the JSON, so it stays 1. A null argument throws
     * NullPointerException.
     */
    public static SdkRoleActionInfo build(JSONObject jsonObject) {
        SdkRoleActionInfo sdkRoleActionInfo = new SdkRoleActionInfo();
        sdkRoleActionInfo.setEventType(jsonObject.optInt("type"));
        sdkRoleActionInfo.setEventId(jsonObject.optString("eventId"));
        sdkRoleActionInfo.setEventName(jsonObject.optString("eventName"));
        sdkRoleActionInfo.setEventLevel(jsonObject.optString("level"));
        return sdkRoleActionInfo;
    }

    @Override
    public String toString() {
        // actionValue is left out of this text.
        return "SdkRoleActionInfo{" +
                "eventType=" + eventType +
                ", eventName='" + eventName + '\'' +
                ", eventId='" + eventId + '\'' +
                ", eventLevel='" + eventLevel + '\'' +
                '}';
    }
}
