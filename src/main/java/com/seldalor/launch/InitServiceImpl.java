/*
 * Connects a host game to the SDK's internal services. It receives the host's application and
 * activity lifecycle calls and forwards each one to AssembleEnter, to the routed services behind
 * Api and to the ObserverManager event bus. It also turns host requests such as login, pay and
 * role uploads into calls on services looked up by name. Startup is a chain of asynchronous steps:
 * init starts the configuration requests, the mini-game support callback starts the switch
 * request, then come permissions, then activation, and only initSuccess marks the SDK initialized.
 * Results go back to the host through the UnionSdkCallback given to init. onApplicationAttach,
 * onApplicationCreate, onCreate and init must run in that order, because each later step reads the
 * application, SDK and device info, main activity and callback that earlier ones set.
 */
package com.seldalor.launch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldalor.addiction.api.AddictionService;
import com.seldalor.annotation.EventPoint;
import com.seldalor.base_api.base.AbsSdkGlobalAction;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkActivityResult;
import com.seldalor.common.bean.SdkDeviceInfo;
import com.seldalor.common.bean.SdkGameUrl;
import com.seldalor.common.bean.SdkInfo;
import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.common.bean.SdkPayInfo;
import com.seldalor.common.bean.SdkPermissionsResult;
import com.seldalor.common.bean.SdkSpiritInfo;
import com.seldalor.common.bean.SdkSwitchEntity;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.ActivityStack;
import com.seldalor.common.utils.AssetAddPathUtils;
import com.seldalor.common.utils.DeviceUtil;
import com.seldalor.common.utils.PermissionUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.common_utils.TimeUtil;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_logcatcol.LogCollector;
import com.seldalor.http_common.BHttpProxy;
import com.seldalor.launch.api.InitService;
import com.seldalor.launch.apputil.ApplicationListHelper;
import com.seldalor.launch.helper.AdidHelper;
import com.seldalor.launch.hook.HookRepairHelper;
import com.seldalor.launch.minigame.MiniGameHelper;
import com.seldalor.launch.minigame.interfaces.IMiniGame;
import com.seldalor.launch.minigame.interfaces.IMiniGameSupport;
import com.seldalor.launch.ui.PermissionHintFragment;
import com.seldalor.login.api.LoginService;
import com.seldalor.module_ad.api.AdService;
import com.seldalor.netmonitor.NetMonitor;
import com.seldalor.pay.api.PayService;
import com.seldalor.route.Api;
import com.seldalor.route.annotation.Service;
import com.seldalor.route.lifecycle.ServiceLifecycleWrapper;
import com.seldalor.sdk.api.UnionLoginResponse;
import com.seldalor.sdk.api.UnionPayInfo;
import com.seldalor.sdk.api.UnionSdkBridge;
import com.seldalor.sdk.api.UnionSdkCallback;
import com.seldalor.sdk.api.UnionUserInfo;
import com.seldalor.statistics.api.StatisticsService;
import com.seldalor.usercenter.api.UserCenterService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under the name "init", the same name the global logout action in onCreate passes to
 * Api.getSystemServiceName.
 */
@Service(name = "init")
public class InitServiceImpl extends ServiceLifecycleWrapper implements InitService, UnionSdkBridge {

    /**
     * Checked in onActivityResult: a RESULT_OK result with this code continues startup through
     * afterPermission instead of being broadcast.
     */
    private static final int PERMISSION_REQUEST_CODE = 2000;
    private Application mApplication;
    private Activity mActivity;
    private UnionSdkCallback mSdkCallback;
    private SdkInfo mSdkInfo;
    private SdkDeviceInfo mDeviceInfo;
    private SdkRoleInfo mRoleInfo;
    /**
     * Static, so every instance shares it. Only initSuccess sets it to true and nothing here
     * clears it; login() refuses to proceed while it is false.
     */
    public static boolean isInit = false;
    private UserCenterService userCenterService;
    /**
     * Reason for the next logout, set by the global logout action in onCreate. The value
     * "not_relogin" makes logout keep the stored account state, and logout resets the field to
     * empty either way, so a reason affects one logout only.
     */
    private String logoutMsg = "";
    /**
     * Stored by onOnceLogin and read by onLoginResponse, so it must be set before that call.
     */
    private SdkLoginResponse mLoginResponse;
    private String shareInfo;
    private SdkSpiritInfo spiritInfo;
    /**
     * Stays null when the switch request fails; the permission re-prompt interval then falls back
     * to 24.
     */
    private SdkSwitchEntity mSwitchEntity;

