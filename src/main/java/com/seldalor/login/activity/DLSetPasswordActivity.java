/*
 * Collects a new password twice and submits it together with the phone number and verification
 * code that actionStart put into the launch extras. init reads those extras into fields, and the
 * finish button checks the two entries with checkPassword. The isPhoneLogin flag then chooses
 * between phone registration and a password reset on the view model. The view model's two
 * observers react to the outcome: a successful reset returns to account login, and a registration
 * result is passed on to parserLogin.
 */
package com.seldalor.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.login.R;
import com.seldalor.login.model.DLSetPasswordModel;
import com.seldalor.login.vm.DLSetPasswordViewModel;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.support.observer.Observer;

import org.json.JSONObject;

public class DLSetPasswordActivity extends DLBaseLoginActivity<DLSetPasswordModel, DLSetPasswordViewModel> {

    /**
     * Extra keys that actionStart writes and init reads back, so both sides must use these same
     * constants.
     */
    public final static String PHONE_EXTRA      = "phone_num";
    public final static String VERIFY_CODE_EXTRA= "verify_num";
    public final static String PHONE_LOGIN      = "phone_login";

    private String phone;
    private String verifyCode;
    /**
     * When true the finish button registers by phone, otherwise it resets the password; it is
     * false when the extra is absent.
     */
    private boolean isPhoneLogin;
    private EditText mDlhmEtPwd1;
    private EditText mDlhmEtPwd2;

    /**
     * 重置密码
     */
    public static void actionStart(Context activity, String phone, String verifyCode) {
        // Passes false for isPhoneLogin, so a screen opened this way resets a password rather than
        // registering.
        actionStart(activity, phone, verifyCode,false);
    }

    public static void actionStart(Context activity, String phone, String verifyCode, boolean isPhoneLogin) {

        // The screen starts through the plugin manager with a DLIntent naming this class, using
        // the given Context as host rather than a plain startActivity.
        DLIntent intent = new DLIntent(DLSetPasswordActivity.class);
        intent.putExtra(PHONE_EXTRA, phone);
        intent.putExtra(VERIFY_CODE_EXTRA, verifyCode);
        intent.putExtra(PHONE_LOGIN, isPhoneLogin);
        DLPluginManager.getInstance().startPluginActivity(activity, intent);
    }

    @Override
    protected int getLoginType() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlhm_activity_set_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        mDlhmEtPwd1 = findViewById(R.id.dlhm_et_pwd1);
        mDlhmEtPwd2 = findViewById(R.id.dlhm_et_pwd2);



        // phone and verifyCode may be null if the caller did not supply them, and they are passed
        // to the view model as they are.
        Intent intent = getIntent();
        phone      = intent.getStringExtra(PHONE_EXTRA);
        verifyCode = intent.getStringExtra(VERIFY_CODE_EXTRA);
        isPhoneLogin = intent.getBooleanExtra(PHONE_LOGIN,false);

        setTitle("设置密码");
    }

    @Override
    protected void initObserver() {
        // On a successful reset it shows a success toast, opens account login and closes this
        // screen, so the user signs in again with the new password.
        mViewModel.resetPasswordObserver.observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {

                showToast("密码修改成功～");
                DLAccountLoginActivity.actionStart(that);
                finish();
            }
        });

        mViewModel.phoneRegisterObserver.observe(this, new Observer<JSONObject>() {


            @Override
            public void onChanged(JSONObject contentJson) {

                // The account comes from "user_show_name", which optString turns into an empty
                // string when it is missing, and the stored password is left empty.
                SdkLoginUserInfo userInfo = new SdkLoginUserInfo();
                userInfo.setUserAccount(contentJson.optString("user_show_name"));
                userInfo.setPassword("");
                parserLogin(contentJson, userInfo);
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.dlhm_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.dlhm_iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDlhmEtPwd1.setText("");
            }
        });
        findViewById(R.id.dlhm_iv_clear2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDlhmEtPwd2.setText("");
            }
        });

        findViewById(R.id.dlhm_tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd1 = mDlhmEtPwd1.getText().toString();
                String pwd2 = mDlhmEtPwd2.getText().toString();
                // Stops here when validation fails, and checkPassword has already shown the reason
                // as a toast.
                if(!checkPassword(pwd1,pwd2)){
                    return;
                }

                // Only pwd1 is sent, because checkPassword has already confirmed it equals pwd2.
                if(isPhoneLogin) {
                    ((DLSetPasswordViewModel)mViewModel).phoneRegister(phone, verifyCode, pwd1);
                }else{
                    ((DLSetPasswordViewModel)mViewModel).resetPassword(phone,verifyCode,pwd1);
                }

            }
        });
    }

    /**
     * The checks run in order and stop at the first one that fails: an empty field asks for a
     * password, different entries report a mismatch, and a length under six shows the 6–20 format
     * hint. For example, "abc12" twice passes the first two checks but fails on its length of 5,
     * while "abc123" passes.
     */
    private boolean checkPassword(String pwd1, String pwd2) {
        if(TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)){
            showToast("请输入密码");
            return false;
        }
        if (!pwd1.equals(pwd2)) {
            showToast("两次密码不一致");
            return false;
        }
        if (pwd1.length() < 6) {
            showToast("密码为6-20位数字或字母");
            return false;
        }
        return true;
    }
}
