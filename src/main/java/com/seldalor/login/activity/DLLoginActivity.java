/*
 * Runs the login entry screen, which offers phone, account, QQ, WeChat and tourist login, all
 * gated by an agreement checkbox. init picks which entries to show from config values and stored
 * accounts, and fires first-open analytics once. initListener wires the buttons. Tourist and
 * third-party logins go through the view model, and its results come back through the two
 * observers in initObserver, ending in parserLogin. The static isHideCloseView, set by
 * actionStart, controls the close icon and the close behaviour. loginType, set by the click
 * handlers, decides how loginObserver builds the user info.
 */
package com.seldalor.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.seldalor.annotation.EventPoint;
import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.launch.api.InitService;
import com.seldalor.login.LoginHelper;
import com.seldalor.login.LoginUserDao;
import com.seldalor.login.R;
import com.seldalor.login.model.DLLoginModel;
import com.seldalor.login.qq.QQLoginManager;
import com.seldalor.login.vm.DLLoginViewModel;
import com.seldalor.login.wx.WXLoginManager;
import com.seldalor.route.Api;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.support.observer.Observer;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Description:登录入口页面
 */
public class DLLoginActivity extends DLBaseLoginActivity<DLLoginModel, DLLoginViewModel> {

    /**
     * Preference key that records whether this screen has been opened before; it defaults to true
     * when absent.
     */
    private static final String IS_FIRST_OPEN_LOGIN = "is_first_open_login";
    /**
     * Static, so it is shared by every instance; actionStart sets it before launching, init and
     * interceptCloseEvent read it, and the forgot-password screen passes it back.
     */
    public static boolean isHideCloseView = true;

    private CheckBox mDlhmArgeeCheck;
    private LinearLayout mDlhmThirdLoginRoot;
    private QQLoginManager mQQLoginUtil;
    private WXLoginManager mWXLoginUtil;
    /**
     * Stays 0 until a tourist, QQ or WeChat click handler sets it; getLoginType returns it.
     */
    private int loginType;//登录方式   1：游客   3：qq  4：微信
    /**
     * Carries the tourist registration result from touristLoginObserver to loginObserver.
     */
    private SdkLoginUserInfo mUserInfo;
    /**
     * The flag goes into the static field because the DLIntent built here carries no extras; the
     * new instance reads it in init.
     */
    public static void actionStart(Context context, boolean isHideClose) {
        isHideCloseView = isHideClose;
        DLIntent dlIntent = new DLIntent(DLLoginActivity.class);
        DLPluginManager.getInstance().startPluginActivity(context, dlIntent);
    }

    @Override
    protected int getLoginType() {
        return loginType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlhm_activity_login;
    }

    @EventPoint(event ="dl_sdk_choose_login_type_pager_all")
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        String qq_appid = XmlUtil.getStringValue(mProxyActivity, "qq_appid");
        String wx_appid = XmlUtil.getStringValue(mProxyActivity, "wx_appid");
        boolean showQq = false;
        boolean showWx = false;
        // A provider entry appears only when its app id is non-empty and not "0", and the shared
        // container appears if either does. For example, qq_appid "0" with a real wx_appid shows
        // the container and the WeChat button only.
        if (!TextUtils.isEmpty(qq_appid) && !TextUtils.equals(qq_appid, "0")) {
            showQq = true;
        }
        if (!TextUtils.isEmpty(wx_appid) && !TextUtils.equals(wx_appid, "0")) {
            showWx = true;
        }
        if (showQq || showWx) {
            findViewById(R.id.dlhm_third_login_base).setVisibility(View.VISIBLE);
        }
        if (showQq) {
            findViewById(R.id.dlhm_login_qq).setVisibility(View.VISIBLE);
        }
        if (showWx) {
            findViewById(R.id.dlhm_login_wx).setVisibility(View.VISIBLE);
        }
        mDlhmArgeeCheck = findViewById(R.id.dlhm_agreement_check);
        mDlhmThirdLoginRoot = findViewById(R.id.dlhm_third_login_root);
        if (isHideCloseView) {
            findViewById(R.id.dlhm_iv_close).setVisibility(View.GONE);
        }

