/*
 * Chooses and starts the right login path for an SDK login request, and keeps the login state that
 * results. login first syncs an older database file when needed and then tries a silent auto-login
 * from stored preferences. Failing that, it opens the WeChat screen, an operator one-key login
 * (hotKeyOperation) or the general login screen, and falls back to the general screen whenever a
 * step fails. mLoginResponse is filled by the first login stage and mUserInfo by the later
 * user-info stage; isLogin looks only at mUserInfo, and onLogout clears both. As a registered
 * observer, it reacts to the enter-game event by checking whether the user should be asked to bind
 * a phone.
 */
package com.seldalor.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.seldalor.annotation.EventPoint;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.IObserver;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.SdkXmlUtils;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.launch.api.InitService;
import com.seldalor.login.activity.DLAskBindActivity;
import com.seldalor.login.activity.DLBaseLoginActivity;
import com.seldalor.login.activity.DLLoginActivity;
import com.seldalor.login.activity.DLWechatLoginActivity;
import com.seldalor.login.api.LoginService;
import com.seldalor.login.compatibledb.CompatibleOldDb;
import com.seldalor.login.model.DLBaseLoginModel;
import com.seldalor.login.model.DLLoginModel;
import com.seldalor.login.wx.WXLoginManager;
import com.seldalor.route.Api;
import com.seldalor.route.annotation.Service;
import com.seldalor.route.lifecycle.ServiceLifecycleWrapper;
import com.operators.util.IOperatorsCallback;
import com.operators.util.OperatorsLoginUtil;

import org.json.JSONObject;

@Service(name = "login")
public class LoginServiceImpl extends ServiceLifecycleWrapper implements LoginService , IObserver{
    private static final String TAG = "LoginServiceImpl";
    private static final String IS_FIRST_CALL_LOGIN="is_first_call_login";
    /**
     * First-stage result: set in onOnceLoginSuccess, cleared in onLogout, returned by
     * getLoginResponse.
     */
    private SdkLoginResponse mLoginResponse;
    /**
     * Set by onLoginResponse or onAddictionResult and cleared by onLogout; non-null is what
     * isLogin reports as logged in, and update reads its union account.
     */
    private SdkUserInfo mUserInfo;

    @Override
    public void onServiceCreate(Activity activity) {
        super.onServiceCreate(activity);
        HmLogUtils.d("登录服务注册事件监听");
        // Registration is what lets update receive events; onServiceDestroy removes it, so a
        // destroyed service stops getting them.
        ObserverManager.getInstance().registerObserver(this);
    }
@Override
    public void onServiceDestroy() {
        super.onServiceDestroy();
        ObserverManager.getInstance().removeObserver(this);
}

    @Override
    public void onLogout() {
        mLoginResponse = null;
        mUserInfo = null;
    }

    @Override
    public void onAddictionResult(SdkUserInfo userInfo) {
        this.mUserInfo = userInfo;
    }

    @Override
    public SdkLoginResponse getLoginResponse() {
        return mLoginResponse;
    }

    @Override
    public boolean isLogin() {
        // A login response alone (set in onOnceLoginSuccess) does not count; the user is logged in
        // only once user info has arrived.
        return mUserInfo != null;
    }

    @Override
    public SdkUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void onOnceLoginSuccess(String code, SdkLoginResponse loginResponse) {
        // The response is stored before observers hear the user_login event, and only then does
        // the init service get the success result with the given code.
        this.mLoginResponse = loginResponse;
        ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.user_login"));
        InitService initService = (InitService) Api.getSystemServiceName("init");
        initService.loginResult(true, code, loginResponse);
    }

    @Override
    public void onLoginResponse(SdkUserInfo userInfo) {
        // The user info is stored before the second login starts, so isLogin is already true while
        // Api.onSecondLogin runs.
        this.mUserInfo = userInfo;
        //进行二次登录
        Api.onSecondLogin(userInfo);
    }

