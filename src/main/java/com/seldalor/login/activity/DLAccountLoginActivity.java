/*
 * Lets the user log in with an account and password. It pre-fills the first saved account from
 * LoginUserDao, checks the input, builds a SdkLoginUserInfo and asks the view model to log in. The
 * server reply and that same info then go to parserLogin. A dropdown lists accounts saved on the
 * device. Closing the page reopens DLLoginActivity instead of only finishing.
 */
package com.seldalor.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.login.LoginUserDao;
import com.seldalor.login.R;
import com.seldalor.login.model.DLLoginModel;
import com.seldalor.login.vm.DLLoginViewModel;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.support.observer.Observer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 帐号密码登录
 */
public class DLAccountLoginActivity extends DLBaseLoginActivity<DLLoginModel, DLLoginViewModel> {

    private EditText mDlhmEtAccount;
    private EditText mDlhmEtPassword;
    private CheckBox mDlhmCbPwd;
    /**
     * Loaded once in init; the dropdown reads it by position, so its order must match the list
     * shown.
     */
    private List<SdkLoginUserInfo> mSavedUsers = new ArrayList<>();
    /**
     * Set on each login click and read when the result arrives, so the reply is paired with the
     * account and password of the latest attempt.
     */
    private SdkLoginUserInfo mUserInfo;

    public static void actionStart(Context context) {
        DLIntent dlIntent = new DLIntent(DLAccountLoginActivity.class);
        DLPluginManager.getInstance().startPluginActivity(context, dlIntent);
    }

    @Override
    protected int getLoginType() {
        return TYPE_LOGIN_NORMAL;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlhm_activity_account_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mDlhmEtAccount = findViewById(R.id.dlhm_et_account);
        mDlhmEtPassword = findViewById(R.id.dlhm_et_password);
        mDlhmCbPwd = findViewById(R.id.dlhm_cb_pwd);
        setTitle("帐号登录");

        // 默认填入最近登录的帐号
        mSavedUsers = new LoginUserDao(that.getApplicationContext()).selectAll();
        // The first row of selectAll is filled in; with no saved accounts both fields stay empty.
        if (!mSavedUsers.isEmpty()) {
            fillUser(mSavedUsers.get(0));
        }
    }

    @Override
    protected void initObserver() {
        mViewModel.loginObserver.observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                parserLogin(jsonObject, mUserInfo);
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.dlhm_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is taken as typed, so spaces in a
                // password count.
                String account = mDlhmEtAccount.getText().toString().trim();
                String password = mDlhmEtPassword.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    showToast("请输入帐号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                }
                mUserInfo = new SdkLoginUserInfo();
                mUserInfo.setUserAccount(account);
                mUserInfo.setPassword(password);
                // Tags this as a manual login from the login page; LoginHelper shows the tourist
                // account page only for the register tag.
                mUserInfo.setIsAuto(SdkLoginUserInfo.FALSE);
                mUserInfo.setPageTag(SdkLoginUserInfo.IS_FROM_PAGE_LOGIN);
                mViewModel.login(mUserInfo);
            }
        });

        // 显示/隐藏密码
        mDlhmCbPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDlhmEtPassword.setTransformationMethod(isChecked
                        ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Changing the transformation can move the cursor, so it is put back at the end of
                // the text.
                mDlhmEtPassword.setSelection(mDlhmEtPassword.getText().length());
            }
        });

        findViewById(R.id.dlhm_iv_pwd_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDlhmEtPassword.setText("");
            }
        });

        // 忘记密码
        findViewById(R.id.dlhm_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLForgetPasswordActivity.actionStart(that);
                // This page finishes, so leaving the forget-password page does not return here.
                finish();
            }
        });

        // 下拉选择本机登录过的帐号
        findViewById(R.id.dlhm_iv_drop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSavedUsers();
            }
        });
    }

    private void showSavedUsers() {
        if (mSavedUsers.isEmpty()) {
            return;
        }
        List<String> accounts = new ArrayList<>();
        for (SdkLoginUserInfo user : mSavedUsers) {
            accounts.add(user.getUserAccount());
        }
        // Uses mProxyActivity as its context and is anchored under the account field.
        final ListPopupWindow popup = new ListPopupWindow(mProxyActivity);
        popup.setAnchorView(mDlhmEtAccount);
        popup.setAdapter(new ArrayAdapter<>(mProxyActivity, android.R.layout.simple_list_item_1, accounts));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches mSavedUsers because accounts was filled in the same order.
                fillUser(mSavedUsers.get(position));
                popup.dismiss();
            }
        });
        popup.show();
    }

    private void fillUser(SdkLoginUserInfo user) {
        mDlhmEtAccount.setText(user.getUserAccount());
        // The saved password is filled in too, so a picked account can log in with one tap.
        mDlhmEtPassword.setText(user.getPassword());
    }

    @Override
    protected boolean interceptCloseEvent() {
        // Returning true marks the close as handled. The main login page opens with the same
        // isHideCloseView flag, and this page finishes.
        DLLoginActivity.actionStart(that, DLLoginActivity.isHideCloseView);
        finish();
        return true;
    }
}
