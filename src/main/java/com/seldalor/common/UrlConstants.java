package com.seldalor.common;

/**
 * 接口地址
 */
public class UrlConstants {

    /**
     * 查询帐号是否需要提示绑定手机（user_name -> content.is_show_bind_tel）
     */
    public static final String OAUTH_CHECK_BIND_TEL = "https://member.sdk-platform.example/v2/oauth/checkBindTel";
}
