/*
 * Hosts a chat web page as a floating panel inside the activity's content frame, with its size and
 * position kept in one FrameLayout.LayoutParams that the show, hide, drag and keyboard paths all
 * change. showWindow builds and attaches an IMWindowView on its first call; later calls only
 * restore the size and scroll the page. A normal hide shrinks the panel to 0x0 and keeps the page
 * loaded; hideWindow(true) removes the view instead. Drag deltas arrive through onMove and
 * keyboard changes through a global layout listener. The page calls back through a JavaScript
 * bridge named UnionSDK, and some of those calls are passed on to OnIMListener on the UI thread.
 */
package com.seldalor.dlhm_im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.seldalor.common_utils.DimensionUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.dlhm_base.webview.CommonWebChromeClient;
import com.seldalor.dlhm_base.webview.CommonWebViewClient;
import com.seldalor.dlhm_base.webview.WebViewUtil;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;

import java.io.File;
import java.io.FileNotFoundException;

public class IMWindow implements IMWindowView.IMTouchEvent {
    /**
     * Key read through XmlUtil for the platform type; the constructor uses 1 when no value is
     * found.
     */
    public static final String DL_PLAT_ID = "DL_PLAT_ID";
    /**
     * Blink period in milliseconds: each tick flips the alpha, so one full off-on cycle takes 1000
     * ms.
     */
    private static final int sTwinkleTime = 500;
    private Activity mActivity;
    private FrameLayout mParentView;

    private View mRootView;
    private FrameLayout.LayoutParams mFloatLayoutParams;
    /**
     * Drag limits, computed once after the first layout; onMove keeps leftMargin within
     * 0..minMoveX and topMargin within -minMoveY..minMoveY.
     */
    private int minMoveX;
    private int minMoveY;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Size to restore when the panel is shown again; hiding sets the layout params to 0x0 but
     * leaves these fields unchanged.
     */
    private int mWindowWidth;
    private int mWindowHeight;
    /**
     * True from the first showWindow until hideWindow(true); updateLayoutParams does nothing while
     * it is false.
     */
    private boolean isAttachWindow;
    private WebView mWebView;
    private CommonWebViewClient webViewClient;
    private CommonWebChromeClient webChromeClient;
    /**
     * Tracks shown or hidden with View constants; the view's own visibility is never changed here,
     * because hiding works by zero size, so other methods check this field.
     */
    private int visibility;
    private String mRequestUrl;
    private IMOrientation mOrientation;
    /**
     * Used as the starting left margin in landscape and forced to 0 in portrait.
     */
    private int statusBarHeight;
    private boolean isFullScreen;
    private int mPlatformType;

    //防止输入法遮挡住部分界面
    private View mChildOfContent;
    /**
     * Last visible-frame height, so the keyboard handler only acts when the height changes.
     */
    private int usableHeightPrevious;
    /**
     * Keyboard height currently applied, stored as a positive number so it can be undone when the
     * keyboard closes.
     */
    private int softKeyboardHeight;

