/*
 * Shows the anti-addiction notice dialog, choosing its text and buttons from an AddictionInfo and
 * recording an analytics event for each open and each button tap. The static factories build the
 * dialog, make it non-cancelable, store the remind flag and real-name URL, then show it. onCreate
 * picks the time-out, remaining-time or ordinary notice by comparing online_time with
 * local_online_time and remind_time, and a failed real-name check then overrides the text and
 * labels. On dismissal with no play time left, the account is logged out through the global SDK
 * action, unless dismiss(false) asked to skip that check once.
 */
package com.seldalor.dlhm_addiction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.dlhm_addiction.entity.AddictionInfo;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.constants.ResConstants;
import com.seldalor.dlhm_base.utils.AssembleUtils;

/**
 * 防沉迷弹窗
 */
public class AddictionPreventTipsDialog extends Dialog {
    /**
     * True when opened as the remaining-time reminder; it selects the reminder text and which
     * event the confirm button and pointPageOpen record.
     */
    public boolean mShowRemind = false;
    /**
     * Handed to RealNameDialog when the real-name button is tapped.
     */
    public String mRealNameUrl;
    /**
     * Hidden while the real-name dialog is up, so the same dialog can be shown again by
     * reStartShowDialog instead of being rebuilt.
     */
    private RelativeLayout mRootView;
    /**
     * Kept as a field because pointPageOpen reads its label to detect the failed-check state.
     */
    private TextView dlhmTvRealName;
    // 只显示一个按钮
    boolean isShowSureButton;
    /**
     * Must be non-null: the constructor calls toString on it and every branch of onCreate reads
     * its fields.
     */
    private AddictionInfo addictionInfo;
    /**
     * Read by the dismiss listener; false skips the logout check for one dismissal and is then
     * reset to true.
     */
    private boolean mCheckTime = true;

    /**
     * Private, so instances come only from the static factories, which also set the flags before
     * showing.
     */
    private AddictionPreventTipsDialog(Context context, AddictionInfo info) {
        super(context, ResourceUtils.getStyleId(context, ResConstants.sdk_simple_dialog));
        this.addictionInfo = info;
        HmLogUtils.d("addictionInfo：" + info.toString());
    }

    public static AddictionPreventTipsDialog actionStart(Context context, AddictionInfo addictionInfo, String realNameUrl) {
        return actionStartShowRemind(context, addictionInfo, false, realNameUrl);
    }

