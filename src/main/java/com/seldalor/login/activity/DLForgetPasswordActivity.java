/*
 * Runs the password-recovery screen: the user types a phone number, requests an SMS code, enters
 * it, and after verification moves on to the set-password screen. Clicks on the verify label and
 * the next button call the view model, and results come back through the three observers
 * registered in initObserver, which either start the resend countdown or navigate away. One
 * CountDownTimer field is shared by those observers, the phone text watcher and onDestroy. Each
 * new countdown cancels the previous one, and editing the phone number cancels it and re-enables
 * the verify label.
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

import com.seldalor.common_utils.TimeUtil;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.login.R;
import com.seldalor.login.model.DLForgetPasswordModel;
import com.seldalor.login.vm.DLForgetPasswordViewModel;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.support.observer.Observer;

import org.json.JSONObject;

/**
 * Description：忘记密码页面
 */
public class DLForgetPasswordActivity extends DLBaseLoginActivity<DLForgetPasswordModel, DLForgetPasswordViewModel> {
    private EditText mDlhmEtMobile;
    private TextView mDlhmTvVerify;
    private EditText mDlhmEtVerify;
    private ImageView mDlhmIvClear;
    /**
     * The single running resend countdown, or null when none is active; every path that replaces
     * or stops it goes through cancelCountDown.
     */
    private CountDownTimer countDownTimer;

    /**
     * Starts this screen through the plugin manager with a DLIntent rather than a plain Android
     * Intent.
     */
    public static void actionStart(Context context) {
        DLIntent dlIntent = new DLIntent(DLForgetPasswordActivity.class);
        DLPluginManager.getInstance().startPluginActivity(context, dlIntent);
    }

    @Override
    protected int getLoginType() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlhm_activity_forget_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mDlhmTvVerify = findViewById(R.id.dlhm_tv_verify);
        mDlhmEtMobile = findViewById(R.id.dlhm_et_mobile);
        mDlhmEtVerify = findViewById(R.id.dlhm_et_verify);
        mDlhmIvClear = findViewById(R.id.dlhm_iv_clear);

        setTitle("找回密码");
    }

    @Override
    protected void initObserver() {
        // The Integer delivered here is used as the countdown length in seconds: the phone number,
        // the current unix time and that value are stored first, and then the label counts down,
        // e.g. 60 gives about sixty ticks of "重发（Ns）".
        mViewModel.smsCodeObserver.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mViewModel.insertSmsCodeInfo(that, mDlhmEtMobile.getText().toString(), TimeUtil.unixTime(),integer);
                startCountDown(integer);
            }
        });
        mViewModel.verifyPhoneObserver.observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                // Passes the phone and code as they read at this moment, then finishes so Back
                // does not return to this screen.
                DLSetPasswordActivity.actionStart(that, mDlhmEtMobile.getText().toString(), mDlhmEtVerify.getText().toString());
                finish();
            }
        });

        mViewModel.checkSendCodeObserver.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer seconds) {
                // A value of 0 leaves the verify label as it is; any other value resumes the
                // countdown for that many seconds.
                if(seconds!=0){
                    startCountDown(seconds);
                }
            }
        });

    }

    @Override
    protected void initListener() {
        mDlhmTvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mDlhmEtMobile.getText().toString();
                // The SMS request is sent only when checkAllowSmsCode returns true for the current
                // phone text.
                boolean result = mViewModel.checkAllowSmsCode(that,phone);
                if (result) {
                    mViewModel.getSmsVerify(mDlhmEtMobile.getText().toString());
                }
            }
        });

        mDlhmIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDlhmEtMobile.setText("");
            }
        });
        // 找回密码、申诉
        findViewById(R.id.dlhm_tv_appeal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.jumpToBrowser(that,"https://kefu.gamesite.example/Index/resetpassword");
            }
        });
        // 下一步
        findViewById(R.id.dlhm_tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mDlhmEtMobile.getText().toString();
                String verify = mDlhmEtVerify.getText().toString();
                // Nothing is validated here; the result arrives through verifyPhoneObserver.
                mViewModel.verifyPhone(phone, verify);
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
                // The clear icon is shown only while the phone field has text.
                if(mDlhmEtMobile.getText().toString().length()==0){
                    mDlhmIvClear.setVisibility(View.GONE);
                }else {
                    mDlhmIvClear.setVisibility(View.VISIBLE);
                }
                // Any edit to the number, including the clear icon emptying it, stops the
                // countdown and restores "获取验证码", so the new number can request a code at once.
                cancelCountDown();
                restoreVerifyTextView(true, 0);
            }
        });
    }

    /**
     * When finish is true the label is re-enabled with its initial text; otherwise it is disabled,
     * greyed and shows the remaining seconds, e.g. second 42 gives "重发（42s）".
     */
    private void restoreVerifyTextView(boolean finish, int second) {
        if (finish) {
            resetSmsTv("获取验证码");
        } else {
            mDlhmTvVerify.setEnabled(false);
            mDlhmTvVerify.setTextColor(that.getResources().getColorStateList(R.color.dlhm_color_a2a2a2));
            mDlhmTvVerify.setText(String.format("重发（%ss）", second));
        }
    }

    /**
     * Re-enables the label in the main colour with the given text; it is used for both the initial
     * text and "重新发送".
     */
    private void resetSmsTv(String success) {
        mDlhmTvVerify.setEnabled(true);
        mDlhmTvVerify.setTextColor(that.getResources().getColorStateList(R.color.dlhm_main_color));
        mDlhmTvVerify.setText(success);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown(final int seconds) {
        cancelCountDown();
        // Ticks every 1000 ms for seconds*1000 ms, with any earlier timer cancelled first.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so remaining milliseconds are truncated to
                // whole seconds, e.g. 42999 shows 42.
                restoreVerifyTextView(false, (int) millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                resetSmsTv("重新发送");
            }
        };
        countDownTimer.start();
    }

    @Override
    protected boolean interceptCloseEvent() {
        // Instead of just closing, this reopens the login entry screen with the current static
        // isHideCloseView value, so that screen keeps its close-button state, and then finishes
        // this one.
        DLLoginActivity.actionStart(that,DLLoginActivity.isHideCloseView);
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so it does not keep ticking against this destroyed screen's views.
        cancelCountDown();
    }
}