    /**
     * Screen size is read once here, so later rotation does not update these fields. The status
     * bar height stays 0 if the system dimension is not found.
     */
    public IMWindow(Activity activity) {
        this.mActivity = activity;
        mParentView = activity.findViewById(android.R.id.content);
        DisplayMetrics metric = activity.getResources().getDisplayMetrics();
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;

        webViewClient = new CommonWebViewClient(mActivity);
        webChromeClient = new CommonWebChromeClient(mActivity);

        mPlatformType = XmlUtil.getIntValue(mActivity, DL_PLAT_ID, 1);
        int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = mActivity.getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * Treats a drop in visible height of more than a quarter of the root view as the keyboard
     * opening. In floating mode it moves the panel up by setting topMargin to minus the keyboard
     * height, and when the keyboard closes it adds that height back. In full screen it shrinks the
     * height instead. Example: root 2000 and visible 1200 give a keyboard of 800, which is more
     * than 500, so topMargin becomes -800; later visible 2000 gives 0, so topMargin goes back up
     * by 800.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int keyboardHeight = rootViewHeight - usableHeightNow;
            if (keyboardHeight > (rootViewHeight / 4)) {
                softKeyboardHeight = keyboardHeight;
                if (!isFullScreen) {
                    // Stored as a negative value so that, used as topMargin, it moves the panel up
                    // by the keyboard height.
                    softKeyboardHeight = keyboardHeight > 0 ? -keyboardHeight : keyboardHeight;
                    mFloatLayoutParams.topMargin = softKeyboardHeight;
                } else
                    mFloatLayoutParams.height = rootViewHeight - softKeyboardHeight;
                // Kept positive afterwards so the close branch can add it back to topMargin.
                softKeyboardHeight = Math.abs(softKeyboardHeight);

            } else if (!isFullScreen) {
                // Undoes the upward shift; resetting to 0 means a second close leaves the margin
                // alone.
                mFloatLayoutParams.topMargin += softKeyboardHeight;
                softKeyboardHeight = 0;
            } else
                mFloatLayoutParams.height = rootViewHeight;

            updateLayoutParams();

            mChildOfContent.requestLayout();
            // Recorded so that the next global layout with the same visible height is ignored.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Height of the window area not covered by system bars or the keyboard, taken from the visible
     * display frame.
     */
    private int computeUsableHeight() {
        final Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * The first call builds and attaches the panel; later calls only restore a hidden panel when
     * realShow is true, and ask the page to scroll to the bottom. With realShow false the panel is
     * attached at 0x0 and marked GONE, so the page can load in the background. The orientation is
     * fixed by the first call, and later calls ignore it.
     */
    public synchronized void showWindow(final IMOrientation orientation, final boolean realShow) {
        if (mOnIMListener != null)
            mOnIMListener.onStopTwinkle();
        stopTwinkle();
        if (isAttachWindow) {
            if (visibility == View.GONE && realShow) {
                visibility = View.VISIBLE;
                mFloatLayoutParams.width = mWindowWidth;
                mFloatLayoutParams.height = mWindowHeight;
                updateLayoutParams();
            }

            if (mWebView != null)
                mWebView.loadUrl("javascript:scrollToBottom()");

            showIMHintToast(realShow);
            return;
        }

        isAttachWindow = true;
        visibility = realShow ? View.VISIBLE : View.GONE;
        mOrientation = orientation;
        // Portrait means full screen: the panel fills the screen, has no rounded corners and no
        // screen-switch icon, and dragging stays off because openMove is not called.
        isFullScreen = orientation == IMOrientation.PORTRAIT;
        IMWindowView windowView = new IMWindowView(mActivity, this);
        mRootView = windowView.getView();
        mWebView = windowView.getWebView();
        mWebView.loadUrl("javascript:scrollToBottom()");
        if (orientation == IMOrientation.PORTRAIT) {
            mWindowWidth = mScreenWidth;
            mWindowHeight = mScreenHeight;
            statusBarHeight = 0;
            windowView.closeRounded(true);
        } else {
            mWindowWidth = getDefaultWidth();
            mWindowHeight = getDefaultHeight();
            windowView.openMove();
        }

        // Size 0x0 when the panel is not really shown; the real size is applied later by
        // showWindow with realShow true or by onActivityResult.
        if (realShow)
            mFloatLayoutParams = new FrameLayout.LayoutParams(mWindowWidth, mWindowHeight, Gravity.CENTER_VERTICAL);
        else
            mFloatLayoutParams = new FrameLayout.LayoutParams(0, 0, Gravity.CENTER_VERTICAL);
        mFloatLayoutParams.leftMargin = statusBarHeight;
        // Posted so the bounds are read after layout. minMoveX is how far right the panel may go:
        // screen 2000, right edge 800 and status bar 60 give 1260. minMoveY equals the top edge,
        // which allows equal travel up and down from the vertically centred start.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                minMoveX = mScreenWidth - mRootView.getRight() + statusBarHeight;
                minMoveY = mRootView.getTop();
            }
        });