    /**
     * The fields are assigned before show() because show() runs onCreate, which reads them to pick
     * text, buttons and events.
     */
    public static AddictionPreventTipsDialog actionStartShowRemind(Context context, AddictionInfo addictionInfo, boolean showRemind, String realNameUrl) {
        AddictionPreventTipsDialog dialog = new AddictionPreventTipsDialog(context, addictionInfo);
        dialog.setCancelable(false);
        dialog.mShowRemind = showRemind;
        dialog.mRealNameUrl = realNameUrl;
        dialog.show();
        return dialog;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * 返回游戏界面从新开启
     */
    public void reStartShowDialog() {
        // Returns quietly if onCreate has not run yet, since the root view is not bound until
        // then.
        if (mRootView == null)
            return;
        mRootView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through ResourceUtils at runtime, not through
        // the generated R constants.
        setContentView(ResourceUtils.getLayoutId(getContext(), ResConstants.dlhm_dialog_prevent_tips));
        TextView dlhmTvTips = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_tv_tips"));
        TextView dlhmTvEnter = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_tv_enter"));
        dlhmTvRealName = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_tv_real_name"));
        TextView dlhmTvClose = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_tv_close"));
        mRootView = findViewById(ResourceUtils.getViewId(getContext(), "dlhm_prevent_tips_root"));
        // 设置防沉迷的展示内容
        boolean hasNoPlayTime = hasNoPlayTime();
        // Branch order matters: time-out wins, then the reminder window. Example with remind_time
        // 300: online_time 3600 and local_online_time 3600 is a time-out; 3600 and 3400 gives 200,
        // which is at most 300, so the reminder branch; 3600 and 3000 gives the ordinary notice.
        if (hasNoPlayTime) {
            // 防沉迷时间超时
            dlhmTvClose.setText("关闭");
            dlhmTvTips.setText(addictionInfo.wallow_notify);
            // 未成年只显示一个按钮
            isShowSureButton = addictionInfo.user_anti_type == 1;
            // 埋点 防沉迷弹窗打开 (超时)
            AssembleUtils.addEvent("prevent_page_open_timeout");
        } else if ((addictionInfo.online_time - addictionInfo.local_online_time) <= addictionInfo.remind_time) {
            // 5分钟提示
            if (mShowRemind) {
                // When mShowRemind is false in this window, no text is set and isShowSureButton
                // stays false, so both buttons show with the layout's default text.
                dlhmTvTips.setText(addictionInfo.remind_notify);
                // 显示一个按钮
                isShowSureButton = true;
            }
        } else {
            if (addictionInfo.user_anti_type == 1) {// 首次登录
                dlhmTvTips.setText(addictionInfo.first_login_wallow_notify);
            } else {
                dlhmTvTips.setText(addictionInfo.anti_notify);
            }
            // 未成年只显示一个按钮
            isShowSureButton = addictionInfo.user_anti_type == 1;
        }
        // One-button mode keeps only confirm; otherwise confirm is hidden and the real-name and
        // close buttons remain.
        if (isShowSureButton) {
            dlhmTvRealName.setVisibility(View.GONE);
            dlhmTvClose.setVisibility(View.GONE);
        } else {
            dlhmTvEnter.setVisibility(View.GONE);
        }
        // Runs after the button choice, so it replaces the tips text chosen above; the close label
        // changes to exit only when time has run out.
        if (addictionInfo.check_fail == 1) {// 国内实名验证失败了
            dlhmTvRealName.setText("重新实名");
            if (hasNoPlayTime()) {// 防沉迷时间超时
                dlhmTvClose.setText("退出游戏");
            }
            dlhmTvTips.setText(addictionInfo.check_fail_msg);

        }
        dlhmTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowRemind){
                    // 点击5分钟剩余时间弹窗 "确定"按钮
                    AssembleUtils.addEvent("minor_5_min_sure_click");
                } else {
                    // 登录时弹窗 "确定"按钮 (一个按钮)
                    AssembleUtils.addEvent("minor_login_hint_sure_click");
                }
                dismiss();
            }
        });
        dlhmTvRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root is made invisible rather than dismissing the dialog, so the time-out
                // logout in the dismiss listener does not fire while verification is open.
                RealNameDialog.startRealNameDialog(getContext(), mRealNameUrl);
                // 埋点 实名认证窗口打开（防沉迷触发的实名）
                AssembleUtils.addEvent("real_name_page_open_with_prevent");
                mRootView.setVisibility(View.INVISIBLE);
                if (addictionInfo.check_fail == 1) { // 国内实名验证失败了
                    // 点击 实名验证失败重新实名按钮
                    AssembleUtils.addEvent("country_real_name_fail_retry_click");
                } else if (hasNoPlayTime()) {// 防沉迷时间超时
                    // 防沉迷时间超时弹窗 "实名认证"按钮
                    AssembleUtils.addEvent("prevent_to_real_name_timeout_click");
                } else {
                    // 防沉迷弹窗 "实名认证"按钮 (两个按钮)
                    AssembleUtils.addEvent("prevent_to_real_name_hint_click");
                }
            }
        });
        dlhmTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The failed-check test comes first because its event needs both conditions, and
                // the plain time-out event must not also fire for it.
                if (addictionInfo.check_fail == 1 && hasNoPlayTime()) {// 防沉迷时间超时
                    // 点击 实名验证失败直接退出按钮
                    AssembleUtils.addEvent("country_real_name_fail_exit_click");
                } else if (hasNoPlayTime()) {// 防沉迷时间超时
                    // 防沉迷时间超时"关闭"按钮
                    AssembleUtils.addEvent("prevent_close_bt_click");
                } else {
                    // 防沉迷弹窗 "游客模式"按钮 (两个按钮)
                    AssembleUtils.addEvent("prevent_tourist_bt_click");
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // One-shot skip set by dismiss(false); resetting here means a later plain
                // dismiss() checks time again.
                if (!mCheckTime) {
                    mCheckTime = true;
                    HmLogUtils.d("dismiss and not check time");
                    return;
                }
                // 弹窗消失
                if (addictionInfo.online_time <= addictionInfo.local_online_time) {
                    if (isForceWallow()) {
                        forceLogout();
                    }
                }
            }
        });
        // 埋点
        pointPageOpen();
    }

    /**
     * 默认使用强制防沉迷
     */
    private boolean isForceWallow() {
        // Constant true, so logout on dismissal depends only on whether time has run out.
        return true;
    }

    /**
     * 防沉迷时间超时
     */
    private boolean hasNoPlayTime() {
        // Uses <=, so used time exactly equal to the allowance already counts as exhausted.
        return addictionInfo.online_time <= addictionInfo.local_online_time;
    }

    /**
     * 强制防沉迷时，需要注销账号
     */
    private void forceLogout() {
        ISdkGlobalAction globalAction = BaseSdkInfo.getInstance().getGlobalAction();
        globalAction.logout();
        // 埋点自动注销登录
        AssembleUtils.addEvent("prevent_time_out_force_logout");
    }

    /**
     * 埋点 防沉迷打开弹窗
     */
    private void pointPageOpen() {
        // Recognises the failed-check state from the label onCreate set, and must run after
        // onCreate has set all labels.
        if (TextUtils.equals(dlhmTvRealName.getText().toString(), "重新实名")) {
            // 打开实名失败弹窗
            AssembleUtils.addEvent("country_real_name_fail_page_open");
        } else if (isShowSureButton) {
            // 防沉迷弹窗打开 (未成年, 一个按钮)
            if (mShowRemind) {
                // 防沉迷 5 分钟剩余时间弹窗打开
                AssembleUtils.addEvent("minor_5_min_page_open");
            } else if (isForceWallow() && hasNoPlayTime()) {
                // 防沉迷时间超时弹窗 (强制防沉迷, 未成年)
                AssembleUtils.addEvent("minor_login_page_time_out");
            } else {
                // 登录时弹窗 (未成年, 一个按钮)
                AssembleUtils.addEvent("minor_login_hint_page_open");
            }
        } else {
            // 防沉迷弹窗打开 (两个按钮)
            if (hasNoPlayTime()) {
                // 防沉迷时间超时弹窗打开
                AssembleUtils.addEvent("prevent_page_open_timeout");
            } else {
                // 防沉迷弹窗打开 (两个按钮)
                AssembleUtils.addEvent("prevent_page_open_hint");
            }

        }
    }

    /**
     * 关闭弹窗，checkTime 为 false 时不进行超时判断
     */
    public void dismiss(boolean checkTime) {
        // The flag is stored before super.dismiss() so the dismiss listener sees it.
        mCheckTime = checkTime;
        super.dismiss();
    }
}
