/*
 * Runs the SDK's floating ball, red-packet (hongbao) dialog, IM window and notice dialogs across
 * the login lifecycle, registered as the "user_center" service. The host calls
 * onServiceApplicationAttach, then onServiceCreate with the main Activity, then onOnceLogin and
 * onSecondLogin, then uploadRoleData("enter_server") once the player is in a server. Each later
 * step reads fields set by earlier ones. The user info, float link, red-packet flag and red-point
 * flag decide which FloatState the ball shows and whether a hongbao dialog is built. onLogout and
 * onServiceDestroy tear the IM window and hongbao dialog back down.
 */
package com.seldalor.usercenter;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.float_marquee.OnFloatMarqueeClickListener;
import com.seldalor.base_api.float_window.OnFloatClickListener;
import com.seldalor.common.SdkConfig;
import com.seldalor.common.bean.SdkLoginResponse;
import com.seldalor.common.bean.SdkSpiritInfo;
import com.seldalor.common.callback.CommonCallback;
import com.seldalor.common.utils.ActivityStack;
import com.seldalor.common.utils.AssetAddPathUtils;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.common_utils.common.UrlUtils;
import com.seldalor.dlhm_float_marquee.FloatMarqueeProvider;
import com.seldalor.dlhm_im.IMWindow;
import com.seldalor.float_window.FloatProvider;
import com.seldalor.float_window.internal.FloatWindowManager;
import com.seldalor.float_window.ui.FloatView;
import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.route.annotation.Service;
import com.seldalor.route.lifecycle.ServiceLifecycleWrapper;
import com.seldalor.usercenter.api.UserCenterService;
import com.seldalor.usercenter.base.BaseHongBaoDialog;
import com.seldalor.usercenter.business.GiftManager;
import com.seldalor.usercenter.dialog.DialogManager;
import com.seldalor.usercenter.dialog.ExitDialog;
import com.seldalor.usercenter.dialog.HongBaoDialog2;
import com.seldalor.usercenter.dialog.HongBaoDialogV3;
import com.seldalor.usercenter.dialog.NoticeDialog;
import com.seldalor.usercenter.dialog.SinkDialog;
import com.seldalor.usercenter.internal.FloatHelper;
import com.seldalor.usercenter.internal.HongbaoHelper;
import com.seldalor.usercenter.internal.UcSocketManager;
import com.seldalor.vip_unit.VipManager;

import java.lang.reflect.Field;

import org.json.JSONObject;

@Service(name = "user_center")
public class UserCenterServiceImpl extends ServiceLifecycleWrapper implements UserCenterService {

    /**
     * Set only by onSecondLogin and cleared by onLogout; onEnterServer does nothing while it is
     * null, and requestNotice then sends an empty user id.
     */
    private SdkUserInfo mUserInfo;          // 1 用户基本信息，二次登录的数据
    /**
     * Reloaded from the init service's spirit info on first login and in restoreFloatView;
     * onEnterServer may append a red_point parameter, which the next reload discards.
     */
    private String mFloatLink;              // 2 悬浮球h5的加载链接
    /**
     * Kept so that a hongbao dialog created after the gift check still shows the red point; reset
     * by first login and by restoreFloatView.
     */
    private boolean mShowRedPoint;          // 3 是否有未查收的礼包
    /**
     * Result of the float-status request in onSecondLogin; it picks RED_PACKET or DEFAULT for the
     * ball and decides whether a ball click opens the hongbao dialog or the float link.
     */
    private boolean isRedPacket;            // 4 是否有红包
    /**
     * Starts as "0" and is replaced by the level sent with a mini_game_pass role event.
     */
    private String miniGamePassLevel = "0"; // 5 小游戏通过的最高关卡

    private int orientation;                // 6 横竖屏
    /**
     * Captured in onServiceCreate; dialogs, the IM window and the hongbao dialog are all built on
     * it, so those methods must not run before that call.
     */
    private Activity mainActivity;          // 7 主Activity

    /**
     * Created lazily by openImWindow and reused by later opens until logout.
     */
    private IMWindow imWindow;
    /**
     * At most one instance exists: createHongBao returns early while it is set, and destroyHongBao
     * or the dialog's dismiss listener clears it.
     */
    private BaseHongBaoDialog hongBaoDialog;

    private UcSocketManager mUcSocketManager;


