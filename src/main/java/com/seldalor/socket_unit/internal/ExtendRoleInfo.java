/*
 * Role information that adds per-event fields to the base role data: an identifier, a user id, an
 * event name, the client time zone and a client timestamp. build copies only the base fields from
 * an existing role object. The extra fields start as null and must be set separately before
 * RoleEventDao stores the object, since its insert reads every one of them.
 */
package com.seldalor.socket_unit.internal;

import com.seldalor.base_api.bean.SdkRoleInfo;

public class ExtendRoleInfo extends SdkRoleInfo {

    /**
     * Stored as message_id by RoleEventDao, where it is the only key used to delete a row or mark
     * it.
     */
    private String uuid;
    /**
     * RoleEventDao filters its counts and listings on this value, so rows are grouped per user.
     */
    private String uid;
    private String event;
    /**
     * 客户端时区
     */
    private String client_time_zone;
    /**
     * 客户端时间戳
     */
    private String client_ts;
    
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getClient_time_zone() {
        return client_time_zone;
    }

    public void setClient_time_zone(String client_time_zone) {
        this.client_time_zone = client_time_zone;
    }

    public String getClient_ts() {
        return client_ts;
    }

    public void setClient_ts(String client_ts) {
        this.client_ts = client_ts;
    }

    /**
     * Copies twelve base fields one by one into a fresh object. A null roleInfo throws
     * NullPointerException at the first getter.
     */
    public static ExtendRoleInfo build(SdkRoleInfo roleInfo) {
        ExtendRoleInfo extendRoleInfo = new ExtendRoleInfo();
        extendRoleInfo.setAction(roleInfo.getAction());
        extendRoleInfo.setGame_name(roleInfo.getGame_name());
        extendRoleInfo.setRole_extra(roleInfo.getRole_extra());
        extendRoleInfo.setRole_id(roleInfo.getRole_id());
        extendRoleInfo.setRole_level(roleInfo.getRole_level());
        extendRoleInfo.setRole_power(roleInfo.getRole_power());
        extendRoleInfo.setRole_name(roleInfo.getRole_name());
        extendRoleInfo.setServer_id(roleInfo.getServer_id());
        extendRoleInfo.setServer_name(roleInfo.getServer_name());
        extendRoleInfo.setServer_zone_id(roleInfo.getServer_zone_id());
        extendRoleInfo.setServer_zone_name(roleInfo.getServer_zone_name());
        extendRoleInfo.setVip_level(roleInfo.getVip_level());
        return extendRoleInfo;
    }
}