    /**
     * Set when login() is called before initialization finishes. autoCallLogin replays the login
     * once initSuccess has run and then clears it.
     */
    private boolean needAutoCallLogin = false;

    private IMiniGame mMiniGame;

    /**
     * Read from the XML flag in init. When true, initialization is reported as soon as the switch
     * request ends, and the permission prompt and activation move to login time.
     */
    private boolean mLoginRequestPermission = false;// 是不是登陆时请求权限


    /**
     * Starts startup but does not mark the SDK initialized itself. It reads mActivity and
     * mDeviceInfo, so onCreate and onApplicationAttach must already have run.
     */
    public void init(UnionSdkCallback callback) {
        ObserverManager.getInstance().notifyObserversOnce("dl_sdk_load_plugin_active_first", new EventMessage("dl_sdk_load_plugin_active_first"));
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_load_plugin_success", true));
        HookRepairHelper.repair(mActivity);
        AssembleEnter.share().init(mActivity);
        LogCollector logCollector = LogCollector.getInstance();
        logCollector.registerAssemble("https://game.sdk-platform.example/v1/game/sdk/checkDeviceDebug");
        NetMonitor netMonitor = NetMonitor.getInstance();
        String[] specialUrl = {
                "https://im.chat-platform.example/api/v1/user/sig",
                "https://hd.promo-platform.example/api/api/v1/couponAct/checkActGift"
        };
        netMonitor.registerAssemble("https://elog.sdk-platform.example/logs", specialUrl);
        // Read here, so canLoginRequestPermission returns false until init has run.
        mLoginRequestPermission = XmlUtil.getBooleanValue(mActivity, "toutiao_permission_on_login");
        // Stored before any request below so that every asynchronous result path can report
        // through it.
        mSdkCallback = callback;
        InitHttpHelper.requestOperatorsConfig(mActivity);//获取三大运营商 参数配置
        ApplicationListHelper.uploadDeviceAppInfo(mActivity); // 上传应用列表
        // On success, registers the hosts from the response's "content" object together with a
        // fixed default host map. A failure is ignored and nothing is registered here.
        InitHttpHelper.requestDomainInfo(new CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // Only the put calls can throw JSONException. If the response has no "content"
                // object, optJSONObject gives null and that null is passed on.
                try {
                    JSONObject jsonObj = jsonObject.optJSONObject("content");
                    JSONObject jsonHost = new JSONObject();
                    jsonHost.put("member", "https://member.sdk-platform.example/v2/");
                    jsonHost.put("pay", "https://pays.sdk-platform.example/v1/");
                    jsonHost.put("game", "https://game.sdk-platform.example/");
                    jsonHost.put("data", "https://data.sdk-platform.example/");
                    BHttpProxy.registerAssemble(jsonObj, jsonHost);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });

        // The mini-game object carries startup forward: the support passed to its init routes
        // onInitRequestSwitch to requestSdkSwitch, where permissions and activation follow.
        mMiniGame = MiniGameHelper.createMiniGame(mActivity, mSdkCallback);
        mMiniGame.init(new IMiniGameSupport() {
            @Override
            public void onInitRequestSwitch() {
                requestSdkSwitch();
            }
        });

        // 获取虚拟号
        InitHttpHelper.requestVirtualCode(new CommonCallback<String>() {
            @Override
            public void onSuccess(String vcode) {
                // mDeviceInfo comes from onApplicationAttach, which must have run before this
                // result arrives.
                mDeviceInfo.setVirtualCode(vcode);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
        // 获取分享参数
        InitHttpHelper.getShareInfo(new CommonCallback<String>() {
            @Override
            public void onSuccess(String shareInfo) {
                // Qualified with InitServiceImpl.this because the parameter has the same name as
                // the field.
                InitServiceImpl.this.shareInfo = shareInfo;
            }

            @Override
            public void onFailure(String msg) {

            }
        });

        // 在线客服
        spiritInfo = new SdkSpiritInfo();
        // Default links are set before the request, so spiritInfo holds links that openSpirit can
        // use even if the request fails or has not returned yet.
        spiritInfo.floatLink = "https://spirit.sdk-platform.example/myCenter/index.html#/sdkIndex";
        spiritInfo.vipLink = "https://m.sdk-platform.example/sdk/sdkPayment#/sdkVipRemind";
        InitHttpHelper.getSpiritInfo(new CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                spiritInfo.build(jsonObject);
            }

            @Override
            public void onFailure(String msg) {

            }
        });

        // Assigned only here, so exit and onLoginResponse need init to have run. The other methods
        // look the user-center service up themselves.
        userCenterService = (UserCenterService) Api.getSystemServiceName("user_center");
    }


    /**
     * Both outcomes continue to requestPermissionCus, so a failed switch request does not stall
     * startup. It only leaves mSwitchEntity null.
     */
    private void requestSdkSwitch() {
        InitHttpHelper.requestSdkSwitch(new CommonCallback<SdkSwitchEntity>() {
            @Override
            public void onSuccess(SdkSwitchEntity entity) {
                mSwitchEntity = entity;
                requestPermissionCus();
            }

            @Override
            public void onFailure(String msg) {
                requestPermissionCus();
                HmLogUtils.d("requestSdkSwitch onFailure: " + msg);
            }
        });
    }


    @Override
    public void login() {
        // Before initialization the call fails at once through loginResult. needAutoCallLogin then
        // makes autoCallLogin repeat it after initSuccess, unless the game is a mini game.
        if (!isInit) {
            needAutoCallLogin = true;
            HmLogUtils.e("未初始化");
            loginResult(false, "未初始化", null);
            return;
        }

        // A true return means the mini-game object handled login, so the normal flow is skipped.
        if (mMiniGame.onHookLogin()) {
            return;
        }

        // In permission-on-login mode the chain is prompt check, then activation, then
        // performLogin. Otherwise the login service is called directly.
        if (canLoginRequestPermission()) {
            requestPermission();
        } else {
            performLogin();
        }
    }

    private void performLogin() {
        LoginService loginService = (LoginService) Api.getSystemServiceName("login");
        loginService.login(mActivity);
    }

    public void exit() {
        // 游戏退出通知
        userCenterService.requestNotice(3);
    }

    @Override
    public void logout() {
        AssembleEnter.share().onLogout();
        //退出登录之后，如果权限弹框，不进行登录操作处理
        if (!TextUtils.equals(logoutMsg, "not_relogin")) {
            logoutMsg = "";
            // 记录退出登录状态
            PreferenceUtil.putBoolean(mActivity, "exit_login_statu", true);
            //清除账号，token
            PreferenceUtil.putString(mActivity, "currentAccount", "");
            PreferenceUtil.putString(mActivity, "currentAccountToken", "");
        }
        // Reset on both branches so that a reason applies to this logout only.
        logoutMsg = "";
        LoginService loginService = (LoginService) Api.getSystemServiceName("login");
        loginService.logout();
        ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.user_logout"));
        Api.onLogout();
        mSdkCallback.onLogoutResult();
    }


    @Override
    public void onLogout() {
        // Clears the role info set by uploadUserData and closes every activity held in
        // ActivityStack.
        mRoleInfo = null;
        ActivityStack.removeAllActivity();
    }

    /**
     * Copies the host's payment fields one to one into the SDK's own bean, then hands it to the
     * pay service together with the main activity.
     */
    public void pay(UnionPayInfo unionPayInfo) {
        SdkPayInfo payInfo = new SdkPayInfo();
        payInfo.setUser_id(unionPayInfo.getUser_id());
        payInfo.setOut_trade_no(unionPayInfo.getOut_trade_no());
        payInfo.setTotal_charge(unionPayInfo.getTotal_charge());
        payInfo.setAccess_token(unionPayInfo.getAccess_token());
        payInfo.setAsync_callback_url(unionPayInfo.getAsync_callback_url());
        payInfo.setProduct_id(unionPayInfo.getProduct_id());
        payInfo.setProduct_name(unionPayInfo.getProduct_name());
        payInfo.setProduct_amount(unionPayInfo.getProduct_amount());
        payInfo.setProduct_desc(unionPayInfo.getProduct_desc());
        payInfo.setRate(unionPayInfo.getRate());
        payInfo.setRole_id(unionPayInfo.getRole_id());
        payInfo.setRole_name(unionPayInfo.getRole_name());
        payInfo.setServer_id(unionPayInfo.getServer_id());
        payInfo.setExtend(unionPayInfo.getExtend());
        payInfo.setUnion_extend(unionPayInfo.getUnion_extend());
        payInfo.setCurrency_code(unionPayInfo.getCurrency_code());
        payInfo.setPay_type(unionPayInfo.getPay_type());

        PayService payService = (PayService) Api.getSystemServiceName("pay");
        payService.pay(mActivity, payInfo);
    }

    @Override
    public void payResult(boolean status, String msg) {
        mSdkCallback.onPayResult(status, msg);
    }

    /**
     * Adds gameName to the caller's own JSON object before the login check, so params is changed
     * even when the method returns early.
     */
    public void uploadUserData(JSONObject params) {
        try {
            params.put("gameName", mSdkInfo.getAppName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoginService loginService = (LoginService) Api.getSystemServiceName("login");
        SdkUserInfo userInfo = loginService.getUserInfo();
        // Without a logged-in user nothing is uploaded, not even to statistics.
        if (userInfo == null) {
            HmLogUtils.e("没有登录！！！");
            return;
        }

        AssembleEnter.share().uploadUserData(params);

        HmLogUtils.d("uploadUserData：" + params.toString());
        // Built only after the login check; its action code selects the user-center event name.
        mRoleInfo = SdkRoleInfo.build(params);
        UserCenterService userCenterService = (UserCenterService) Api.getSystemServiceName("user_center");
        // Action codes 1, 2, 3, 5 and 17 map to user-center events. Any other code sends nothing
        // to the user center but still reaches statistics below. For example, action 3 is uploaded
        // as "upload_role".
        switch (mRoleInfo.getAction()) {
            case 1://进入游戏
                // Entering the game also posts the enter-game event and requests notice 6.
                userCenterService.uploadRoleData("enter_server", params);
                HmLogUtils.d("发送进服事件");
                ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.user_enter_game"));
                // 进入游戏界面请求公告
                userCenterService.requestNotice(6);
                break;
            case 2://创建角色
                userCenterService.uploadRoleData("create_role", params);
                break;
            case 3://升级
                userCenterService.uploadRoleData("upload_role", params);
                break;
            case 5://修改角色名
                userCenterService.uploadRoleData("change_role_name", params);
                break;
            case 17://微信小游戏达到指定进度
                userCenterService.uploadRoleData("mini_game_pass", params);
                break;
        }

        StatisticsService statisticsService = (StatisticsService) Api.getSystemServiceName("statistics");
        statisticsService.uploadUserData(mRoleInfo);

    }

    /**
     * Must run before the other entry points: it creates mSdkInfo and mDeviceInfo and stores the
     * application that onApplicationCreate and getAdId use.
     */
    public void onApplicationAttach(Application application) {
        AssembleEnter.share().onApplicationCreate(application);
        // The event bus gets the application before this method posts its first event.
        ObserverManager.getInstance().setApplication(application);

        mApplication = application;
        mSdkInfo = new SdkInfo(application);
        mDeviceInfo = new SdkDeviceInfo(application);
        Api.onServiceApplicationAttach(application);

        ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.onApplicationAttach"));
    }

    public void onApplicationCreate() {

        Api.onServiceApplicationCreate();

        ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.onApplicationCreate"));
        // Needs mApplication from onApplicationAttach. Start and stop are reported as foreground
        // and background only for the main activity; every other activity fails the comparison.
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // mActivity is set in onCreate; until then it is null and no activity matches.
                if (activity == mActivity) {//在onStart中上传前台行为
                    AssembleEnter.share().onAppForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            private boolean checkCanResumeFocus(Activity activity) {
                try {
                    if (!TextUtils.equals(activity.getComponentName().getClassName(), "com.seldalor.sdk.dynamic.DLProxyActivity")) {
                        return false;
                    }
                    Class baseProxyActivityClass = Class.forName(activity.getComponentName().getClassName());
                    Field field = baseProxyActivityClass.getDeclaredField("mRemoteActivity");
                    field.setAccessible(true);
                    Activity mRemoteActivity = (Activity) field.get(activity);
                    boolean isPayActivity = TextUtils.equals(mRemoteActivity.getClass().getName(), "com.seldalor.pay.PayActivity");
                    return !isPayActivity;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            private void setResumeFocus(Activity activity) {
                try {
                    Method onResume = Activity.class.getDeclaredMethod("onResume");
                    onResume.setAccessible(true);
                    onResume.invoke(mActivity);
                    mActivity.onWindowFocusChanged(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity == mActivity) {
                    AssembleEnter.share().onAppBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                HmLogUtils.d("onActivityDestroyed " + activity.getComponentName());
            }
        });
    }

    /**
     * Stores the host's main activity, which most later calls use. The global action is registered
     * before AssembleEnter, the routed services and the create event hear about creation.
     */
    public void onCreate(Activity activity) {
        mActivity = activity;
        BaseSdkInfo.getInstance().registerAssemble(new AbsSdkGlobalAction() {
            @Override
            public void logout(String msg) {
                // The reason is stored first because logout reads logoutMsg when it runs.
                logoutMsg = msg;
                InitService initService = (InitService) Api.getSystemServiceName("init");
                initService.logout();
            }

            @Override
            public String getShareInfo() {
                return shareInfo;
            }

            @Override
            public String getSdkVersion() {
                return "10.401";
            }

            @Override
            public String getVirtualCode() {
                return mDeviceInfo.getVirtualCode();
            }

            @Override
            public String getSdkType() {
                return String.valueOf(2);
            }

            @Override
            public String getParamExtra() {
                return DeviceUtil.getExtra();
            }

            @Override
            public String getAdId() {
                // A non-empty custom ad id also replaces the union channel in mSdkInfo, so every
                // call can change the channel. An empty result leaves the channel as it was and is
                // returned unchanged.
                String customAdId = AdidHelper.getCustomAdId(mApplication.getApplicationContext());
                if (!TextUtils.isEmpty(customAdId)) {//优先使用adid作为渠道号
                    mSdkInfo.setUnionChannel(customAdId);
                }

                return customAdId;
            }
        });

        AssembleEnter.share().onCreate(activity);

        Api.onServiceCreate(activity);
        ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.onCreate"));

        // Reports foreground right after creation, separately from the lifecycle callback's report
        // on start.
        AssembleEnter.share().onAppForeground();
    }


    /**
     * Every lifecycle forwarder below keeps the same order: AssembleEnter with the main activity,
     * then the routed services, then the matching event. This one first adds the asset path on
     * every resume.
     */
    public void onResume() {

        AssetAddPathUtils.addAssetPath(mActivity);

        AssembleEnter.share().onResume(mActivity);

        Api.onServiceResume();
        ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.onResume"));


    }

    public void onPause() {
        AssembleEnter.share().onPause(mActivity);

        Api.onServicePause();
        ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.onPause"));
    }

    public void onRestart() {
        AssembleEnter.share().onRestart(mActivity);

        Api.onServiceRestart();
        ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.onRestart"));
    }

    public void onStart() {
        AssembleEnter.share().onStart(mActivity);

        Api.onServiceStart();
        ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.onStart"));

    }

    public void onStop() {
        AssembleEnter.share().onStop(mActivity);

        Api.onServiceStop();
        ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.onStop"));
    }


    public void onDestroy() {
        AssembleEnter.share().onDestroy(mActivity);

        Api.onServiceDestroy();
        ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.onDestroy"));
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AssembleEnter.share().onActivityResult(requestCode, resultCode, data);

        Api.onServiceActivityResult(requestCode, resultCode, data);
        // A successful permission result continues startup and returns early, so observers never
        // get the activity-result event for it, though AssembleEnter and the services above still
        // do. Any other code or result is broadcast.
        if ((requestCode == PERMISSION_REQUEST_CODE) && (resultCode == Activity.RESULT_OK)) {
            afterPermission();
            return;
        }
        EventMessage message = new EventMessage("com.seldalor.onActivityResult", new SdkActivityResult(requestCode, resultCode, data));
        ObserverManager.getInstance().notifyObservers(message);
    }

    /**
     * Forwarded without filtering: the permission-result event is posted for every request code.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AssembleEnter.share().onRequestPermissionsResult(requestCode, permissions, grantResults);

        Api.onServiceRequestPermissionsResult(requestCode, permissions, grantResults);
        EventMessage message = new EventMessage("com.seldalor.onPermissionResult",
                new SdkPermissionsResult(requestCode, permissions, grantResults));
        ObserverManager.getInstance().notifyObservers(message);
    }

    @Override
    public void onAdVideoResult(boolean status, String msg) {
        mSdkCallback.onAdResult(status, msg);
    }

    /**
     * In permission-on-login mode, initialization succeeds at once and any pending login is
     * replayed. Otherwise the permission check runs now and activation follows it.
     */
    private void requestPermissionCus() {
        if (canLoginRequestPermission()) {
            // initSuccess runs before autoCallLogin so that login() sees isInit set and proceeds
            // instead of failing and re-arming the flag.
            initSuccess("初始化默认成功");// 自定义权限登录时获取
            autoCallLogin();
        } else {
            requestPermission();
        }
    }

    private void autoCallLogin() {
        // Mini games never trigger the replayed login.
        if (needAutoCallLogin && !mMiniGame.isMiniGame()) {//小游戏无需触发登录过程
            login();
            // Cleared after login() returns, so a pending login is replayed once.
            needAutoCallLogin = false;
        }
    }

    /**
     * android 6.0+ 动态权限的处理
     *
     * @return 是否需要申请动态权限
     */
    private boolean requestPermission() {
        // Storage read and write are requested unless close_sdcard_request is set, and phone state
        // unless close_imei_request is set. With neither flag set, the array holds three
        // permissions.
        String[] permissions;
        boolean closeImeiRequest = XmlUtil.getBooleanValue(mActivity, "close_imei_request");
        boolean closeSdcardRequest = XmlUtil.getBooleanValue(mActivity, "close_sdcard_request");
        ArrayList<String> requestPermissions = new ArrayList<>();
        if (!closeSdcardRequest) {
            requestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!closeImeiRequest) {
            requestPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        permissions = requestPermissions.toArray(new String[0]);
        HmLogUtils.w("permission request v2");
        // When a prompt is needed, the hint fragment is shown and afterPermission is not called
        // here. Otherwise startup continues at once.
        if (checkNeedRequestPermissionV2(permissions)) {
            PermissionHintFragment.actionStartAllowLossState(mActivity.getFragmentManager(), permissions, true);
            return true;
        } else {
            afterPermission();
            return false;
        }
    }


    /**
     * Answers no if every permission is granted or both never-ask flags are stored. Answers yes if
     * no refusal time is stored. Otherwise it answers yes only once the interval has passed since
     * the stored time.
     */
    private boolean checkNeedRequestPermissionV2(String[] permissions) {
        if (PermissionUtil.checkPermissions(mActivity, permissions)) {//有所权限都同意了
            return false;
        }

        // Both flags must be set; one never-ask flag alone still allows a prompt.
        if (checkNeverRequestReadPhoneStatePermission() && checkNeverRequestStoragePermission()) {//用户勾选了不再询问
            return false;
        }

        // The time is stored as a string, and the default "-1" means no refusal was recorded. A
        // non-numeric stored value makes Long.parseLong throw NumberFormatException.
        long lastRequestTime = Long.parseLong(PreferenceUtil.getString(mActivity, "dlhm_refuse_permission_time", "-1"));
        if (lastRequestTime == -1) {//没有拒绝记录
            return true;
        }

        long currTime = TimeUtil.unixTime();
        int interval = 24;
        // Uses the server's interval whenever the switch request succeeded, even if that value is
        // 0.
        if (getSwitchEntity() != null) {
            interval = getSwitchEntity().req_permission_interval;
        }
        HmLogUtils.w("req_permission_interval:" + interval);

        // The interval is multiplied by 3600 before comparing. With interval 24 the gap must reach
        // 86400: a refusal stored at 1000 and a current time of 50000 give 49000, so no prompt. An
        // interval of 0 allows a prompt on every call.
        return currTime - lastRequestTime >= (60 * 60 * interval);
    }

    private boolean checkNeedRequestPermissionV1(String[] permissions) {
        if (PermissionUtil.checkPermissions(mActivity, permissions)) {//有所权限都同意了
            return false;
        }

        if (checkNeverRequestReadPhoneStatePermission() && checkNeverRequestStoragePermission()) {//用户勾选了不再询问
            return false;
        }

        return true;
    }

    private boolean checkNeverRequestReadPhoneStatePermission() {
        // Both never-ask flags default to false when nothing is stored.
        return PreferenceUtil.getBoolean(mActivity, "dlhm_read_phone_state_never_request", false);
    }

    private boolean checkNeverRequestStoragePermission() {
        return PreferenceUtil.getBoolean(mActivity, "dlhm_storage_never_request", false);
    }

    @Override
    public void afterPermission() {
        active();
        //上报激活
        StatisticsService statisticsService = (StatisticsService) Api.getSystemServiceName("statistics");
        statisticsService.active();

    }

    @Override
    public boolean onInitOpenGameRw() {
        return mMiniGame.onInitOpenGameRw();
    }

    @Override
    public boolean showMiniGameList() {
        return mMiniGame.showMiniGameIcon();
    }

    /**
     * The only place isInit becomes true. The host learns of success through onInitResult with the
     * given message.
     */
    private void initSuccess(String msg) {
        isInit = true;
        mSdkCallback.onInitResult(true, msg);

    }

    /**
     * Posts the activation event, then calls the activation endpoint. On success,
     * permission-on-login mode goes straight to performLogin, since initialization was already
     * reported. Otherwise it reports initialization with the server's string and replays a pending
     * login.
     */
    private void active() {
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_load_plugin_active", true));
        //系统激活
        InitHttpHelper.activate(new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HmLogUtils.d("sdk激活成功");
                // 如果登录时权限必要依赖。处理逻辑
                if (canLoginRequestPermission()) {
                    performLogin();
                } else {
                    initSuccess(s);
                    autoCallLogin();
                }
            }

            @Override
            public void onFailure(String s) {
                // Each failure schedules the whole activation again after one second, event post
                // included, with no limit on attempts here.
                HmLogUtils.e("sdk激活失败：" + s);
                // 一秒后重试激活
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        active();
                    }
                }, 1000L);
            }
        });
    }


    /**
     * These getters hand out the stored objects directly, and each is null until the step that
     * sets it has run.
     */
    @Override
    public SdkDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    @Override
    public SdkInfo getSdkInfo() {
        return mSdkInfo;
    }

    @Override
    public SdkRoleInfo getRoleInfo() {
        return mRoleInfo;
    }

    @Override
    public SdkSwitchEntity getSwitchEntity() {
        return mSwitchEntity;
    }

    @Override
    public String getShareInfo() {
        return shareInfo;
    }

    @Override
    public SdkSpiritInfo getSpiritInfo() {
        return spiritInfo;
    }

    @Override
    public Activity getMainActivity() {
        return mActivity;
    }

    @Override
    public Application getApplication() {
        return mApplication;
    }

    @EventPoint(event = "dl_sdk_first_login_success", timelyHandler = true)
    @Override
    public void loginResult(boolean status, String msg, SdkLoginResponse response) {
        // On success, the SDK response goes to Api.onOnceLogin and is copied field by field into
        // the host's response type. On failure the host gets null. The first-login event is posted
        // after either outcome, with the value true.
        if (status) {
            Api.onOnceLogin(response);
            UnionLoginResponse unionLoginResponse = new UnionLoginResponse();
            unionLoginResponse.setAuthorizeCode(response.getAuthorizeCode());
            unionLoginResponse.setUnionUserAccount(response.getUnionUserAccount());
            unionLoginResponse.setUserShowName(response.getUserShowName());
            unionLoginResponse.setNewUser(response.isNewUser());
            unionLoginResponse.setUnionUserId(response.getUnionUserId());
            unionLoginResponse.setPlatUserId(response.getPlatUserId());

            mSdkCallback.onLoginResult(status, msg, unionLoginResponse);

        } else {
            mSdkCallback.onLoginResult(status, msg, null);
        }

        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_first_login_success", true));
    }

    @EventPoint(event = "dl_sdk_second_login_success", timelyHandler = true)
    public void onLoginResponse(UnionUserInfo unionUserInfo) {

        // Merges the host's user info with mLoginResponse and mSdkInfo on the UI thread. The
        // result then goes to the login service, the second-login event, notice request 4 and
        // AssembleEnter.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkUserInfo sdkUserInfo = new SdkUserInfo();
                sdkUserInfo.setUnion_user_id(unionUserInfo.getUnion_user_id());
                sdkUserInfo.setAccess_token(unionUserInfo.getAccess_token());
                sdkUserInfo.setUnion_realname_type(unionUserInfo.getUnion_realname_type());
                sdkUserInfo.setPlatform_user_id(mLoginResponse.getPlatUserId());
                sdkUserInfo.setUnion_user_account(mLoginResponse.getUserShowName());
                sdkUserInfo.setUnion_app_id(mSdkInfo.getUnionAppId());
                sdkUserInfo.setUnion_channel(mSdkInfo.getUnionChannel());
                LoginService loginService = (LoginService) Api.getSystemServiceName("login");
                loginService.onLoginResponse(sdkUserInfo);
                ObserverManager.getInstance().notifyObservers(new EventMessage("com.seldalor.user_second_login"));
                userCenterService.requestNotice(4);

                AssembleEnter.share().onLoginRep(sdkUserInfo);
            }
        });
        // Posted on the calling thread right after the Runnable is handed to ThreadUtil, without
        // waiting for it to run.
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_second_login_success", true));
    }

    public void handleExtraEvent(Activity act, String event, String[] params) {
        HmLogUtils.d("handleExtraEvent==>" + event);
        // event must be non-null because equals is called on it. Names other than the two handled
        // here are only logged.
        if (event.equals("openMiniGame")) {
            mMiniGame.openMiniGame(act, params);
        } else if (event.equals("openSpirit")) {
            openSpirit(act);
        }
    }

    private void openSpirit(Activity activity) {
        UserCenterService userCenterService = (UserCenterService) Api.getSystemServiceName("user_center");
        // Opens the user center with the float link, which holds the default set in init until the
        // spirit request fills it in.
        userCenterService.showUserCenterDialog(activity, spiritInfo.floatLink);
    }

    @Override
    public void onOnceLogin(SdkLoginResponse response) {
        mLoginResponse = response;
    }

    @Override
    public void onExitGame() {
        mSdkCallback.onExitGame();
    }

    @Override
    public void onOpenMiniGameResult(int reqType) {
        mMiniGame.onOpenMiniGameResult(reqType);
    }

    @Override
    public void openMiniGame(String level, String extra) {
        // Only the level is passed on, as the single element of params.
        mMiniGame.openMiniGame(mActivity, new String[]{level});
    }

    @Override
    public boolean showMiniGameIcon() {
        return mMiniGame.showMiniGameIcon();
    }

    public void openRealName() {
        HmLogUtils.d("openRealName from cp");
        AddictionService addictionService = (AddictionService) Api.getSystemServiceName("addiction");
        addictionService.strikeAddiction();
    }

    public void openAd() {
        AdService adService = (AdService) Api.getSystemServiceName("ad_service");
        adService.showAd("");
    }

    @Override
    public void onRealNameResult(boolean status, String extra) {
        // The mini game is told first, so it still gets the result if the host callback throws.
        mMiniGame.onRealNameFinish(status, extra);
        try {
            HmLogUtils.d("onRealNameResult -> " + status + ", jsonStr " + extra);
            mSdkCallback.onRealNameResult(status, extra);
        } catch (Throwable e) {
            // A NoSuchMethodError means the host's callback has no such method; it is logged and
            // ignored. Any other Throwable is printed and also swallowed.
            if (e instanceof NoSuchMethodError) {
                HmLogUtils.d("旧版本宿主没有这个方法, 忽略, catch住不影响热更");
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public SdkGameUrl getSdkGameUrl() {
        return mMiniGame.getGameUrl();
    }

    /**
     * Returns the XML flag read in init, so it is false before init runs.
     */
    private boolean canLoginRequestPermission() {
        return mLoginRequestPermission;
    }
}