        // The activity's own content view; its layout changes drive keyboard handling, but only
        // while the panel is marked visible.
        mChildOfContent = mParentView.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (visibility == View.VISIBLE)
                    possiblyResizeChildOfContent();
            }
        });

        mParentView.addView(mRootView, mFloatLayoutParams);

        // Registered before mRequestUrl is loaded, because an added interface only appears in
        // pages loaded after the call.
        mWebView.addJavascriptInterface(new JsInterface(), "UnionSDK");
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        // Nothing is loaded if setRequestUrl was not called before the first showWindow.
        if (!TextUtils.isEmpty(mRequestUrl))
            WebViewUtil.loadUrlTimeStamp(windowView.getWebView(), mRequestUrl);
        showIMHintToast(realShow);
    }

    /**
     * Shows the input-method hint only once, because the IM_SHOW_KEY flag is saved to preferences,
     * and only when the floating panel is really shown.
     */
    private void showIMHintToast(boolean realShow) {
        HmLogUtils.d("show im toast ->" + realShow + ", " + PreferenceUtil.getBoolean(mActivity, "IM_SHOW_KEY") + "," + isFullScreen);
        //非全屏显示才提示
        if (realShow && !PreferenceUtil.getBoolean(mActivity, "IM_SHOW_KEY") && !isFullScreen) {
            PreferenceUtil.putBoolean(mActivity, "IM_SHOW_KEY", true);
            UiUtil.showLongToast(mActivity, "温馨提示：在输入法设置里，开启游戏键盘/悬浮键盘，体验更佳哦！");
        }
    }

    /**
     * Request code 1000 is the full-screen IMActivity started by onChangeOrientation. The page is
     * reloaded; on RESULT_OK the floating panel gets back its size, and otherwise it is hidden at
     * 0x0. Other request codes go to the chrome client.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HmLogUtils.d("IMonActivityResult==>" + requestCode + " resultCode=" + resultCode);
        if (requestCode == 1000) {
            mWebView.reload();
            if (resultCode == Activity.RESULT_OK) {
                mFloatLayoutParams.width = mWindowWidth;
                mFloatLayoutParams.height = mWindowHeight;
                updateLayoutParams();
            } else
                hideWindow(false);
        } else if (webChromeClient != null)
            webChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (webChromeClient != null)
            webChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Page scripts call these methods off the UI thread, so the methods that reach the listener or
     * views post to the UI thread first.
     */
    private class JsInterface extends CommonJsInterface {
        @JavascriptInterface
        public void showKeyboard() {
            HmLogUtils.i("JS 调起 showKeyboard：");
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void hideKeyboard() {
            HmLogUtils.i("JS 调起 hideKeyboard");
        }

        @JavascriptInterface
        public void pushMsg() {
            HmLogUtils.i("JS 调起 pushMsg");
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnIMListener != null) {
                        mOnIMListener.onPushMsg();
                    }
                }
            });
        }

        @JavascriptInterface
        public void connectionStateChange(boolean isConnection, String reason) {
            HmLogUtils.i("JS 调起 connectionStateChange==>" + isConnection + " reason==>" + reason);
        }

        @JavascriptInterface
        public int getPlatformType() {
            HmLogUtils.i("JS 调起 getPlatformType==>" + mPlatformType);
            return mPlatformType;
        }

        /**
         * Tells the page that the keyboard may be shown only in the floating panel, not in full
         * screen.
         */
        @JavascriptInterface
        public boolean canShowKeyBoard() {
            HmLogUtils.i("JS 调起 canShowKeyBoard==>" + isFullScreen);
            return !isFullScreen;
        }

        @JavascriptInterface
        public void stopTwinkle() {
            HmLogUtils.i("JS 调起 stopTwinkle");
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnIMListener != null) {
                        mOnIMListener.onStopTwinkle();
                    }
                }
            });
        }

        @JavascriptInterface
        public void showCustomMenu(boolean b) {
            HmLogUtils.i("JS 调起 showCustomMenu==>" + b);
            // Written to a static field, so the value is shared by all instances rather than tied
            // to this window's view.
            RoundedWebView.CanShowCustomMenu = b;
        }

        @JavascriptInterface
        public void customMenuCopy(final String value) {
            HmLogUtils.i("JS 调起 customMenuCopy==>" + value);
            copyText(value);
        }

        @JavascriptInterface
        public void downloadPhoto(final String url) {
            HmLogUtils.i("JS 调起 downloadPhoto==>" + url);
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IMWindow.downloadFile(mActivity, url);
                }
            });
        }
    }

    /**
     * Floating size in landscape is 250 x 328 dp.
     */
    private int getDefaultWidth() {
        return DimensionUtil.dp2px(mActivity, 250);
    }

    private int getDefaultHeight() {
        return DimensionUtil.dp2px(mActivity, 328);
    }

    public void setRequestUrl(String requestUrl) {
        this.mRequestUrl = requestUrl;
    }

    public void setPlatformType(int platformType) {
        mPlatformType = platformType;
    }

    @Deprecated
    public void setTwinkleView(View twinkleView) {
        this.twinkleView = twinkleView;
    }

    /**
     * Soft hide: the view stays attached at 0x0.
     */
    public void hideWindow() {
        hideWindow(false);
    }

    /**
     * Does nothing if the panel is not attached or is already GONE, so a real hide after a soft
     * hide leaves the view attached. With isReal the view is removed and mRootView cleared, so the
     * next showWindow builds a new view and WebView; otherwise the panel shrinks to 0x0.
     */
    public synchronized void hideWindow(boolean isReal) {
        if (!isAttachWindow)
            return;

        if (visibility == View.GONE)
            return;
        visibility = View.GONE;

        if (isReal) {
            mParentView.removeView(mRootView);
            mRootView = null;
            isAttachWindow = false;
        } else {
            mFloatLayoutParams.width = 0;
            mFloatLayoutParams.height = 0;
            updateLayoutParams();
        }
    }

    /**
     * Guarded because mRootView is null after a real hide.
     */
    private void updateLayoutParams() {
        if (isAttachWindow)
            mRootView.setLayoutParams(mFloatLayoutParams);
    }

    private boolean twinkleIng;

    @Deprecated
    public void stopTwinkle() {
        twinkleIng = false;
    }

    /**
     * While blinking is on and the panel is hidden, flips the view between alpha 0 and 1 and posts
     * itself again. Once either condition fails it sets alpha to 1 and stops posting, which ends
     * the loop.
     */
    private Runnable twinkleRunnable = new Runnable() {
        @Override
        public void run() {
            if (twinkleIng && visibility == View.GONE) {
                if (twinkleView.getAlpha() > 0)
                    twinkleView.setAlpha(0.0f);
                else
                    twinkleView.setAlpha(1.0f);
                ThreadUtil.postDelayed(this, sTwinkleTime);
            } else
                twinkleView.setAlpha(1.0f);
        }
    };

    @Deprecated
    public void twinkle() {
        // Starts only if not already blinking, a view is set, and the panel is attached but
        // hidden. Alpha ends at 0 right away, so the first tick turns the view back on.
        if (!twinkleIng && twinkleView != null && isAttachWindow && visibility == View.GONE) {
            twinkleIng = true;
            twinkleView.setAlpha(1.0f);
            twinkleView.setAlpha(0.0f);
            ThreadUtil.postDelayed(twinkleRunnable, sTwinkleTime);
        }
    }

    @Deprecated
    public boolean isTwinkle() {
        return twinkleIng;
    }

    @Deprecated
    private View twinkleView;

    /**
     * Acts only from landscape. It opens IMActivity through the plugin manager with the same URL
     * and platform type, using request code 1000, which onActivityResult checks for.
     */
    @Override
    public void onChangeOrientation() {
        if (mOrientation == IMOrientation.LANDSCAPE) {
            // intent url -> mRequestUrl
            // intent platform -> mPlatformType
            DLIntent dlIntent = new DLIntent(IMActivity.class);
            dlIntent.putExtra("url", mRequestUrl);
            dlIntent.putExtra("platformType", mPlatformType);
            DLPluginManager.getInstance().startPluginActivityForResult(mActivity, dlIntent, 1000);
        }
    }

    @Override
    public void onClose() {
        hideWindow();
    }

    /**
     * Adds the drag delta to the margins and clamps them. Example: with minMoveX 1260, a
     * leftMargin of 1250 and an offsetX of 30 give 1280, which is clamped to 1260.
     */
    @Override
    public void onMove(int offsetX, int offsetY) {
        mFloatLayoutParams.leftMargin += offsetX;
        mFloatLayoutParams.topMargin += offsetY;
        if (mFloatLayoutParams.leftMargin <= 0)
            mFloatLayoutParams.leftMargin = 0;
        else if (mFloatLayoutParams.leftMargin >= minMoveX)
            mFloatLayoutParams.leftMargin = minMoveX;
        if (mFloatLayoutParams.topMargin <= -minMoveY)
            mFloatLayoutParams.topMargin = -minMoveY;
        else if (mFloatLayoutParams.topMargin >= minMoveY)
            mFloatLayoutParams.topMargin = minMoveY;
        mRootView.setLayoutParams(mFloatLayoutParams);
    }

    /**
     * Saves the image in the cache directory under a millisecond-timestamp .png name. On success
     * it adds the image to the MediaStore images collection and broadcasts a media scan for the
     * file; on failure it only shows a toast.
     */
    public static void downloadFile(final Activity activity, String url) {
        File file = new File(activity.getCacheDir(), System.currentTimeMillis() + ".png");
        HmLogUtils.i("downloadFile==>" + file);
        DownloadUtil.downloadFile(url, file.getAbsolutePath(), new DownloadUtil.DownloadListener() {
            @Override
            public void onSuccess() {
                UiUtil.showShortToast(activity, "保存成功");
                try {
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(file));
                activity.sendBroadcast(intent);
            }

            @Override
            public void onError() {
                UiUtil.showShortToast(activity, "保存失败");
            }
        });
    }

    private OnIMListener mOnIMListener;

    /**
     * Both callbacks run on the UI thread. onStopTwinkle fires when the page asks for it and on
     * every showWindow call; onPushMsg fires when the page reports a message.
     */
    public interface OnIMListener {
        void onStopTwinkle();

        void onPushMsg();
    }

    public void setOnIMListener(OnIMListener onIMListener) {
        mOnIMListener = onIMListener;
    }

    public enum IMOrientation {
        PORTRAIT, LANDSCAPE
    }
}
