/*
 * Holds login-page state and processes a successful login reply. The reply becomes a
 * SdkLoginResponse, a saved account row and preference entries for auto-login, and the response is
 * then handed to the login service. Layout flags come from meta-data of the main activity of the
 * "init" service. Agreement URLs come from preferences, with built-in fallbacks. The singleton
 * keeps only the agreement checkbox state, and only in memory.
 */
package com.seldalor.login;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common.bean.SdkInfo;
import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.launch.api.InitService;
import com.seldalor.login.activity.DLBaseLoginActivity;
import com.seldalor.login.activity.TouristLoginActivity;
import com.seldalor.route.Api;

import org.json.JSONObject;

/**
 * 登录帮助类：协议勾选状态、登录页配置、登录成功后的处理
 */
public class LoginHelper {

    private static final String DEFAULT_USER_AGREEMENT_URL = "https://m.gamesite.example/notice/detail?n_id=627&hide_top=1";
    private static final String DEFAULT_PRIVATE_URL = "https://m.gamesite.example/notice/detail?n_id=628&hide_top=1";

    /**
     * Volatile for the double-checked locking in getInstance, so no thread sees a partly built
     * instance.
     */
    private static volatile LoginHelper sInstance;

    /**
     * Kept only in memory, so it is false again after the process restarts.
     */
    private boolean mAgreeChecked;

    public static LoginHelper getInstance() {
        if (sInstance == null) {
            synchronized (LoginHelper.class) {
                if (sInstance == null) {
                    sInstance = new LoginHelper();
                }
            }
        }
        return sInstance;
    }

    public void setAgreeChecked(boolean agreeChecked) {
        mAgreeChecked = agreeChecked;
    }

    public boolean isAgreeChecked() {
        return mAgreeChecked;
    }

    public String getUserAgreementUrl(Context context) {
        String url = PreferenceUtil.getString(context, "sdk_dlhm_user_agreement_url");
        // A stored but empty URL also falls back to the default.
        return TextUtils.isEmpty(url) ? DEFAULT_USER_AGREEMENT_URL : url;
    }

    public String getPrivateUrl(Context context) {
        String url = PreferenceUtil.getString(context, "sdk_dlhm_private_url");
        return TextUtils.isEmpty(url) ? DEFAULT_PRIVATE_URL : url;
    }

    /**
     * 手机登录页排在微信登录前（页面下方带三方登录），meta-data is_phone_before_wechat
     */
    public boolean isPhoneBeforeWechat() {
        return getMetaBoolean("is_phone_before_wechat");
    }

    /**
     * 帐号登录排在三方登录前（页面下方带三方登录），meta-data is_account_before_third_login
     */
    public boolean isAccountBeforeThirdLogin() {
        return getMetaBoolean("is_account_before_third_login");
    }

    /**
     * 抖音转端分包，只能抖音登录，meta-data is_only_dy_login
     */
    public boolean onlyDyLogin() {
        return getMetaBoolean("is_only_dy_login");
    }

    private boolean getMetaBoolean(String key) {
        InitService initService = (InitService) Api.getSystemServiceName("init");
        Context context = initService == null ? null : initService.getMainActivity();
        // False when the init service or its main activity is missing, as well as when the key is
        // absent.
        return context != null && XmlUtil.getBooleanValue(context, key);
    }

