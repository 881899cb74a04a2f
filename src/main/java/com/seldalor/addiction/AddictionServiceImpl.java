/*
 * Connects the SDK's anti-addiction and real-name checks to AddictionProvider and decides when the
 * SDK's own verification flow is active: at application attach, at first login, or on entering the
 * game. Attach reads the custom flag and addiction type from XmlUtil config, lets a saved
 * "has_real_named" preference override the custom flag, and registers the flow. Login and the
 * "user_enter_game" event are handled differently when enter-server mode is on. That event arrives
 * through ObserverManager only between onServiceCreate and onServiceDestroy. One shared callback
 * forwards real-name results to the init and statistics services.
 */
package com.seldalor.addiction;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.seldalor.addiction.api.AddictionService;
import com.seldalor.base_api.addiction.IAddictionCallback;
import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.common.bean.SdkSwitchEntity;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.IObserver;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_addiction.AddictionProvider;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.route.annotation.Service;
import com.seldalor.route.lifecycle.ServiceLifecycleWrapper;
import com.seldalor.statistics.api.StatisticsService;

import org.json.JSONException;
import org.json.JSONObject;

@Service(name = "addiction")
public class AddictionServiceImpl extends ServiceLifecycleWrapper implements AddictionService, IObserver {

    private static final String SDK_ADDICTION_TYPE = "SDK_ADDICTION_TYPE";
    private static final String USER_CUSTOM_ADDICTION = "USER_CUSTOM_ADDICTION";
    private static final String ADDICTION_TYPE_DEFAULT = "0";
    private static final String ADDICTION_TYPE_ENTER_SERVER = "1";

    private String mAddictionType = ADDICTION_TYPE_DEFAULT;
    private boolean useCustomAddiction;
    /**
     * Sticky: once any requestIndulge call passes isServerCall=true, this stays true for the life
     * of the instance.
     */
    private boolean isFirstPay;
    private Context mContext;

    @Override
    public void onServiceApplicationCreate() {
        super.onServiceApplicationCreate();
    }

    @Override
    public void onServiceApplicationAttach(Application application) {
        super.onServiceApplicationAttach(application);
        mContext = application.getApplicationContext();
        useCustomAddiction = XmlUtil.getBooleanValue(application.getApplicationContext(), USER_CUSTOM_ADDICTION);
        mAddictionType = XmlUtil.getStringValue(application.getApplicationContext(), SDK_ADDICTION_TYPE);
        if (TextUtils.isEmpty(mAddictionType)) {
            mAddictionType = ADDICTION_TYPE_DEFAULT;
        }
        HmLogUtils.d("useCustomAddiction->" + useCustomAddiction + ", mAddictionType->" + mAddictionType);

        if (PreferenceUtil.getBoolean(application.getApplicationContext(), "has_real_named")){
            useCustomAddiction = false;
        }

        // Custom mode disables the SDK flow, so with useCustomAddiction=true this registers with
        // false.
        registerAddictionAssemble(!useCustomAddiction);

        // 实名pending提示地址
        AddictionProvider.getInstance().setRealNameIngUrl("https://spirit.game-sdk.example/myNotice/index.html#/antiResultTips?anti_type=1");
        // 实名错误提示
        AddictionProvider.getInstance().setRealNameFailUrl("https://spirit.game-sdk.example/myNotice/index.html#/antiResultTips?anti_type=0");
    }

    @Override
    public void onOnceLogin(SdkLoginResponse sdkLoginResponse) {
        super.onOnceLogin(sdkLoginResponse);
        // In enter-server mode the flow is registered as not the SDK one at login, so verification
        // is deferred until the enter-game event strikes it.
        if (addictionEnterServer()) {
            HmLogUtils.d("进服触发防沉迷");
            registerAddictionAssemble(false);
            AddictionProvider.getInstance().setFuzzyBackground(true);
        }
    }

    private IAddictionCallback addictionCallback;

    @Override
    public void onServiceCreate(Activity activity) {
        super.onServiceCreate(activity);
        ObserverManager.getInstance().registerObserver(this);
    }

