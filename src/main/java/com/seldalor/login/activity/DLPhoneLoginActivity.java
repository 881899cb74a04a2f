/*
 * Runs a phone SMS-code login page. The verify button first checks whether another code may be
 * sent for the number, then asks whether the number is registered, and only then requests a code.
 * The countdown that comes back is recorded and shown on a CountDownTimer that keeps the button
 * disabled. The login button refreshes the shared mIsRegister flag from any stored code record and
 * picks one of two paths: registered users (or any user when the bind-WeChat setting is on) log in
 * directly, and others verify the code and go to the password-setting page. Editing the phone
 * number cancels any running countdown, and closing the page returns to the WeChat or general
 * login page.
 */
package com.seldalor.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldalor.annotation.EventPoint;
import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.common.bean.SdkSmsCodeBean;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.SdkXmlUtils;
import com.seldalor.common_utils.TimeUtil;
import com.seldalor.login.R;
import com.seldalor.login.model.DLLoginPhoneModel;
import com.seldalor.login.sms.SmsCodeHelper;
import com.seldalor.login.vm.DLPhoneLoginViewModel;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.support.observer.Observer;

import org.json.JSONObject;

/**
 * 手机短信登录
 */
public class DLPhoneLoginActivity extends DLBaseLoginActivity<DLLoginPhoneModel, DLPhoneLoginViewModel> {

    /**
     * 输入框内容改变时，控制清除按钮显示隐藏
     */
    private ImageView mDlhmIvClear;
    private EditText mDlhmEtMobile;
    private EditText mDlhmEtVerify;
    /**
     * Set both by the existence check and by the stored SMS record on login; smsLogin uses it to
     * choose between direct login and verification.
     */
    private boolean mIsRegister;

    /**
     * Built in smsLogin and kept so that phoneLoginObserver can pass the same object to
     * parserLogin.
     */
    private SdkLoginUserInfo mUserInfo;
    /**
     * Read from SDK config in init; it forces direct login in smsLogin and sends the close action
     * to the WeChat login page.
     */
    private boolean isUseBindWechatUser = false;

    /**
     * The running countdown, or null when none runs; only cancelCountDown sets it back to null.
     */
    private CountDownTimer countDownTimer;
    private TextView mDlhmTvVerify;

    private static final String IS_FIRST_OPEN_PHONE_LOGIN = "is_first_open_phone_login";

    public static void actionStart(Context context) {
        DLIntent dlIntent = new DLIntent(DLPhoneLoginActivity.class);
        DLPluginManager.getInstance().startPluginActivity(context, dlIntent);
    }

    /**
     * @param isHideClose 作为首个登录页打开时，返回通用登录页后隐藏关闭按钮
     */
    public static void actionStart(Context context, boolean isHideClose) {
        // Static flag on DLLoginActivity, so it must be set before starting; interceptCloseEvent
        // later passes it back when reopening that page.
        DLLoginActivity.isHideCloseView = isHideClose;
        actionStart(context);
    }