    /**
     * 登录成功：组装登录结果，保存帐号与自动登录信息，回调给游戏
     *
     * @param context     上下文
     * @param contentJson 服务端返回的 content
     * @param loginInfo   本次登录的帐号信息（三方登录时帐号为空）
     * @param loginType   登录方式 {@link DLBaseLoginActivity#TYPE_LOGIN_PHONE} 等
     */
    public void parserLogin(Context context, JSONObject contentJson, SdkLoginUserInfo loginInfo, int loginType) {
        // contentJson must be non-null; loginInfo may be null, and an empty one is used in that
        // case.
        if (loginInfo == null) {
            loginInfo = new SdkLoginUserInfo();
        }
        SdkLoginResponse response = new SdkLoginResponse();
        response.setAuthorizeCode(contentJson.optString("authorize_code"));
        response.setUserShowName(contentJson.optString("user_show_name"));
        // Falls back to the display name when the server omits union_user_account.
        response.setUnionUserAccount(contentJson.optString("union_user_account", response.getUserShowName()));
        response.setUnionUserId(contentJson.optString("union_user_id"));
        response.setPlatUserId(contentJson.optString("plat_user_id"));
        String newUser = contentJson.optString("is_new_user");
        // Only "1" or "true" mark a new user; "0", "false", empty or any other value mean an
        // existing one.
        response.setNewUser("1".equals(newUser) || "true".equals(newUser));

        // 帐号：输入的帐号/手机号，三方、一键登录用服务端返回的帐号名
        String account = loginInfo.getUserAccount();
        if (TextUtils.isEmpty(account)) {
            account = response.getUserShowName();
        }
        String token = contentJson.optString("auto_login_token");
        // A null password is stored as an empty string.
        String password = loginInfo.getPassword() == null ? "" : loginInfo.getPassword();
        HmLogUtils.d("登录成功：account=" + account + " loginType=" + DLBaseLoginActivity.getLoginTypeStr(loginType));

        // 保存帐号到本地数据库
        if (!TextUtils.isEmpty(account)) {
            loginInfo.setUserAccount(account);
            loginInfo.setPassword(password);
            loginInfo.setAutoToken(token);
            loginInfo.setUid(response.getPlatUserId());
            loginInfo.setLoginType(DLBaseLoginActivity.getLoginTypeStr(loginType));
            loginInfo.setTourist(loginType == DLBaseLoginActivity.TYPE_LOGIN_TOURIST);
            InitService initService = (InitService) Api.getSystemServiceName("init");
            SdkInfo sdkInfo = initService == null ? null : initService.getSdkInfo();
            if (sdkInfo != null) {
                loginInfo.setAppId(sdkInfo.getUnionAppId());
                loginInfo.setAppName(sdkInfo.getAppName());
            }
            // 已有帐号（或同一 uid 改过帐号名）则更新，否则新增
            LoginUserDao userDao = new LoginUserDao(context);
            String uid = response.getPlatUserId();
            // With a non-empty uid, update is tried without the account lookup. With no uid, it is
            // tried only if the account already exists. If the gate fails or update returns false,
            // the row is inserted; for example, an empty uid with an unknown account goes straight
            // to add.
            boolean updated = (!TextUtils.isEmpty(uid) || userDao.findUserAccount(account))
                    && userDao.update(account, password, token, uid);
            if (!updated) {
                userDao.add(loginInfo);
            }
        }

        // 记录当前帐号，供下次自动登录
        PreferenceUtil.putString(context, "currentAccount", account);
        // These preferences are written even when account is empty; the per-account token key
        // embeds the account, as in user_<account>_autoLoginToken.
        PreferenceUtil.putString(context, "currentAccountToken", token);
        PreferenceUtil.putInt(context, "currentLoginType", loginType);
        PreferenceUtil.putBoolean(context, "exit_login_statu", false);
        PreferenceUtil.putString(context, "user_" + account + "_autoLoginToken", token);

        // 游客注册后展示帐号密码，提醒保存
        if (loginType == DLBaseLoginActivity.TYPE_LOGIN_TOURIST
                && TextUtils.equals(loginInfo.getPageTag(), SdkLoginUserInfo.IS_FROM_PAGE_REGISTER)) {
            // Shown only when a tourist login came from the register page, so a returning tourist
            // does not see it again.
            TouristLoginActivity.enter(context, account, password);
        }

        // The service registered as "login" must be a LoginServiceImpl; the game is notified only
        // after the account and preferences are saved.
        LoginServiceImpl loginService = (LoginServiceImpl) Api.getSystemServiceName("login");
        loginService.onOnceLoginSuccess("登录成功", response);
    }
}