    @Override
    public void callWxLogin(final Activity activity, final CommonCallback<String> callback) {
        // A new manager is made for each call, and both callbacks destroy it after telling the
        // caller, so each bind attempt cleans up after itself.
        final WXLoginManager wxLoginManager = new WXLoginManager(activity);
        wxLoginManager.bindWeixin(activity,new CommonCallback<String>(){

            @Override
            public void onSuccess(String t) {
                callback.onSuccess(t);
                wxLoginManager.onDestroy(activity);
            }

            @Override
            public void onFailure(String msg) {
                // Login wording is reused for the bind flow by swapping 登录 for 绑定 in the message;
                // a null message passes through unchanged.
                if(msg!=null)
                    msg = msg.replace("登录","绑定");
                callback.onFailure(msg);
                wxLoginManager.onDestroy(activity);
            }
        });
    }

    @Override
    public void logout() {
        // This only resets the agreement checkbox in LoginHelper; the stored response and user
        // info are cleared separately in onLogout.
        LoginHelper.getInstance().setAgreeChecked(false);
    }

    @Override
    @EventPoint(event = "dl_sdk_call_login_api_all",onceEvent = "dl_sdk_call_login_api_first",onceKey = IS_FIRST_CALL_LOGIN,timelyHandler = true)
    public void login(Activity mainActivity) {
        // The old database file is synced before anything reads account data, because autoLogin
        // and LoginUserDao query it next.
        if(CompatibleOldDb.isCompatibleOldDb(mainActivity)){
            CompatibleOldDb.syncOldVerDbFile(mainActivity);
        }
        //在拉起登录之前，检查是否可以自动登录
        if (autoLogin(mainActivity)) {
            //找到自动登录信息，并开始了自动登录
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_call_login_api_all",true));
            // A true result from autoLogin means the request has only started; its outcome arrives
            // later in callbacks, but both call events are sent now.
            ObserverManager.getInstance().notifyObserversOnce(IS_FIRST_CALL_LOGIN,new EventMessage("dl_sdk_call_login_api_first",""));
            return;
        }
        // When either this config flag or the bind-WeChat setting is on, the stored login type is
        // ignored and the WeChat screen opens.
        boolean onlyUseWechatLogin = XmlUtil.getBooleanValue(mainActivity, "only_use_wechat_login");

        //检测是否使用微信登录或绑定微信登录，是则打开微信登录
        if (onlyUseWechatLogin || SdkXmlUtils.isUseBindWechatUser(mainActivity)) {
            DLWechatLoginActivity.actionStart(mainActivity);
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_call_login_api_all",true));
            ObserverManager.getInstance().notifyObserversOnce(IS_FIRST_CALL_LOGIN,new EventMessage("dl_sdk_call_login_api_first",""));
            return;
        }
        int recentLoginType = PreferenceUtil.getInt(mainActivity, "currentLoginType");
        // The default here is false, so a tourist with no stored flag goes straight to one-key
        // login; autoLogin reads the same key with default true.
        boolean isLogoutEver = PreferenceUtil.getBoolean(mainActivity, "exit_login_statu", false);
        HmLogUtils.e("是否退出过登录，isLogoutEver=" + isLogoutEver);
        // Example: type 1, isLogoutEver true, a tourist row found and is_bind_phone false opens
        // the login screen; the same case with is_bind_phone true tries one-key login; any type
        // other than 0, 1 or 5 opens the login screen.
        if (recentLoginType == 5 || recentLoginType == 0) {
            //热键登录
            hotKeyOperation(mainActivity);
        } else if (recentLoginType == 1) {
            //如果使用游客登录，并且退出过登录，就弹出登录界面，表示让用户绑定游客账号
            if (isLogoutEver) {
                // getTouristAccount skips the "cur" placeholder row, so only a real tourist
                // account counts here.
                LoginUserDao userDao = new LoginUserDao(mainActivity);
                boolean hasTourist = false;
                if (userDao.getTouristAccount() != null) {
                    hasTourist = true;
                }
                boolean isBindPhone = PreferenceUtil.getBoolean(mainActivity, "is_bind_phone", false);
                HmLogUtils.e("游客账号是否绑定了手机号,isBindPhone=" + isBindPhone);
                if (hasTourist) {
                    if (isBindPhone) {
                        //游客绑定了手机号，直接进行一键登录 -- 热键登录
                        hotKeyOperation(mainActivity);
                    } else {
                        //游客没有绑定手机号，并且存在游客号；直接拉起登录界面
                        startLoginActivity(mainActivity);
                    }
                } else {
                    //不存在游客号，清除绑定手机标识位并拉起登录界面
                    if (isBindPhone) {
                        // The bind flag is cleared once no tourist row remains, so a later call
                        // cannot take the one-key branch because of it.
                        PreferenceUtil.putBoolean(mainActivity, "is_bind_phone", false);
                    }
                    startLoginActivity(mainActivity);
                }
            } else {
                //未退出过登录，直接弹出一键登录
                hotKeyOperation(mainActivity);
            }
        } else {
            startLoginActivity(mainActivity);
        }
        // The events are sent whichever branch ran, including the asynchronous one-key path whose
        // outcome is still pending.
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_call_login_api_all",true));
        ObserverManager.getInstance().notifyObserversOnce(IS_FIRST_CALL_LOGIN,new EventMessage("dl_sdk_call_login_api_first",""));

    }