    @Override
    protected int getLoginType() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlhm_activity_phone_login;
    }

    @EventPoint(event = "dl_sdk_open_phone_login_pager_all", onceEvent = "dl_sdk_open_phone_login_pager_first", onceKey = IS_FIRST_OPEN_PHONE_LOGIN)
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mDlhmEtMobile = findViewById(R.id.dlhm_et_phone);
        mDlhmEtVerify = findViewById(R.id.dlhm_et_verify);
        mDlhmTvVerify = findViewById(R.id.dlhm_tv_get_verify);
        mDlhmIvClear = findViewById(R.id.dlhm_iv_clear);
        setTitle("手机短信登录");
        //是否用户绑定微信用户
        isUseBindWechatUser = SdkXmlUtils.isUseBindWechatUser(getProxyActivity());
        // Posts the page-open event on every open, and posts the first-open event once per
        // IS_FIRST_OPEN_PHONE_LOGIN key.
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_open_phone_login_pager_all",""));
        ObserverManager.getInstance().notifyObserversOnce(IS_FIRST_OPEN_PHONE_LOGIN,new EventMessage("dl_sdk_open_phone_login_pager_first",""));
    }

    @Override
    protected void initObserver() {
        //检测手机号是否存在
        mViewModel.phoneExitObserver.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRegister) {
                // The flag is stored before the code request so that smsCodeObserver can record it
                // with the code info once the request answers.
                mIsRegister = isRegister;
                mViewModel.getVerifyCode(mDlhmEtMobile.getText().toString(), isRegister);
            }
        });
        //获取验证码的回调
        mViewModel.smsCodeObserver.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer countDown) {
                // Records the number, the current unix time, the countdown and the registration
                // flag before the on-screen countdown starts.
                mViewModel.insertSmsCodeInfo(that, mDlhmEtMobile.getText().toString(),
                        TimeUtil.unixTime(), countDown, mIsRegister);
                startCountDown(countDown);
            }
        });
        //手机号登录
        mViewModel.phoneLoginObserver.observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                // Login succeeded: fires the success event, then hands the response and the user
                // info built in smsLogin to parserLogin.
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_sms_login_success_no_checked"));
                parserLogin(jsonObject, mUserInfo);
            }
        });
        //短信登录校验
        mViewModel.verifyPhoneObserver.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object result) {
                // An unregistered number whose code passed the check moves to the password page
                // with the phone and code, and this page closes.
                DLSetPasswordActivity.actionStart(that, mDlhmEtMobile.getText().toString(),
                        mDlhmEtVerify.getText().toString(), true);
                finish();
            }
        });
        // 检测是否需要发送验证码
        mViewModel.checkSendCodeObserver.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer countDown) {
                // Zero means no earlier countdown remains, so the button stays enabled; any other
                // value resumes it, e.g. 42 counts down from about 42 seconds.
                if (countDown != 0) {
                    startCountDown(countDown);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        mDlhmTvVerify.setOnClickListener(new View.OnClickListener() {
            @EventPoint(event = "dl_sdk_phone_login_send_sms_click")
            @Override
            public void onClick(View v) {
                String phone = mDlhmEtMobile.getText().toString();
                // A code is requested only when the view model allows another one for this number;
                // the click event fires either way.
                if (mViewModel.checkAllowSmsCode(that, phone)) {
                    mViewModel.checkTelExists(mDlhmEtMobile.getText().toString());
                }
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_phone_login_send_sms_click",""));
            }
        });

        //短信登录
        findViewById(R.id.dlhm_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkSmsCodeBean bean = SmsCodeHelper.getInstance(that)
                        .query(mDlhmEtMobile.getText().toString());
                // Takes the registration flag from the stored code record for this number when one
                // exists; without a record the last value stays.
                if (bean != null) {
                    mIsRegister = bean.isRegisted();
                }
                smsLogin();
            }
        });

        mDlhmIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDlhmEtMobile.setText("");
            }
        });

        mDlhmEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the clear icon on an empty field and shows it otherwise; the visibility
                // checks skip calls that would change nothing.
                if (mDlhmEtMobile.getText().toString().length() == 0
                        && mDlhmIvClear.getVisibility() == View.VISIBLE) {
                    mDlhmIvClear.setVisibility(View.GONE);
                } else {
                    if (mDlhmIvClear.getVisibility() == View.GONE) {
                        mDlhmIvClear.setVisibility(View.VISIBLE);
                    }
                }
                // Any edit to the number drops the countdown and re-enables the button, so a code
                // can be requested for the new number.
                cancelCountDown();
                restoreVerifyTextView(true, 0);
            }
        });


    }

    private void smsLogin() {
        // Registered numbers, or any number when the bind-WeChat setting is on, log in straight
        // away with the code; the rest go through verifyPhone and then the password page.
        if (mIsRegister || isUseBindWechatUser) {
            mUserInfo = new SdkLoginUserInfo();
            mUserInfo.setUserAccount(mDlhmEtMobile.getText().toString());
            mUserInfo.setIsAuto(SdkLoginUserInfo.FALSE);
            mUserInfo.setPageTag(SdkLoginUserInfo.IS_FROM_PAGE_LOGIN);
            mViewModel.phoneLogin(mUserInfo,
                    mDlhmEtVerify.getText().toString(),SdkXmlUtils.useBindWechatUserAppIds(getProxyActivity()));
        } else {
            mViewModel.verifyPhone(mDlhmEtMobile.getText().toString(),
                    mDlhmEtVerify.getText().toString());
        }
    }

    /**
     * 重置获取短信的文字显示
     *
     * @param restore   是否显示为原样式
     * @param countDown 倒计时
     */
    private void restoreVerifyTextView(boolean restore, int countDown) {
        if (restore) {
            resetSmsTv("获取验证码");
        } else {
            // Disables the button and shows the seconds left, e.g. 37 gives 重发（37s）.
            mDlhmTvVerify.setEnabled(false);
            mDlhmTvVerify.setTextColor(that.getResources().getColorStateList(R.color.dlhm_color_a2a2a2));
            mDlhmTvVerify.setText(String.format("重发（%ss）", countDown));
        }
    }

    private void resetSmsTv(String showText) {
        mDlhmTvVerify.setEnabled(true);
        mDlhmTvVerify.setTextColor(that.getResources().getColorStateList(R.color.dlhm_main_color));
        mDlhmTvVerify.setText(showText);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown(int countDown) {
        cancelCountDown();
        // Runs for countDown seconds with one tick each second, e.g. 60 gives 60000 ms in total;
        // any older timer is cancelled first so two timers never write the text.
        countDownTimer = new CountDownTimer(1000 * countDown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so 59980 ms left gives 59 seconds on the
                // label.
                restoreVerifyTextView(false, (int) millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // After a countdown the button reads 重新发送 instead of the first label, 获取验证码.
                resetSmsTv("重新发送");
            }
        };
        countDownTimer.start();
    }

    @Override
    protected boolean interceptCloseEvent() {
        // Closing never just dismisses: it opens the WeChat login page or the general login page
        // first, then finishes this one.
        if (isUseBindWechatUser) {
            DLWechatLoginActivity.actionStart(getProxyActivity());
        }else{
            DLLoginActivity.actionStart(that,DLLoginActivity.isHideCloseView);
        }
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its ticks no longer touch this page's views after destroy.
        cancelCountDown();
    }
}