        LoginUserDao dao = new LoginUserDao(that.getApplicationContext());
        boolean isHadUser = dao.hasUser();
        boolean isHadTourist = dao.getTouristAccount() != null;
        // The tourist entry is visible only when no tourist account is stored. When one exists,
        // the else branch's condition also requires !isHadTourist, so the entry always ends up
        // INVISIBLE and still keeps its space.
        if (!isHadTourist) {
            findViewById(R.id.dlhm_tourist_login).setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.equals(XmlUtil.getStringValue(DLLoginActivity.this.mProxyActivity, "OPEN_VISITOR_LOGIN_ENTRANCE"), "1") && !isHadTourist) {
                findViewById(R.id.dlhm_tourist_login).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dlhm_tourist_login).setVisibility(View.INVISIBLE);
            }
        }

        // The flag is cleared immediately, so this block runs only on the first open. The event
        // suffix is _1/_0 for any stored user, then _1/_0 for a tourist account, e.g. a user but
        // no tourist gives "dl_sdk_first_in_game_account_status_1_0".
        if (PreferenceUtil.getBoolean(mProxyActivity, IS_FIRST_OPEN_LOGIN, true)) {
            PreferenceUtil.putBoolean(mProxyActivity, IS_FIRST_OPEN_LOGIN, false);
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_first", ""));

            String status = isHadUser ? "_1" : "_0";
            String status2 = !isHadTourist ? "_0" : "_1";
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_first_in_game_account_status" + status + status2, ""));
        }

        // Restores the agreement state kept in LoginHelper; the checkbox listener writes every
        // change back to the same flag.
        mDlhmArgeeCheck.setChecked(LoginHelper.getInstance().isAgreeChecked());

        // Tapping the surrounding row flips the checkbox, which also fires its change listener.
        this.findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DLLoginActivity.this.mDlhmArgeeCheck.setChecked(!DLLoginActivity.this.mDlhmArgeeCheck.isChecked());
            }
        });
        // Sent on every init, unlike the first-open events above.
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_all", ""));
    }

    @Override
    protected boolean interceptCloseEvent() {
        // With the close icon hidden, this returns false and leaves closing to the default
        // handling. Otherwise it finishes without a transition animation, calls login on the
        // "init" service and returns true.
        if (isHideCloseView) {
            return false;
        } else {
            finish();
            that.overridePendingTransition(0, 0);
            InitService InitModule = (InitService) Api.getSystemServiceName("init");
            InitModule.login();
            return true;
        }
    }

    @Override
    protected void initObserver() {
        // The registered tourist is marked as a new user, kept in mUserInfo and passed to login;
        // the login response then arrives at loginObserver.
        mViewModel.touristLoginObserver.observe(this, new Observer<SdkLoginUserInfo>() {
            @Override
            public void onChanged(SdkLoginUserInfo userInfo) {
                mUserInfo = userInfo;
                mUserInfo.setNewUser(true);
                mViewModel.login(userInfo);
            }
        });

        mViewModel.loginObserver.observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                // For any type other than 1, such as QQ (3) or WeChat (4), a fresh user info with
                // an empty account replaces whatever was stored, so only tourist logins pass a
                // real account to parserLogin.
                if (getLoginType() != 1) {
                    mUserInfo = new SdkLoginUserInfo();
                    mUserInfo.setUserAccount("");
                }
                parserLogin(jsonObject, mUserInfo);
            }
        });
    }

    @Override
    protected void initListener() {
        // 手机登录
        findViewById(R.id.dlhm_phone_login).setOnClickListener(new View.OnClickListener() {
            @EventPoint(event = "dl_sdk_choose_login_type_pager_to_phone_login")
            public void onClick(View view) {
                // Navigation and finishing happen only after agreement, but the analytics event
                // below is sent either way.
                if (checkArgeeAuth()) {
                    DLPhoneLoginActivity.actionStart(that);
                    finish();
                }
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_to_phone_login", ""));
            }
        });

        // 账号登录
        findViewById(R.id.dlhm_account_login).setOnClickListener(new View.OnClickListener() {
            @EventPoint(event = "dl_sdk_choose_login_type_pager_to_account_login")
            public void onClick(View view) {
                if (checkArgeeAuth()) {
                    DLAccountLoginActivity.actionStart(that);
                    finish();
                }
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_to_account_login", ""));
            }
        });

        // 第三方登录切换
        findViewById(R.id.dlhm_third_login_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the third-party row between VISIBLE and INVISIBLE, so its space stays
                // reserved.
                if (mDlhmThirdLoginRoot.getVisibility() == View.VISIBLE) {
                    mDlhmThirdLoginRoot.setVisibility(View.INVISIBLE);
                } else {
                    mDlhmThirdLoginRoot.setVisibility(View.VISIBLE);
                }
            }
        });

        // QQ登录
        findViewById(R.id.dlhm_login_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkArgeeAuth()) {
                    // loginType is set before the asynchronous login so that loginObserver later
                    // sees 3. The manager is created once and reused, and onActivityResult
                    // forwards results to it.
                    loginType = 3;
                    if (mQQLoginUtil == null) {
                        mQQLoginUtil = new QQLoginManager(mProxyActivity);
                    }
                    mQQLoginUtil.login(mProxyActivity, new QQLoginManager.IQQLoginCallback() {
                        @Override
                        public void onSuccess(String openId) {
                            // QQ passes its openId as the second argument with an empty code, the
                            // reverse of WeChat.
                            mViewModel.thirdLogin("", openId, 3);
                        }

                        @Override
                        public void onError(String error) {
                            UiUtil.showShortToast(mProxyActivity, error);
                        }

                        @Override
                        public void onCancel() {
                            // A cancel is shown through the same toast path as an error.
                            onError("用户取消登录");
                        }
                    });
                }
            }
        });

        // 微信登录
        findViewById(R.id.dlhm_login_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkArgeeAuth()) {
                    // Sets type 4 before the WeChat flow for the same reason as QQ; the manager is
                    // also created lazily and released in onDestroy.
                    loginType = 4;
                    if (mWXLoginUtil == null) {
                        mWXLoginUtil = new WXLoginManager(mProxyActivity);
                    }
                    mWXLoginUtil.login(mProxyActivity, new WXLoginManager.IWXLoginCallback() {
                        @Override
                        public void onSuccess(String code) {
                            // WeChat supplies an authorisation code in the first argument and
                            // leaves openId empty.
                            mViewModel.thirdLogin(code, "", 4);
                        }

                        @Override
                        public void onFailure(String error) {
                            UiUtil.showShortToast(mProxyActivity, error);
                        }
                    });
                }
            }
        });

        // 游客登录
        findViewById(R.id.dlhm_tourist_login).setOnClickListener(new View.OnClickListener() {
            @EventPoint(event = "dl_sdk_choose_login_type_pager_to_fast_register")
            public void onClick(View view) {
                if (checkArgeeAuth()) {
                    // Type 1 makes loginObserver keep the tourist info that touristLoginObserver
                    // stored.
                    loginType = 1;
                    mViewModel.touristLogin();
                }
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_to_fast_register", ""));
            }
        });

        // 用户协议
        findViewById(R.id.dlhm_tv_user_agreement).setOnClickListener(new View.OnClickListener() {
            @EventPoint(event = "dl_sdk_choose_login_type_pager_click_agreement")
            public void onClick(View v) {
                // Uses the agreement URL saved in preferences, and falls back to a fixed notice
                // page when it is missing or empty.
                String agreement_url = PreferenceUtil.getString(DLLoginActivity.this.getProxyActivity(), "sdk_dlhm_user_agreement_url");
                if (!TextUtils.isEmpty(agreement_url)) {
                    DLLoginActivity.this.jumpToThirdBrowser(agreement_url);
                } else {
                    DLLoginActivity.this.jumpToThirdBrowser("https://m.gamesite.example/notice/detail?n_id=627&hide_top=1");
                }
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_click_agreement", ""));
            }
        });

        // 隐私政策
        findViewById(R.id.dlhm_tv_privacy).setOnClickListener(new View.OnClickListener() {
            @EventPoint(event = "dl_sdk_choose_login_type_pager_click_privacy")
            public void onClick(View v) {
                // Same lookup as the agreement link, using the privacy-policy preference key and
                // its own fallback page.
                String private_url = PreferenceUtil.getString(DLLoginActivity.this.getProxyActivity(), "sdk_dlhm_private_url");
                if (!TextUtils.isEmpty(private_url)) {
                    DLLoginActivity.this.jumpToThirdBrowser(private_url);
                } else {
                    DLLoginActivity.this.jumpToThirdBrowser("https://m.gamesite.example/notice/detail?n_id=628&hide_top=1");
                }
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_login_type_pager_click_privacy", ""));
            }
        });

        // 同意协议
        mDlhmArgeeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persists the new state in LoginHelper first, then reports checked or unchecked
                // as separate events.
                LoginHelper.getInstance().setAgreeChecked(isChecked);
                if (isChecked) {
                    ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_choose_logintype_check_box_checked"));
                } else {
                    ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_choose_logintype_check_box_cancel_check"));
                }
            }
        });
    }

    /**
     * 通过反射将设备的root标记置为0
     */
    private void initRoot() {
        try {
            Field isRootField = DeviceInfo.class.getDeclaredField("mIsRoot");
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            isRootField.setAccessible(true);
            isRootField.set(deviceInfo, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查同意登录协议
     */
    protected boolean checkArgeeAuth() {
        // Every login path calls this first; when unchecked it shows a toast and returns false, so
        // nothing proceeds.
        if (mDlhmArgeeCheck.isChecked()) {
            return true;
        } else {
            showToast("请先勾选同意相关政策条款");
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach QQ only if a QQ login was started, because the manager exists only after
        // the first QQ click.
        if (mQQLoginUtil != null) {
            mQQLoginUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WeChat manager is released only if a WeChat login created it.
        if (mWXLoginUtil != null) {
            mWXLoginUtil.onDestroy(that);
        }
    }

}
