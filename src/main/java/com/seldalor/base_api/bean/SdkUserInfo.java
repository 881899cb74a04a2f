/*
 * Mutable holder for the post-login session: access token, union user ids and account, platform
 * user id, app id, channel and real-name type. Each field is private and changes only through its
 * setter; nothing is derived here.
 */
package com.seldalor.base_api.bean;

/**
 * 二次登录后的用户信息，H5 通过 getUserInfo 读取（字段名即 json 的 key）
 */
public class SdkUserInfo {
    /**
     * Fields start as null, and union_realname_type as 0, until a setter is called.
     */
    private String access_token;
    private String union_user_id;
    private String union_user_account;
    private String platform_user_id;
    private String union_app_id;
    private String union_channel;
    /*实名类型*/
    private int union_realname_type;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public String getPlatform_user_id() {
        return platform_user_id;
    }

    public void setPlatform_user_id(String platform_user_id) {
        this.platform_user_id = platform_user_id;
    }

    public String getUnion_app_id() {
        return union_app_id;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public void setUnion_channel(String union_channel) {
        this.union_channel = union_channel;
    }

    public void setUnion_realname_type(int union_realname_type) {
        this.union_realname_type = union_realname_type;
    }
}