    @Override
    public void onServiceDestroy() {
        super.onServiceDestroy();
        ObserverManager.getInstance().removeObserver(this);
    }

    private void registerAddictionAssemble(boolean useSdkAddiction) {
        if (addictionCallback == null) {
            addictionCallback = new IAddictionCallback() {
                @Override
                public void onResult(boolean success, int age, String message) {
                    // Services are looked up when the result arrives, not when the callback is
                    // built.
                    InitService initService = (InitService) Api.getSystemServiceName("init");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Only the age is sent on, so the init service receives a string such as
                        // {"age":18}.
                        jsonObject.put("age", age);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    initService.onRealNameResult(success, jsonObject.toString());
                    StatisticsService statisticsService = (StatisticsService) Api.getSystemServiceName("statistics");
                    statisticsService.onRealName(success);
                }
            };
        }
        AddictionProvider.getInstance().registerAssemble(useSdkAddiction, "https://member.game-sdk.example/v2/oauth/userAntiCheck",
                "https://spirit.game-sdk.example/myCenter/index.html#/sdkAntiAddiction?show_model=0&no_theme=0", addictionCallback);
    }

    @Override
    public void onRealNameCallback(boolean success, String age) {
        AddictionProvider.getInstance().onRealNameCallback(success, age);
    }

    @Override
    public boolean isForceWallow() {
        return AddictionProvider.getInstance().isForceWallow();
    }

    @Override
    public void openRealName(String from) {
        AddictionProvider.getInstance().openRealNameUI(from);
    }

    @Override
    public void requestIndulge(boolean showTip, boolean isOnLogin, boolean isServerCall) {
        // Example: calls with isServerCall true then false leave isFirstPay true, because the flag
        // is only updated while it is still false.
        if (!isFirstPay) {
            isFirstPay = isServerCall;
        }
        AddictionProvider.getInstance().requestIndulge(showTip, isOnLogin, isServerCall);
    }

    @Override
    public boolean noRealNameCanPay() {
        // Both must hold: the provider must allow paying without a real name, and no
        // server-triggered indulge request may have occurred yet.
        return AddictionProvider.getInstance().noRealNameCanPay() && !isFirstPay;
    }

    @Override
    public void socketRealNameResult(int forceType) {
        HmLogUtils.d("socketRealNameResult==>" + forceType);
        AddictionProvider.getInstance().socketRealNameResult(forceType);
    }

    @Override
    public void strikeAddiction() {
        AddictionProvider.getInstance().strikeAddiction();
    }

    @Override
    public void update(EventMessage eventMessage) {
        switch (eventMessage.what) {
            case "com.seldalor.user_enter_game":
                // 进服游戏需要弹窗实名认证
                HmLogUtils.d("AddictionServiceImpl EVENT_ON_ENTER_GAME");
                // Enter-server mode triggers verification now; otherwise custom mode saves
                // "has_real_named" and switches to the SDK flow for the rest of the session.
                if (addictionEnterServer()) {
                    AddictionProvider.getInstance().strikeAddiction();
                } else {
                    if (useCustomAddiction) {
                        HmLogUtils.d("AddictionProvider onResult useCustomAddiction");
                        PreferenceUtil.putBoolean(mContext, "has_real_named", true);
                        AddictionProvider.getInstance().registerAssemble(true, "https://member.game-sdk.example/v2/oauth/userAntiCheck",
                                "https://spirit.game-sdk.example/myCenter/index.html#/sdkAntiAddiction?show_model=0&no_theme=0", addictionCallback);
                    }
                }
                break;
        }
    }

    private boolean addictionEnterServer() {
        InitService initService = (InitService) Api.getSystemServiceName("init");
        SdkSwitchEntity switchEntity = initService.getSwitchEntity();
        // 防沉迷类型后台开启互斥
        if (switchEntity != null && switchEntity.addiction_type == 1) {
            return false;
        }
        return TextUtils.equals(mAddictionType, ADDICTION_TYPE_ENTER_SERVER);
    }
}