    private void hotKeyOperation(final Activity mainActivity) {

        // One-key login cannot run without the operator config, so the general login screen opens
        // instead.
        if (OperatorsLoginUtil.operatorsConfig == null) {
            HmLogUtils.d("运营商配置为空");
            startLoginActivity(mainActivity);
            return;
        }
        // The type here is only logged; it is passed on later to operatorsLogin.
        if(OperatorsLoginUtil.operatorsConfig.onc_click_type==1) {
            HmLogUtils.d("运营商服务：网易");
        }else if(OperatorsLoginUtil.operatorsConfig.onc_click_type==2){
            HmLogUtils.d("运营商服务：阿里");
        }
       // The progress dialog covers only the pre-fetch step and is hidden in both of its
       // callbacks; the later login step shows none.
       UiUtil.showProgressDialog(mainActivity,false);
        OperatorsLoginUtil.init(mainActivity);
        // This runs in two steps: isCanLogin pre-fetches, and only on success does
        // OperatorsLoginUtil.login run. A failure in either step, or in the server exchange after
        // it, opens the general login screen.
        OperatorsLoginUtil.isCanLogin(new IOperatorsCallback() {
            @Override
            public void success(String data) {
                HmLogUtils.e("预取号成功："+data);
                UiUtil.hideProgressDialog();
                OperatorsLoginUtil.login(new IOperatorsCallback() {
                    @Override
                    public void success(String data) {
                        // 一键登录取得运营商 token，换取帐号登录
                        new DLLoginModel().operatorsLogin(data, "", OperatorsLoginUtil.operatorsConfig.onc_click_type, new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                // The server reply goes to LoginHelper with no user info and the
                                // operators login type.
                                LoginHelper.getInstance().parserLogin(mainActivity, jsonObject, null, DLBaseLoginActivity.TYPE_LOGIN_OPERATORS);
                            }

                            @Override
                            public void onFail(JSONObject jsonObject, int code, String msg) {
                                // The server message is shown before falling back to the general
                                // screen.
                                UiUtil.showShortToast(mainActivity, msg);
                                startLoginActivity(mainActivity);
                            }
                        });
                    }

                    @Override
                    public void fail(String msg) {
                        // 登录失败或取消，打开通用登录
                        startLoginActivity(mainActivity);
                    }
                });
            }

            @Override
            public void fail(String msg) {
                // 预取号失败
                //打开通用登陆
                HmLogUtils.e("预取号失败："+msg);
                UiUtil.hideProgressDialog();
                startLoginActivity(mainActivity);
            }
        });
    }


    /**
     * Returns false at once only when no account is saved or the user has logged out. A missing
     * logout flag counts as logged out because of the default true. Otherwise it starts an
     * asynchronous login and returns true before the result arrives.
     */
    private boolean autoLogin(final Context context) {
        final String currentAccount = PreferenceUtil.getString(context, "currentAccount");
        //没有找到自动登录需要的信息
        if (TextUtils.isEmpty(currentAccount))
            return false;
        //是否帐号之前是否已经注销。自动登录的前提一定是之前没有注销过自动登录
        if (PreferenceUtil.getBoolean(context, "exit_login_statu", true)) {
            return false;
        }
        String token = PreferenceUtil.getString(context, "currentAccountToken");
        SdkLoginUserInfo userInfo = new SdkLoginUserInfo();
        userInfo.setUserAccount(currentAccount);
        // findPassword returns "" when the account has no row, so the request then carries an
        // empty password.
        userInfo.setPassword(new LoginUserDao(context).findPassword(currentAccount));
        userInfo.setAutoToken(token);
        userInfo.setIsFirstIn(SdkLoginUserInfo.FALSE);
        // With no saved token the request is marked as not automatic and relies on the stored
        // password.
        if (TextUtils.isEmpty(token)) {
            userInfo.setIsAuto(SdkLoginUserInfo.FALSE);
        } else {
            userInfo.setIsAuto(SdkLoginUserInfo.TRUE);
        }
        userInfo.setPageTag(SdkLoginUserInfo.IS_FROM_PAGE_LOGIN);
        // The type of the last session is read now and captured, so the success callback hands it
        // to parserLogin.
        final int loginType = PreferenceUtil.getInt(context, "currentLoginType");
        UiUtil.showProgressDialog(context,false);
        DLLoginModel model = new DLLoginModel();
        model.login(userInfo, new DLBaseLoginModel.OnBaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                UiUtil.hideProgressDialog();
                //自动登录成功
                LoginHelper.getInstance().parserLogin(context, jsonObject, userInfo, loginType);
            }

            @Override
            public void onFail(JSONObject jsonObject, int code, String msg) {
                UiUtil.hideProgressDialog();
                // Code 4097 takes the network-error path: a dialog whose button reports a failed
                // login. Any other failure code treats the saved session as invalid, shows a toast
                // and logs out through the init service.
                if (code == 4097) {
                    String msgInfo = "您的设备网络异常，自动登录失败，请检查网络并重新登录";
                    HmLogUtils.d(msgInfo);
                    showNetException(context, msgInfo);
                } else {
                    UiUtil.showShortToast(context, "自动登录已失效，请重新登录");
                    InitService initService = (InitService) Api.getSystemServiceName("init");
                    initService.logout();
                }
            }
        });

        return true;
    }

    private void showNetException(final Context context, final String msg) {

        // The game is told of the failure only when the user taps the dialog's single button,
        // which sends loginResult(false, msg, null).
        AlertDialog dlg = new AlertDialog.Builder(context, R.style.simple_dialog)
                .setTitle("登录失败")
                .setMessage(msg)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InitService initService = (InitService) Api.getSystemServiceName("init");
                        initService.loginResult(false, msg, null);
                    }
                })
                .create();
        dlg.show();

    }

    private void startLoginActivity(Context context) {
        // This is the shared fallback for every failed or skipped path in this class.
        DLBaseLoginActivity.enterMainLoginActivity(context, true);
    }

    @Override
    public void update(EventMessage event) {
        Log.d(TAG,"登录服务收到消息: "+event.what);

        // Only the enter-game event is handled; every other event is logged and ignored.
        switch (event.what){
            case "com.seldalor.user_enter_game":
                DLLoginModel model = new DLLoginModel();
                // The check uses the current user's union account; a true result opens the
                // ask-bind screen on the init service's main activity, and failures are only
                // logged.
                model.checkBindTel(mUserInfo.getUnion_user_account(), new DLBaseLoginModel.OnBaseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if(result) {
                            InitService initService = (InitService) Api.getSystemServiceName("init");
                            DLAskBindActivity.actionStart(initService.getMainActivity());
                        }
                    }

                    @Override
                    public void onFail(Boolean object, int code, String msg) {
                        HmLogUtils.e("msg="+msg);
                    }
                });
                break;
        }
    }
}
