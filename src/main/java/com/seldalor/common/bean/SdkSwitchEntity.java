package com.seldalor.common.bean;

/**
 * 后台 sdk 开关配置
 */
public class SdkSwitchEntity {
    /*拒绝权限后再次申请的间隔（小时）*/
    public int req_permission_interval = 24;
    /*防沉迷类型，1 时不走进服防沉迷*/
    public int addiction_type;
    /*快手本地上报天数，0 不限制*/
    public int ks_time;
}
