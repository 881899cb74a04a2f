/*
 * Role snapshot built from the game's JSON report and read or adjusted through plain getters and
 * setters. build copies twelve keys into their fields. task_level is the one field build leaves
 * untouched, so it stays null unless setTask_level is called.
 */
package com.seldalor.base_api.bean;

import org.json.JSONObject;

/**
 * 游戏上报的角色信息（uploadUserData），H5 通过 getRoleInfo 读取（字段名即 json 的 key）
 */
public class SdkRoleInfo {
    /*角色事件：1 进服，2 创建角色，3 升级，5 改名，17 小游戏进度*/
    private int action;
    private String game_name;
    private String role_id;
    private String role_name;
    /**
     * Levels and power are kept as strings, so numeric reports are stored as their text.
     */
    private String role_level;
    private String role_power;
    private String role_extra;
    private String server_id;
    private String server_name;
    private String server_zone_id;
    private String server_zone_name;
    private String vip_level;
    /*小游戏通关进度*/
    private String task_level;

    /**
     * 由游戏上报的 json 生成，key 与字段同名；游戏名由 InitServiceImpl 以 gameName 放入
     */
    public static SdkRoleInfo build(JSONObject jsonObject) {
        // A null JSON returns this fresh object as it is: action 0 and every string field null.
        SdkRoleInfo roleInfo = new SdkRoleInfo();
        if (jsonObject == null) {
            return roleInfo;
        }
        // optInt gives 0 when action is missing or not numeric, so 0 means the action was absent
        // or could not be read.
        roleInfo.action = jsonObject.optInt("action");
        roleInfo.game_name = jsonObject.optString("gameName");
        // optString turns a missing key into "" and a number into its text, e.g. role_level 30
        // becomes "30", so after a non-null JSON these fields are not null.
        roleInfo.role_id = jsonObject.optString("role_id");
        roleInfo.role_name = jsonObject.optString("role_name");
        roleInfo.role_level = jsonObject.optString("role_level");
        roleInfo.role_power = jsonObject.optString("role_power");
        roleInfo.role_extra = jsonObject.optString("role_extra");
        roleInfo.server_id = jsonObject.optString("server_id");
        roleInfo.server_name = jsonObject.optString("server_name");
        roleInfo.server_zone_id = jsonObject.optString("server_zone_id");
        roleInfo.server_zone_name = jsonObject.optString("server_zone_name");
        roleInfo.vip_level = jsonObject.optString("vip_level");
        // No key is required: an empty JSON yields action 0, eleven empty strings and a null
        // task_level.
        return roleInfo;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getRole_power() {
        return role_power;
    }

    public void setRole_power(String role_power) {
        this.role_power = role_power;
    }

    public String getRole_extra() {
        return role_extra;
    }

    public void setRole_extra(String role_extra) {
        this.role_extra = role_extra;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getServer_zone_id() {
        return server_zone_id;
    }

    public void setServer_zone_id(String server_zone_id) {
        this.server_zone_id = server_zone_id;
    }

    public String getServer_zone_name() {
        return server_zone_name;
    }

    public void setServer_zone_name(String server_zone_name) {
        this.server_zone_name = server_zone_name;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public void setTask_level(String task_level) {
        this.task_level = task_level;
    }
}
