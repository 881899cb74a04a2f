package com.seldalor.common.bean;

/**
 * 小游戏地址
 */
public class SdkGameUrl {
    /*小游戏地址*/
    public String gameUrl;
    /*测试账号*/
    public String accountTest;
}