    /**
     * 第一次登录成功时回调
     *
     * @param loginResponse 登录信息
     */
    @Override
    public void onOnceLogin(SdkLoginResponse loginResponse) {
        // A new session starts with no unread-gift marker; onEnterServer sets it again if the gift
        // check finds one.
        mShowRedPoint = false;
        HmLogUtils.d("是否新用户：" + loginResponse.isNewUser());
        InitService initService = (InitService) Api.getSystemServiceName("init");
        SdkSpiritInfo spiritInfo = initService.getSpiritInfo();
        mFloatLink = spiritInfo.floatLink;

        // Only new accounts request the registration coupon, keyed by the union app id and
        // platform user id.
        if (loginResponse.isNewUser()) {
            // 新用户注册请求注册礼包
            UserCenterHttpHelper.getRegisterCoupon(initService.getSdkInfo().getUnionAppId(), loginResponse.getPlatUserId());
        }
    }


    /**
     * 二次登录，保存登录信息，根据是否显示小游戏图标或是否有红包显示不同图标
     *
     * @param userInfo 二次登录的信息
     */
    @Override
    public void onSecondLogin(SdkUserInfo userInfo) {
        mUserInfo = userInfo;

        InitService initService = (InitService) Api.getSystemServiceName("init");
        // With the mini-game icon enabled, the ball shows local images right away and the
        // red-packet status request is skipped, so isRedPacket keeps its previous value.
        boolean isShow = initService.showMiniGameIcon();
        if (isShow) {
            allowShowFloatView();
            // Four drawable names for the ball's shown and side-hidden looks;
            // FloatState.LOCAL_IMAGE makes the ball use them.
            FloatProvider.getInstance().setLocalImage(new String[]{"dlhm_minigame_show",
                    "dlhm_minigame_hide_l",
                    "dlhm_minigame_show",
                    "dlhm_minigame_hide_r"});
            FloatProvider.getInstance().setFloatState(FloatView.FloatState.LOCAL_IMAGE);
        } else {
            // The server decides whether this user has red packets; on failure the ball is still
            // shown in whichever state isRedPacket already holds.
            FloatHelper.requestFloatStatus(userInfo.getUnion_user_id(), userInfo.getPlatform_user_id(), new CommonCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // 是否有红包，判断是否展示红包的悬浮球
                    if (aBoolean) {
                        isRedPacket = true;
                        FloatProvider.getInstance().setFloatState(FloatView.FloatState.RED_PACKET);
                    } else {
                        isRedPacket = false;
                        allowShowFloatView();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    allowShowFloatView();
                }
            });
        }

