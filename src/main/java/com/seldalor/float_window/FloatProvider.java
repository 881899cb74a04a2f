/*
 * Runs as a single shared instance that follows the activity lifecycle and drives the floating
 * button and the user-center dialog. Most view work is handed to the FloatWindowManager singleton.
 * The logged-in user is held in mSdkUserInfo, which onLoginRep sets and onLogout clears. The
 * button shows on login and on resume only while a user is held and the showFloatView flag is
 * true, and it hides on pause and logout. onCreate must run before bindFloatImage and getFloatUrl,
 * because they use the downloader and activity it stores. getFloatUrl builds the user-center
 * address from the registered URL, optionally adding role and user query parameters.
 */
package com.seldalor.float_window;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.float_window.FloatImageBean;
import com.seldalor.base_api.float_window.IFloatProvider;
import com.seldalor.base_api.float_window.OnFloatClickListener;
import com.seldalor.common_utils.SdkUtils;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.float_window.internal.DownloadImage;
import com.seldalor.float_window.internal.FloatWindowManager;
import com.seldalor.float_window.ui.FloatView;
import com.seldalor.float_window.ui.UserCenterDialog;

import java.util.Locale;

public class FloatProvider extends AbsBaseLifeCycle
        implements IFloatProvider {

    /**
     * Created eagerly, and the private constructor makes this the only instance.
     */
    private static FloatProvider mInstance = new FloatProvider();
    private UserCenterDialog mUserCenterDialog;
    private DownloadImage mDownloadImage;
    private String mFloatUrl, mRedPointUrl;
    private SdkUserInfo mSdkUserInfo;
    private FloatImageBean mFloatImageBean;
    private Activity mActivity;
    /**
     * Stays false until registerAssemble sets it, so until then getFloatUrl returns the stored URL
     * unchanged.
     */
    private boolean mUrlAppendParam = false;

    private FloatProvider() {
    }

    public static FloatProvider getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // bindFloatImage uses this downloader, so calling it before onCreate would dereference
        // null.
        mDownloadImage = new DownloadImage(activity);
        FloatWindowManager.getInstance().init(activity);
        mActivity = activity;
    }

    @Override
    public void registerAssemble(String floatUrl, String redPointUrl, boolean urlAppendParam, OnFloatClickListener onFloatClickListener) {
        mFloatUrl = floatUrl;
        mRedPointUrl = redPointUrl;
        mUrlAppendParam = urlAppendParam;
        // The click listener lives in the manager, not in this provider.
        FloatWindowManager.getInstance().setOnFloatClickListener(onFloatClickListener);
    }

    /**
     * 是否显示 悬浮按钮
     */
    boolean showFloatView = true;

    /**
     * Only sets the flag, which onLoginRep and onResume read; a button already on screen stays
     * until the next hide.
     */
    public void setShowFloatView(boolean showFloatView) {
        this.showFloatView = showFloatView;
    }

    public boolean isShowFloatView() {
        return showFloatView;
    }

    @Override
    public void showFloatView() {
        FloatWindowManager.getInstance().show();
    }

    @Override
    public void hideFloatView() {
        FloatWindowManager.getInstance().hide();
    }

    @Override
    public void showUserCenterDialog(Context context, String url) {
        // Each call replaces the stored reference, so hideUserCenterDialog dismisses only the most
        // recent dialog.
        mUserCenterDialog = UserCenterDialog.actionStart(context, url);
    }

    @Override
    public void hideUserCenterDialog() {
        if (mUserCenterDialog != null) {
            mUserCenterDialog.dismiss();
        }
    }

    @Override
    public void bindFloatImage(FloatImageBean floatImageBean) {
        mFloatImageBean = floatImageBean;
        // The new image reaches the button only after a successful download; on failure nothing
        // changes.
        mDownloadImage.startDownload(floatImageBean, new DownloadImage.DownloadCallback() {
            @Override
            public void onDownloadSuc() {
                FloatWindowManager.getInstance()
                        .setFloatImage(mDownloadImage.getDownloadDir(), mFloatImageBean);
            }

            @Override
            public void onDownloadFail(String message) {

            }
        });
    }


    public String getFloatUrl() {
        // Returned as is, so this may be null if registerAssemble was never called.
        if (!mUrlAppendParam) {
            return mFloatUrl;
        }
        // A null or empty URL gives "" instead of a URL made only of parameters.
        if (TextUtils.isEmpty(mFloatUrl)) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(mFloatUrl);
        String appendFlag = "?";
        // Picks the separator, so "/uc" becomes "/uc?language=en&os_type=android..." while
        // "/uc?a=1" becomes "/uc?a=1&language=en...".
        if (mFloatUrl.contains("?")) {
            appendFlag = "&";
        }
        // Role data is read from the shared SDK info at call time, while user data comes from the
        // field set at login.
        SdkRoleInfo roleInfo = BaseSdkInfo.getInstance().getSdkRoleInfo();
        stringBuffer.append(appendFlag);
        stringBuffer.append("language=");
        stringBuffer.append(Locale.getDefault().getLanguage());
        stringBuffer.append("&os_type=android");
        if (roleInfo != null) {
            stringBuffer.append("&server_id=");
            stringBuffer.append(roleInfo.getServer_id());
            stringBuffer.append("&server_name=");
            stringBuffer.append(roleInfo.getServer_name());
            stringBuffer.append("&role_id=");
            stringBuffer.append(roleInfo.getRole_id());
            stringBuffer.append("&role_level=");
            stringBuffer.append(roleInfo.getRole_level());
            stringBuffer.append("&role_name=");
            stringBuffer.append(roleInfo.getRole_name());
        }
        // When logged out, the user fields and game_id are all left off; game_id is read through
        // the activity stored in onCreate.
        if (mSdkUserInfo != null) {
            stringBuffer.append("&user_id=");
            stringBuffer.append(mSdkUserInfo.getUnion_user_id());
            stringBuffer.append("&access_token=");
            stringBuffer.append(mSdkUserInfo.getAccess_token());
            stringBuffer.append("&plat_user_id=");
            stringBuffer.append(mSdkUserInfo.getPlatform_user_id());
            stringBuffer.append("&user_account=");
            stringBuffer.append(mSdkUserInfo.getUnion_user_account());

            stringBuffer.append("&game_id=");
            stringBuffer.append(SdkUtils.getAppId(mActivity));

        }
        return stringBuffer.toString();
    }

    public String getRedPointUrl() {
        return mRedPointUrl;
    }

    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {
        super.onLoginRep(sdkUserInfo);
        // Stored before showing, so onResume can check it later.
        mSdkUserInfo = sdkUserInfo;
        if (showFloatView) {  // 是否显示 悬浮按钮
            showFloatView();
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // Clearing the user stops onResume from showing the button again until the next login.
        mSdkUserInfo = null;
        hideFloatView();
        hideUserCenterDialog();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Pause always hides the button, so it returns here only for a logged-in user while the
        // flag allows it.
        if (mSdkUserInfo != null) {
            if (showFloatView) {  // 是否显示 悬浮按钮
                showFloatView();
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        hideFloatView();
    }

    public SdkUserInfo getSdkUserInfo() {
        return mSdkUserInfo;
    }

    public void setLocalImage(String[] images) {
        // This method and the ones below it pass calls straight to the shared FloatWindowManager
        // and keep no state here.
        FloatWindowManager.getInstance().setLocalImage(images);
    }

    public void setFloatState(FloatView.FloatState floatState) {
        FloatWindowManager.getInstance().setFloatState(floatState);
    }

    public FloatView.FloatState getFloatState() {
        return FloatWindowManager.getInstance().getFloatState();
    }

    public void startTwinkleForFloatView(FloatView.FloatState floatState) {
        FloatWindowManager.getInstance().startTwinkleForFloatView(floatState);
    }

    public void restoreFloatView() {
        FloatWindowManager.getInstance().restoreFloatView();
    }

    public void setAutoRestore(boolean isAutoRestore) {
        FloatWindowManager.getInstance().setAutoRestore(isAutoRestore);
    }
}
