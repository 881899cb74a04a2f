/*
 * Holds the shared constants: the name of the UTF-8 content charset, an eight-byte magic value and
 * a block ID.
 */
package com.seldalor.dlhm_addiction;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.seldalor.base_api.addiction.IAddictionCallback;
import com.seldalor.base_api.addiction.IAddictionProvider;
import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.common_utils.TimeUtil;
import com.seldalor.dlhm_addiction.dialog.AddictionPreventTipsDialog;
import com.seldalor.dlhm_addiction.dialog.RealNameDescActivity;
import com.seldalor.dlhm_addiction.dialog.RealNameDialog;
import com.seldalor.dlhm_addiction.entity.AddictionInfo;
import com.seldalor.dlhm_addiction.helper.AddictionHttpHelper;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.utils.AssembleUtils;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AddictionProvider extends AbsBaseLifeCycle implements IAddictionProvider {
    /**
     * socketRealNameResult sets this just before it opens a description page. While it is true,
     * later socket results open no page and the delayed re-query in onRealNameCallback is skipped.
     */
    public static boolean isShow;
    /**
     * Converts between seconds and milliseconds: for the timer period, for delay_time, and for
     * stored timestamps, which are epoch seconds.
     */
    private static final int ratio = 1000;
    private static AddictionProvider mInstance = new AddictionProvider();
    /**
     * Limits the remind dialog to once per check cycle. strikeIndulge resets it.
     */
    private boolean showReminded = false;
    private SdkUserInfo userInfo;
    /**
     * The timer and task are created only by startTiming and released only by stopTiming.
     */
    Timer timer = null;
    TimerTask task = null;
    private Activity mainActivity;
    private AddictionInfo addictionInfo;
    /**
     * Timer period in seconds, which is also added to onlineTime on each tick, so onlineTime
     * counts seconds.
     */
    private int timePeriod = 30;

    /**
     * Epoch seconds of the user's first check today, stored under the user id followed by
     * "user_start_time".
     */
    private int startTime;
    /**
     * Seconds played since the last successful response. It is zeroed on each response and
     * mirrored into preferences so that a restart on the same day resends it.
     */
    private int onlineTime;

    private String mCheckIndulgeUrl;
    private String mRealNameUrl;
    private String realNameIngUrl;
    private String realNameFailUrl;

    private IAddictionCallback mAddictionCallback;

    private AddictionPreventTipsDialog mPreventDialog;
    private String mFrom = ""; //实名来源，如 pay

    private boolean mStrikeWithLoginRep = true;
    /**
     * Set once a check has been triggered. onPause re-queries only after that.
     */
    private boolean mAddctionStriked = false;
    private boolean isFuzzyBackground = false;

    /**
     * Stays -1 until a socket result arrives. 0 means success, 1 opens the in-progress page and 2
     * opens the failed page.
     */
    private int realNameResult = -1;
    private IMinorOutIntercept mMinorOutHandler;//未成年处理被外部拦截

    private AddictionProvider() {
    }

    public static AddictionProvider getInstance() {
        return mInstance;
    }

    /**
     * mainActivity serves as the context for every preference read and write, for each dialog and
     * for the description activity launch.
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        mainActivity = activity;
    }

    /**
     * If strikeWithLoginRep was registered as false, nothing is checked here and the host has to
     * call strikeAddiction itself.
     */
    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {
        super.onLoginRep(sdkUserInfo);
        userInfo = sdkUserInfo;
        // 登录模式直接触发
        if (mStrikeWithLoginRep)
            strikeIndulge();
    }

    /**
     * Resetting showReminded lets a new cycle show the remind dialog again. Passing true sends
     * is_first=1 and lets an unverified user see the real-name dialog even with time left.
     */
    private void strikeIndulge() {
        showReminded = false;
        mAddctionStriked = true;
        checkIndulge(true);
    }

    /**
     * Once userInfo is null, requestIndulge returns early, any response still in flight stops at
     * its null check, and onPause stops re-querying.
     */
    @Override
    public void onLogout() {
        userInfo = null;
        isFirstPay = false;
        stopTiming();
    }

    @Override
    public void uploadUserData(JSONObject params) {
        super.uploadUserData(params);
    }

    /**
     * Only stops the timer; the stored state is kept.
     */
    @Override
    public void onDestroy(Activity activity) {
        stopTiming();
    }

    /**
     * userInfo must be set, because initTime reads its user id before requestIndulge's own null
     * check runs. initTime has to come first because it loads the times that the request sends.
     */
    private void checkIndulge(boolean callByLoginPage) {
        HmLogUtils.d("checkIndulge");
        initTime();
        requestIndulge(true, callByLoginPage);
    }

    /**
     * Sticky: once any request passes isFormSocket=true, this stays true until logout or until a
     * cancelled real-name page consumes it.
     */
    private boolean isFirstPay = false;//首次付款

    /**
     * Reports the seconds counted so far whenever the app pauses. showTips=false suppresses only
     * the tips in the minor branch, so the unverified, in-progress and failed states can still
     * open their UI.
     */
    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (userInfo != null && mAddctionStriked) {//防沉迷接入且执行过
            requestIndulge(false, false);
        }
    }

    /**
     * Stays false until a response has arrived. Only strategy 4 allows payment without a real
     * name.
     */
    public boolean noRealNameCanPay() {
        if (addictionInfo != null) {
            return addictionInfo.strategy == 4;
        }
        return false;
    }

    public void requestIndulge(final boolean showTips, final boolean callByLoginPage) {
        requestIndulge(showTips, callByLoginPage, false);
    }

    /**
     * @param callByLoginPage 是否由登录触发
     * @param isFormSocket    是否付钱
     */
    public void requestIndulge(final boolean showTips, final boolean callByLoginPage, boolean isFormSocket) {
        // Without a user there is no token, so nothing is sent and no callback fires.
        if (userInfo == null) {
            HmLogUtils.e("requestIndulge userInfo is null");
            return;
        }
        if (!isFirstPay) {//如果首次付款过就不改变了
            isFirstPay = isFormSocket;
        }
        // start_time is the epoch seconds of today's first check, online_time is the seconds since
        // the last response, is_first marks a check from login, from marks isFormSocket, and
        // is_delay is always 1.
        Map<String, Object> stringMap = new HashMap<>();
        stringMap.put("start_time", startTime);
        stringMap.put("access_token", userInfo.getAccess_token());
        stringMap.put("online_time", onlineTime);
        stringMap.put("is_first", callByLoginPage ? 1 : 0);
        stringMap.put("from", isFormSocket ? 1 : 0);
        stringMap.put("is_delay", 1);
        AddictionHttpHelper.requestIndulge(mCheckIndulgeUrl, stringMap, new AddictionHttpHelper.OnAddictionCallback() {
            @Override
            public void onSuccess(final AddictionInfo info) {
                HmLogUtils.d("info.user_anti_type==>" + info.user_anti_type);
                // Every response stops the timer. Only the branches that call startTiming resume
                // it, so verified users, users with no time left and the in-progress and failed
                // states end with no timer.
                stopTiming();
                if (userInfo == null) {
                    HmLogUtils.d("没有登录、不走后面的流程");
                    return;
                }
                userInfo.setUnion_realname_type(info.user_anti_type);
                addictionInfo = info;
                // The server now has these seconds, so both the local count and the cached count
                // restart at 0.
                onlineTime = 0;
                putUserOnlineTime(onlineTime);
                // Anti type 2 or an online_time of -1 goes straight to the verified branch. For
                // example, type 0 with online_time -1 still sends the 实名了 callback.
                if ((info.user_anti_type != 2 && info.online_time != -1)) {
                    HmLogUtils.d("callByLoginPage==>" + callByLoginPage);
                    if (addictionInfo.user_anti_type == 4) {//实名失败
                        // A non-empty list means a description page is open or being launched,
                        // since startDescActivity adds a placeholder. Returning here avoids
                        // opening a second page.
                        if (!RealNameDescActivity.mActivity.isEmpty()) {
                            return;
                        }
                        if (realNameDialog != null && realNameDialog.isShowing()) {
                            return;
                        }
                        startDescActivity(realNameFailUrl);
                        return;
                    } else if (addictionInfo.user_anti_type == 3) {//实名中
                        // Unlike the failed case, a check from login reopens the in-progress page
                        // even when one is already listed.
                        if (!RealNameDescActivity.mActivity.isEmpty() && !callByLoginPage) {
                            return;
                        }
                        if (realNameDialog != null && realNameDialog.isShowing()) {
                            return;
                        }
                        startDescActivity(realNameIngUrl);
                        return;
                    } else if (addictionInfo.user_anti_type == 0) {// 未实名
                        // An unverified user sees a dialog only at login or once no time is left.
                        // check_fail=1 swaps the real-name dialog for the prevent dialog.
                        if (info.online_time == 0 || callByLoginPage) {
                            if (info.check_fail == 1) {
                                openPreventUI();
                            } else {
                                openRealNameUI(null);
                            }
                        }
                        // With online_time 0, no callback fires and the timer stays stopped.
                        if (info.online_time != 0) {
                            startTiming();
                            addictionCallback(true, info.age, "没有实名，但是可以体验游戏");
                        }
                        return;
                    }

                    //外部拦截未成年处理之后的操作
                    if (mMinorOutHandler != null && mMinorOutHandler.intercept(info.age)) {
                        // When the interceptor returns true, the timer stays stopped and no
                        // callback fires.
                        HmLogUtils.d("未成年人处理被外部拦截");
                        return;
                    }

                    // This point is reached only by anti types other than 0, 2, 3 and 4 whose
                    // online_time is not -1.
                    if (info.online_time == 0) {//已经结束
                        openPreventUI();
                    } else {
                        if (showTips) {
                            // For example, online_time 600 with remind_time 900 shows the remind
                            // dialog. Otherwise the prevent dialog opens, limited to once a day
                            // under strategy 2.
                            if (addictionInfo.online_time <= addictionInfo.remind_time) {
                                showRemindView();
                            } else {
                                if (canShowView(getShowViewKey())) {
                                    openPreventUI();
                                }
                            }
                        }
                        addictionCallback(true, info.age, "未成年还有时长可以玩");
                        startTiming();
                    }
                } else {
                    // Records the event with true as its second argument, then reports success.
                    AssembleUtils.addEvent("real_name_already_finish", true);
                    addictionCallback(true, info.age, "实名了");
                }
            }

            @Override
            public void onFailure(String msg) {
                HmLogUtils.e("检查防沉迷失败：" + msg);
                // Leaves the timer untouched, so a timer that is already running keeps counting
                // and re-queries when the time runs out.
                addictionCallback(true, 0, "网络请求失败，不卡住用户");
            }
        });
    }

    /**
     * Every call in this class passes true; only age and message differ.
     */
    private void addictionCallback(boolean r, int age, String msg) {//防沉迷结果回调
        if (mAddictionCallback != null) {
            mAddictionCallback.onResult(r, age, msg);
        }
    }

    /**
     * Calling stopTiming first keeps at most one timer alive. The first tick comes after 3 s, then
     * one every 30 s, and each tick adds 30. With online_time 120, the ticks at 3, 33, 63 and 93 s
     * reach 30, 60, 90 and 120, and the fourth tick re-queries.
     */
    private void startTiming() {
        stopTiming();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                onlineTime += timePeriod;
                addictionInfo.local_online_time = onlineTime;
                HmLogUtils.d("防沉迷：当前在线时长：" + onlineTime + " 可玩时长：" + (addictionInfo.online_time - addictionInfo.local_online_time));
                //缓存在线时长
                putUserOnlineTime(onlineTime);
                // The re-query sends the counted seconds, and the response decides what to show
                // next.
                if (onlineTime >= addictionInfo.online_time) {//超时了
                    HmLogUtils.d("防沉迷：超时");
                    requestIndulge(false, false);
                } else if (addictionInfo.remind_time > (addictionInfo.online_time - onlineTime) && addictionInfo.user_anti_type != 0) {//剩余不足remindTime就会提醒

                    // This runs when remaining time is below remind_time and the user is not
                    // unverified. For example, online 600, remind 300 and counted 330 leave 270,
                    // which triggers the reminder. showReminded limits it to once.
                    HmLogUtils.d("防沉迷：剩余不足" + addictionInfo.remind_time);
                    // The tick runs on the Timer thread, so the dialog is posted to the UI thread.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRemindView();
                        }
                    });

                }
            }
        };
        timer.schedule(task, 3000, timePeriod * ratio);
    }

    /**
     * Does nothing when no timer is scheduled, so it can be called repeatedly.
     */
    private void stopTiming() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * The saved start time decides whether unreported seconds carry over. A missing value (0) or a
     * different day resets both times; the same day restores the cached seconds and keeps the
     * original start time.
     */
    private void initTime() {
        String key = userInfo.getUnion_user_id() + "user_start_time";
        startTime = PreferenceUtil.getInt(mainActivity, key, 0);
        if (startTime == 0) {
            resetTime(key);
        } else {
            boolean isSameDay = TimeUtil.isSameDay(startTime);
            if (isSameDay) {
                onlineTime = getCacheOnlineTime();
            } else {
                resetTime(key);
            }
        }
    }

    /**
     * The key is the union user id followed directly by "user_online_time", with no separator.
     */
    private void putUserOnlineTime(int time) {
        //缓存在线时长
        String key = userInfo.getUnion_user_id() + "user_online_time";
        PreferenceUtil.putInt(mainActivity, key, time);
    }

    private int getCacheOnlineTime() {
        String key = userInfo.getUnion_user_id() + "user_online_time";
        return PreferenceUtil.getInt(mainActivity, key);
    }

    /**
     * Zeroes the cached online seconds, then records now, in epoch seconds, as the day's start
     * under the given key.
     */
    private void resetTime(String key) {
        onlineTime = 0;
        putUserOnlineTime(onlineTime);
        startTime = (int) (System.currentTimeMillis() / ratio);
        PreferenceUtil.putInt(mainActivity, key, startTime);
    }

    public void setRealNameIngUrl(String realNameIngUrl) {
        this.realNameIngUrl = realNameIngUrl;
    }

    public void setRealNameFailUrl(String realNameFailUrl) {
        this.realNameFailUrl = realNameFailUrl;
    }

    //Socket 实名回调
    public void socketRealNameResult(int result) {
        // Any open description pages are finished and the list, including null placeholders, is
        // cleared before the result is handled.
        HmLogUtils.d("socketRealNameResult==>" + result);
        HmLogUtils.d("realNameResult==>" + this.realNameResult);
        HmLogUtils.d("RealNameDescActivity.mActivity==>" + RealNameDescActivity.mActivity.size());
        HmLogUtils.d("isShow==>" + isShow);
        if (!RealNameDescActivity.mActivity.isEmpty()) {
            for (Activity activity : RealNameDescActivity.mActivity) {
                if (activity != null) {
                    activity.finish();
                }
            }
            RealNameDescActivity.mActivity.clear();
        }
        this.realNameResult = result;
        // Success with known info reports and returns, leaving isShow unchanged. Success before
        // any info falls through, sets isShow and opens nothing.
        if (result == 0) {
            if (addictionInfo != null) {
                addictionCallback(true, addictionInfo.age, "实名成功");
                return;
            }
        }
        // Only the first non-success result after isShow is cleared opens a page.
        if (isShow) return;
        isShow = true;
        if (this.realNameResult == 1) {
            startDescActivity(realNameIngUrl);
        } else if (this.realNameResult == 2) {
            startDescActivity(realNameFailUrl);
        }
    }

    //实名结果回调
    @Override
    public void onRealNameCallback(boolean success, String message) {
        // If the socket has not set isShow after delay_time seconds, a successful real-name
        // triggers a re-query. On failure, the user is logged out or the prevent dialog is shown
        // again.
        HmLogUtils.d("onRealNameCallback==>" + success + " message：" + message);
        HmLogUtils.d("isShow==>" + isShow);
        // With no info yet, a success simply re-queries and a failure does nothing beyond clearing
        // mFrom.
        if (addictionInfo == null) {
            //尚无防沉迷信息，实名成功时重新查询
            if (success) {
                requestIndulge(true, false);
            }
            mFrom = "";
            return;
        }
        HmLogUtils.d("addictionInfo.delay_time==>" + addictionInfo.delay_time);
        if (success) {

            if (mPreventDialog != null)
                mPreventDialog.dismiss(false);

            // For example, delay_time 5 waits 5000 ms. If isShow is set by then, the socket path
            // has already handled the result and this re-query is skipped.
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //如果socket没有收到回调，自己查询
                    if (!isShow) {
                        requestIndulge(true, false);
                    }
                }
            }, addictionInfo.delay_time * ratio);

            // 上报数据
            if (TextUtils.equals(mFrom, "pay")) {
                // The pay path records only this event and sends no success callback.
                AssembleUtils.addEvent("real_name_suc_pay");
                return;
            } else {
                // The event chosen depends on whether any time remains.
                if (hasCanPlayTime()) {
                    AssembleUtils.addEvent("real_name_suc_normal");
                } else {
                    AssembleUtils.addEvent("real_name_suc_timeout");
                }

                addictionCallback(true, addictionInfo.age, "实名成功");
            }

        } else {
            // 上报数据
            AssembleUtils.addEvent("real_name_page_closed");
            if (TextUtils.equals(mFrom, "pay")) {
                AssembleUtils.addEvent("real_name_page_cancel_pay");
            } else {
                if (hasCanPlayTime()) {
                    AssembleUtils.addEvent("real_name_page_cancel_hint");
                } else {
                    AssembleUtils.addEvent("real_name_page_cancel_timeout");
                }
            }

            // A cancelled page after a first-payment request clears the flag and logs out.
            if (isFirstPay) {
                isFirstPay = false;
                ISdkGlobalAction globalAction = BaseSdkInfo.getInstance().getGlobalAction();
                globalAction.logout();
                return;
            }
            // Otherwise, cancelling with no time left also logs out, and cancelling with time left
            // shows the prevent dialog again.
            if (addictionInfo.online_time == 0) {//没时间了
                ISdkGlobalAction globalAction = BaseSdkInfo.getInstance().getGlobalAction();
                globalAction.logout();
                return;
            }
            if (mPreventDialog != null)
                mPreventDialog.reStartShowDialog();
        }

        // 清除缓存
        mFrom = "";
    }

    private void startDescActivity(String url) {
        // The null placeholder makes mActivity non-empty right away, so the guards in
        // requestIndulge treat the page as open before the activity starts. socketRealNameResult
        // clears the list.
        RealNameDescActivity.mActivity.add(null);

        // 上报数据
        if (TextUtils.equals(url, realNameIngUrl)) {
            AssembleUtils.addEvent("real_name_ing_page_open");
        } else if (TextUtils.equals(url, realNameFailUrl)) {
            AssembleUtils.addEvent("real_name_fail_page_open");
        }

        DLIntent dlIntent = new DLIntent(RealNameDescActivity.class);
        dlIntent.putExtra("url", url);
        // The page opens in the orientation the SDK context currently has.
        dlIntent.putExtra("portrait", BaseSdkInfo.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        dlIntent.putExtra("hide_toolbar", true);
        DLPluginManager.getInstance().startPluginActivity(mainActivity, dlIntent);
    }

    /**
     * Returns true until a response arrives and for any strategy other than 2, 3 or 4. For
     * example, strategy 1 gives true.
     */
    @Override
    public boolean isForceWallow() {
        if (addictionInfo == null) return true;
        return addictionInfo.strategy != 2 && addictionInfo.strategy != 3 && addictionInfo.strategy != 4;
    }


    public AddictionInfo getAddictionInfo() {
        return addictionInfo;
    }

    private String getShowViewKey() {
        return userInfo.getUnion_user_id() + "_login_show_view_time";
    }

    private void saveShowViewWithDay(String key) {
        PreferenceUtil.putInt(mainActivity, key, (int) (System.currentTimeMillis() / ratio));
    }

    private int getSaveShowViewWithDay(String key) {
        return PreferenceUtil.getInt(mainActivity, key);
    }

    /**
     * Under strategy 2, the prevent view is allowed once per day: a stored show from today returns
     * false, and otherwise now is stored and true is returned. The check itself records the show.
     * Other strategies always return true.
     */
    private boolean canShowView(String key) {
        if (addictionInfo.strategy == 2) {
            int time = getSaveShowViewWithDay(key);
            if (TimeUtil.isSameDay(time)) {
                return false;
            }
            saveShowViewWithDay(key);
        }
        return true;
    }

    private String getTimeOutShowViewKey() {
        return userInfo.getUnion_user_id() + "_login_show_view_time" + "_time_out";
    }


    /**
     * Shown at most once per cycle, through the showReminded flag.
     */
    private void showRemindView() {
        if (!showReminded) {
            showReminded = true;
            mPreventDialog = AddictionPreventTipsDialog.actionStartShowRemind(mainActivity, addictionInfo, true, mRealNameUrl);
        }

    }

    /**
     * addictionInfo must be set whenever from is empty, because hasCanPlayTime reads it. For
     * example, base "a?b=1" with from null and 600 counted of 600 allowed gives
     * "a?b=1&from=timeout".
     */
    private String getRealNameUrl(String from) {
        String realNameUrl = this.mRealNameUrl;

        if (TextUtils.isEmpty(from)) {
            from = "hint";
            if (!hasCanPlayTime()) from = "timeout";
        }

        // The separator depends on whether the base URL already has a query string.
        if (!realNameUrl.contains("?")) {
            realNameUrl += "?";
        } else {
            realNameUrl += "&";
        }

        realNameUrl += ("from=" + from);
        return realNameUrl;
    }

    /**
     * The from value is derived from the remaining time, either hint or timeout.
     */
    private void openPreventUI() {
        mPreventDialog = AddictionPreventTipsDialog.actionStart(mainActivity, addictionInfo, getRealNameUrl(null));
    }

    private Dialog realNameDialog;

    /**
     * Ignored while the dialog is showing, which leaves the previous mFrom in place.
     */
    @Override
    public void openRealNameUI(String from) {
        if (realNameDialog != null && realNameDialog.isShowing()) return;
        mFrom = from;
        String realNameUrl = getRealNameUrl(from);
        // getRealNameUrl always adds a query, so "&" is the right separator here. For example,
        // from "re_anti" gives "...from=re_anti&re_anti=1".
        if ("re_anti".equals(from)) {
            realNameUrl += "&re_anti=1";
        }
        HmLogUtils.d("openRealNameUI：" + realNameUrl);
        realNameDialog = RealNameDialog.startRealNameDialog(mainActivity, realNameUrl);
    }

    /**
     * Compares the seconds counted since the last response with the online_time in that response.
     */
    private boolean hasCanPlayTime() {
        return onlineTime < addictionInfo.online_time;
    }

    // 接入防沉迷
    @Override
    public void registerAssemble(boolean strikeWithLoginRep, String checkIndulgeUrl, String realNameUrl,
                                 IAddictionCallback addictionCallback) {
        // A strikeWithLoginRep of false means the host has to start checks through
        // strikeAddiction.
        mCheckIndulgeUrl = checkIndulgeUrl;
        mRealNameUrl = realNameUrl;
        mStrikeWithLoginRep = strikeWithLoginRep;
        mAddictionCallback = addictionCallback;
    }

    @Override
    public void strikeAddiction() {
        // Runs the same check as a login-triggered one and also requires a logged-in user.
        strikeIndulge();
    }

    public void setFuzzyBackground(boolean isFuzzyBackground) {
        this.isFuzzyBackground = isFuzzyBackground;
    }

    public boolean isFuzzyBackground() {
        return isFuzzyBackground;
    }

    /**
     * 外部拦截未成年处理的实现
     */
    public interface IMinorOutIntercept {
        /**
         * 是否拦截
         * @param age 未成年人年龄(周岁)
         * @return true 拦截，无其他操作
         *         false 不拦截，继续原流程
         */
        boolean intercept(int age);
    }

    /**
     * 设置外部拦截未成年处理
     * @param minorOutInterceptr {@link IMinorOutIntercept}
     */
    public void setMinorOutHandler(IMinorOutIntercept minorOutInterceptr) {
        // A null handler turns interception off. It is consulted only in the minor branch of a
        // successful response.
        mMinorOutHandler = minorOutInterceptr;
    }
}
