/*
 * Login request parameters and one saved account row, held in one mutable object. The flags are
 * the strings "1" or "0" taken from TRUE and FALSE, while tourist and newUser are booleans.
 * getLoginMethod turns tourist into the int column value.
 */
package com.seldalor.common.bean;

/**
 * 登录帐号信息（登录请求参数及本地帐号表 userNew 的一行）
 */
public class SdkLoginUserInfo {
    /**
     * String flags rather than booleans, so the values go into requests and table rows as text.
     */
    public static final String TRUE = "1";
    public static final String FALSE = "0";
    /*登录页发起*/
    public static final String IS_FROM_PAGE_LOGIN = "1";
    /*注册页发起*/
    public static final String IS_FROM_PAGE_REGISTER = "2";

    private String userAccount;
    private String password;
    private String autoToken;
    /**
     * A new instance is neither auto-login nor first-in until set otherwise.
     */
    private String isAuto = FALSE;
    private String isFirstIn = FALSE;
    /**
     * Defaults to the login-page origin "1"; setPageTag accepts any string, e.g.
     * IS_FROM_PAGE_REGISTER "2".
     */
    private String pageTag = IS_FROM_PAGE_LOGIN;
    private String token;
    private String uid;
    private String appId;
    private String appName;
    private String loginType;
    /**
     * Kept as a string, so the time format is whatever the caller supplies.
     */
    private String lastLoginTime;
    private boolean tourist;
    private boolean newUser;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAutoToken() {
        return autoToken;
    }

    public void setAutoToken(String autoToken) {
        this.autoToken = autoToken;
    }

    public String getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(String isAuto) {
        this.isAuto = isAuto;
    }

    public void setIsFirstIn(String isFirstIn) {
        this.isFirstIn = isFirstIn;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * 帐号表 is_tourist 列：1 游客，0 其他
     */
    public int getLoginMethod() {
        // e.g. setTourist(true) gives 1; a fresh object or setTourist(false) gives 0.
        return tourist ? 1 : 0;
    }

    public void setTourist(boolean tourist) {
        this.tourist = tourist;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