        // Event 1 from the VIP module opens the IM window with realShow false.
        VipManager.getInstance().registerAssemble(false, new VipManager.OnVipCallBack() {
            @Override
            public void onCallbackEvent(int event) {
                // 事件1：打开IM界面
                if (event == 1) {
                    openImWindow(false);
                }
            }
        });
    }

    /**
     * 恢复悬浮图标
     */
    @Override
    public void restoreFloatView() {
        InitService initService = (InitService) Api.getSystemServiceName("init");
        mFloatLink = initService.getSpiritInfo().floatLink;
        // 如果没显示浮标，不做处理
        if (!FloatProvider.getInstance().isShowFloatView()) {
            return;
        }
        // Only a visible ball is restored; red-packet users also lose the red point, both in the
        // flag and in any live hongbao dialog.
        if (isRedPacket) {
            FloatProvider.getInstance().setFloatState(FloatView.FloatState.RED_PACKET);
            mShowRedPoint = false;
            if (hongBaoDialog != null) {
                hongBaoDialog.setShowRedPoint(false);
            }
        } else {
            FloatProvider.getInstance().setFloatState(FloatView.FloatState.DEFAULT);
        }
    }

    @Override
    public void onLogout() {
        mUserInfo = null;
        DialogManager.logout();
        // Closing the window before dropping the reference means the next login builds a fresh
        // IMWindow.
        hideImWindow(true);
        if (imWindow != null) {
            imWindow = null;
        }
        // The ball is hidden at logout only for red-packet users.
        if (isRedPacket) {
            FloatProvider.getInstance().setShowFloatView(false);
        }
        destroyHongBao();
    }

    @Override
    public void onServiceApplicationAttach(Application application) {
        super.onServiceApplicationAttach(application);
        // The platform id comes from the app's XML config key DL_PLAT_ID, defaulting to 1 when
        // absent.
        SdkConfig.VIP_PLAT_ID = XmlUtil.getIntValue(application, "DL_PLAT_ID", 1);
        // The ball stays hidden from startup until a login path calls allowShowFloatView.
        FloatProvider.getInstance().setShowFloatView(false);
    }

    /**
     * 服务停止
     */
    @Override
    public void onServiceStop() {
        super.onServiceStop();
    }

    @Override
    public void destroyHongBao() {
        // The field is cleared after dismiss and destroy so that createHongBao can build a new
        // dialog later.
        if (hongBaoDialog != null) {
            hongBaoDialog.dismiss();
            hongBaoDialog.destroy();
            hongBaoDialog = null;
        }
    }

    /**
     * 创建红包
     */
    private void createHongBao() {
        if (hongBaoDialog != null) {
            return;
        }
        // Versions are checked in order: V1 gives HongBaoDialog2, V2 gives HongBaoDialogV3.
        if (HongbaoHelper.isV1VersionHongbao(mainActivity)) {
            hongBaoDialog = new HongBaoDialog2(mainActivity);
        } else if (HongbaoHelper.isV2VersionHongbao(mainActivity)) {
            hongBaoDialog = new HongBaoDialogV3(mainActivity);
        } else {
            // With no matching version a HongBaoDialog2 is still assigned, so callers always get a
            // non-null dialog, but this return skips the red point and dismiss listener set below.
            hongBaoDialog = new HongBaoDialog2(mainActivity);
            HmLogUtils.d("没有该版本的红包！！！");
            return;
        }
        if (mShowRedPoint) {
            hongBaoDialog.setShowRedPoint(true);
        }
        // On dismiss the ball is brought fully back into view and the field cleared, so the next
        // click builds a new dialog.
        hongBaoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showFloatView();
                hongBaoDialog = null;
            }
        });
    }

    /**
     * 模拟一次点击，让悬浮球完整显示
     */
    private void showFloatView() {
        // The view comes from FloatWindowManager, so the float window must already exist.
        View floatView = FloatWindowManager.getInstance().getFloatView();
        // A synthetic down event at (0,0) with zero timestamps starts a tap on the ball's own
        // touch handler.
        floatView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        try {
            // Between down and up, reflection forces the ball's private isMoved to true and isHalf
            // to false, so the up event below is handled with those values; if either field is
            // missing the exception is printed and the up event is still sent.
            Field fieldMove = floatView.getClass().getDeclaredField("isMoved");
            fieldMove.setAccessible(true);
            fieldMove.set(floatView, true);

            Field fieldHalf = floatView.getClass().getDeclaredField("isHalf");
            fieldHalf.setAccessible(true);
            fieldHalf.set(floatView, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        floatView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Override
    public void onServiceCreate(Activity activity) {
        mainActivity = activity;
        orientation = mainActivity.getResources().getConfiguration().orientation;

        FloatProvider.getInstance().registerAssemble("", "", false, new OnFloatClickListener() {
            @Override
            public void onFloatClick() {
                // 点击悬浮球
                FloatView.FloatState floatState = FloatProvider.getInstance().getFloatState();
                // Clicks route by ball state: IM opens the IM window visibly, MAIL opens the mail
                // page in the user-center dialog, and any other state opens the hongbao dialog for
                // red-packet users or the float link otherwise.
                if (floatState == FloatView.FloatState.IM) {
                    openImWindow(true);
                } else if (floatState == FloatView.FloatState.MAIL) {
                    showUserCenterDialog(mainActivity, "https://spirit.sdk.example/myCenter/index.html#/sdkMyMail");
                } else {
                    if (isRedPacket) {
                        // createHongBao leaves hongBaoDialog non-null in every branch, so show()
                        // always has a dialog here.
                        createHongBao();
                        hongBaoDialog.show();
                    } else {
                        SinkDialog.actionStartAllowLossState(mainActivity.getFragmentManager(), mFloatLink);
                    }
                }
            }
        });
        // Marquee URLs must pass both URLUtil.isValidUrl and the WEB_URL pattern; accepted ones
        // open a notice dialog with place 5, rejected ones are only logged.
        FloatMarqueeProvider.getInstance().registerAssemble(new OnFloatMarqueeClickListener() {
            @Override
            public void onFloatMarqueeClick(String url) {
                // 轮播公告
                if (URLUtil.isValidUrl(url) &&
                        Patterns.WEB_URL.matcher(url).matches()) {
                    NoticeDialog.actionStart(mainActivity, mainActivity.getFragmentManager(), 5,
                            url);
                } else {
                    HmLogUtils.e("请求公告非法链接：" + url);
                }
            }
        });
        // Built on the same Activity and started at once, after the ball and marquee listeners are
        // registered.
        mUcSocketManager = new UcSocketManager(activity);
        mUcSocketManager.init();
    }

    @Override
    public void onServiceDestroy() {
        // Destroy reuses the logout teardown: user info cleared, IM window closed, hongbao dialog
        // destroyed.
        onLogout();
    }

    @Override
    public void uploadRoleData(String event, JSONObject params) {
        // event must not be null, since equals is called on it; unrecognised events are ignored.
        if (event.equals("enter_server")) {
            onEnterServer();
        } else if (event.equals("mini_game_pass")) {
            // optString returns an empty string when miniGameLevel is absent, so the level becomes
            // "" rather than staying "0".
            miniGamePassLevel = params.optString("miniGameLevel");
        }
    }

    /**
     * 进入服务器
     */
    private void onEnterServer() {
        // Guards calls made before onSecondLogin, since the sign and gift requests below take
        // their user from mUserInfo.
        if (mUserInfo == null) {
            HmLogUtils.e("no set second userInfo and not call enter_server !!!");
            return;
        }
        // For red-packet users the ball is shown and the dialog pre-built so that uploadUser below
        // has a dialog to run on.
        if (isRedPacket) {
            allowShowFloatView();
            createHongBao();
        }
        // 上传游戏用户信息
        if (hongBaoDialog != null) {
            hongBaoDialog.uploadUser();
        }

        // A true sign result opens the IM window with realShow false; a failure is ignored.
        UserCenterHttpHelper.requestUserSign(mUserInfo.getUnion_user_id(), new CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    // 结果为true时打开IM界面
                    openImWindow(false);
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });

        GiftManager.startCheckGift(mainActivity, mUserInfo, new GiftManager.IRedPointCallback() {
            @Override
            public void onShowRedPoint() {
                // The contains check stops repeated gift callbacks from appending twice: a link
                // without red_point gains red_point with value 1 once, and later calls leave it
                // unchanged.
                if (!mFloatLink.contains("red_point")) {
                    mFloatLink = UrlUtils.appendParams(mFloatLink, "red_point", "1");
                }
                // Red-packet users get RED_PACKET_POINT and the flag is stored for dialogs created
                // later; others get RED_POINT.
                if (isRedPacket) {
                    FloatProvider.getInstance().setFloatState(FloatView.FloatState.RED_PACKET_POINT);
                    mShowRedPoint = true;
                    if (hongBaoDialog != null) {
                        hongBaoDialog.setShowRedPoint(true);
                    }
                } else {
                    FloatProvider.getInstance().setFloatState(FloatView.FloatState.RED_POINT);
                }
            }
        });
    }

    /**
     * 允许显示悬浮球
     */
    private void allowShowFloatView() {
        // The state is set before the ball is made showable and shown, so it first appears in the
        // right state.
        if (isRedPacket) {
            FloatProvider.getInstance().setFloatState(FloatView.FloatState.RED_PACKET);
        } else {
            FloatProvider.getInstance().setFloatState(FloatView.FloatState.DEFAULT);
        }
        FloatProvider.getInstance().setShowFloatView(true);
        FloatProvider.getInstance().showFloatView();
    }

    /**
     * 请求公告，并打开webView
     *
     * @param place place
     */
    @Override
    public void requestNotice(final int place) {
        String gameUserId = "";
        if (mUserInfo != null) {
            gameUserId = mUserInfo.getUnion_user_id();
        }
        UserCenterHttpHelper.requestNotice(place, gameUserId, new CommonCallback<String>() {
            @Override
            public void onSuccess(String url) {
                HmLogUtils.e("请求公告成功：" + url);
                // Same two-step URL check as the marquee listener, with the caller's place passed
                // on to the notice dialog.
                if (URLUtil.isValidUrl(url) &&
                        Patterns.WEB_URL.matcher(url).matches()) {
                    NoticeDialog.actionStart(mainActivity, mainActivity.getFragmentManager(), place, url);
                } else {
                    HmLogUtils.e("请求公告非法链接：" + url);
                }
            }

            @Override
            public void onFailure(String msg) {
                HmLogUtils.e("请求公告失败：" + msg);
                // For place 3 a failed request still opens the exit dialog, so exiting does not
                // depend on the notice server.
                if (place == 3) {
                    // 退出界面特殊处理
                    ExitDialog.actionStart(mainActivity);
                }
            }
        });
    }

    @Override
    public Dialog showUserCenterDialog(Activity activity, String url) {
        // Same behaviour as showDialogAllowingStateLoss: both open the URL in a SinkDialog on the
        // given Activity's fragment manager.
        return SinkDialog.actionStartAllowLossState(activity.getFragmentManager(), url);
    }

    @Override
    public Dialog showDialogAllowingStateLoss(Activity activity, String url) {
        return SinkDialog.actionStartAllowLossState(activity.getFragmentManager(), url);
    }

    @Override
    public void showThirdDialog(String url, boolean hideTitle) {
        // Launches from the top Activity on ActivityStack, falling back to the main Activity when
        // the stack has none.
        Activity activity = ActivityStack.currentActivity();
        if (activity == null) {
            activity = mainActivity;
        }
        UserCenterActivity.actionStart(activity, url, hideTitle);
    }

    @Override
    public Dialog showThirdDialog(Context context, String url) {
        // The context is not used; the page opens with its title shown, and null is returned
        // because the page is an Activity, not a Dialog.
        showThirdDialog(url, false);
        return null;
    }

    @Override
    public void openImWindow(boolean realShow) {
        // Asset paths are added to the main Activity before the IM window is built or shown.
        AssetAddPathUtils.addAssetPath(mainActivity);
        if (imWindow == null) {
            imWindow = new IMWindow(mainActivity);
            InitService initService =
                    (InitService) Api.getSystemServiceName("init");
            SdkSpiritInfo spiritInfo = initService.getSpiritInfo();
            // An empty or null imLink falls back to the built-in default address.
            if (TextUtils.isEmpty(spiritInfo.imLink)) {
                HmLogUtils.d("open im with local url");
                imWindow.setRequestUrl("https://spirit.sdk.example/unionsdk/index.html");
            } else {
                imWindow.setRequestUrl(spiritInfo.imLink);
            }
            imWindow.setOnIMListener(new IMWindow.OnIMListener() {
                @Override
                public void onPushMsg() {
                    // Incoming pushes make the ball twinkle in the IM state until onStopTwinkle
                    // restores it.
                    FloatProvider.getInstance()
                            .startTwinkleForFloatView(FloatView.FloatState.IM);
                }

                @Override
                public void onStopTwinkle() {
                    FloatProvider.getInstance().restoreFloatView();
                }
            });
        }
        // Only SCREEN_ORIENTATION_PORTRAIT maps to PORTRAIT; any other requested value, such as
        // unspecified or sensor landscape, opens the window in LANDSCAPE.
        IMWindow.IMOrientation orientation = mainActivity.getRequestedOrientation() ==
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? IMWindow.IMOrientation.PORTRAIT :
                IMWindow.IMOrientation.LANDSCAPE;
        // realShow is passed through: true from a ball click, false from the VIP and sign events.
        imWindow.showWindow(orientation, realShow);
    }

    @Override
    public void hideImWindow(boolean isClose) {
        if (imWindow != null) {
            imWindow.hideWindow(isClose);
        }
    }


    @Override
    public boolean isHongbao() {
        return isRedPacket;
    }

    public String getMiniGamePassLevel() {
        return miniGamePassLevel;
    }

    @Override
    public void onServiceActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the IM window whenever it exists, but the hongbao dialog only while it is
        // showing.
        if (imWindow != null) {
            imWindow.onActivityResult(requestCode, resultCode, data);
        }
        if (hongBaoDialog != null && hongBaoDialog.isShowing()) {
            hongBaoDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onServiceRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (imWindow != null) {
            imWindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (hongBaoDialog != null && hongBaoDialog.isShowing()) {
            hongBaoDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
