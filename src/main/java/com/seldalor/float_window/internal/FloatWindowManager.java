/*
 * Process-wide singleton that drives a FloatView. It shows a centred hint bar while the user drags
 * the view, hides the view when it is dropped on that bar, polls a server for the red point state
 * and makes the image blink. init must run first, since it creates the view, window manager,
 * display metrics and hint bar that every other method uses. Drags arrive through onMove and onUp,
 * and clicks go either to a registered listener or to the user center dialog. The blink loop and
 * restoreFloatView share mPrevState and the isTwinkling flag.
 */
package com.seldalor.float_window.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.float_window.FloatImageBean;
import com.seldalor.base_api.float_window.OnFloatClickListener;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.constants.ResConstants;
import com.seldalor.float_window.FloatProvider;
import com.seldalor.float_window.ui.FloatView;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.SdkCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FloatWindowManager implements FloatView.OnFloatListener {
    private static final int SHAKE_THRESHOLD = 2000;
    private FloatView mFloatView;
    /**
     * When true, a click handled by the registered listener also restores the state saved before
     * blinking.
     */
    private boolean isAutoRestore = true;
    private Activity mContext;
    private WindowManager mWindowManager;
    private ViewGroup mTripView;
    private TextView tvTrip;
    private WindowManager.LayoutParams mTripParams;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Tracks whether the hint bar is attached to the window manager, so it is added once per drag
     * and removed only if present.
     */
    private boolean tripIsAdded;
    private Rect mRect;
    private Handler handler;
    private OnFloatClickListener mOnFloatClickListener;
    /**
     * Set when the user drops the view on the hint bar; while true, show() leaves the view hidden
     * and starts no state polling. Nothing in this class clears it.
     */
    private boolean isUserHide;
    private static final int TWINKLE_TIME = 500; //闪烁时间
    private boolean isTwinkling;
    /**
     * Blink step: every TWINKLE_TIME ms it flips the image alpha between 0 and 1 and reschedules
     * itself. Once isTwinkling is false it sets alpha to 1 and stops rescheduling, which is how
     * stopTwinkle ends the loop.
     */
    private Runnable mTwinkleRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTwinkling) {
                mFloatView.setImageAlpha(1);
                return;
            }
            if (mFloatView.getImageAlpha() > 0) {
                mFloatView.setImageAlpha(0);
            } else {
                mFloatView.setImageAlpha(1);
            }

            ThreadUtil.postDelayed(this, TWINKLE_TIME);
        }
    };
    /**
     * State shown before blinking began, kept so restoreFloatView can return to it; null when
     * nothing is saved.
     */
    private FloatView.FloatState mPrevState;

    public static FloatWindowManager getInstance() {
        return FloatWindowManagerHolder.INSTANCE;
    }

    public void init(Activity context) {
        mContext = context;

        handler = new Handler();
        //悬浮控件
        mFloatView = new FloatView(context);
        mFloatView.setOnFloatListener(this);


        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplayMetrics = new DisplayMetrics();
        //获取屏幕相关参数
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);

        // createTrip reads mContext and mDisplayMetrics, so it must come after both are set.
        createTrip(context);
    }

    public void setFloatImage(String imageDir, FloatImageBean dataBean) {
        mFloatView.setFloatImage(imageDir, dataBean);
    }

    public void show() {
        HmLogUtils.d("显示悬浮窗：" + isUserHide);
        // Removing pending callbacks first cancels any scheduled poll, so the request below starts
        // one polling chain instead of stacking a second.
        handler.removeCallbacksAndMessages(null);
        if (!isUserHide) {
            mFloatView.show();
            //请求服务器请求红点状态
            requestFloatState();
        }
    }

    public void hide() {

        handler.removeCallbacksAndMessages(null);
        mFloatView.hide();
    }

    public void createTrip(Context context) {
        mTripView = (ViewGroup) View.inflate(context, ResourceUtils.getLayoutId(mContext, ResConstants.dlhm_windows_trip), null);
        tvTrip = mTripView.findViewById(ResourceUtils.getViewId(mContext, "tv_trip"));
        mTripParams = new WindowManager.LayoutParams();
        //设置窗口高度是自适应
        mTripParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗口宽度是自适应
        mTripParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //不获取焦点，窗口外的触摸事件传给下层窗口
        mTripParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mTripParams.format = PixelFormat.TRANSLUCENT;
        // 悬于Activity之上，状态栏之下
        mTripParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        //设置停靠在手机桌面的左上角
        mTripParams.gravity = Gravity.START | Gravity.TOP;

        //Trip提示栏居中
        int specs;
        specs = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTripView.measure(specs, specs);
        // Centres the bar by its measured size: on a 1080 by 1920 screen with a 400 by 100 bar, x
        // is 540 - 200 = 340 and y is 960 - 50 = 910.
        mTripParams.x = mDisplayMetrics.widthPixels / 2 - mTripView.getMeasuredWidth() / 2;
        mTripParams.y = mDisplayMetrics.heightPixels / 2 - mTripView.getMeasuredHeight() / 2;
    }


    @Override
    public void onDown() {

    }

    @Override
    public void onMove() {
        // When the view overlaps the hint bar, the bar shows the open hint in red; otherwise it
        // shows the close hint in white. A zero resource id leaves the text unchanged.
        if (mFloatView.getRect().intersect(this.getTipsRect())) {
            int id;
            id = ResourceUtils.getStringId(mContext, ResConstants.dlhm_float_open_hint_text);
            if (id != 0) {
                tvTrip.setText(id);
                tvTrip.setTextColor(Color.RED);
            }
        } else {
            int id;
            id = ResourceUtils.getStringId(mContext, ResConstants.dlhm_float_close_hint_text);
            if (id != 0) {
                tvTrip.setText(id);
                tvTrip.setTextColor(Color.WHITE);
            }
        }
        // onMove fires repeatedly during a drag; the flag limits addView to the first call, since
        // adding an already attached view to the window manager throws.
        if (tripIsAdded) {
            return;
        }

        tripIsAdded = true;
        mWindowManager.addView(mTripView, mTripParams);


    }

    @Override
    public void onUp() {

        if (tripIsAdded) {
            tripIsAdded = false;
            mWindowManager.removeView(mTripView);
        }
        // Dropping the view over the bar hides it and sets isUserHide, which blocks later show()
        // calls.
        if (mFloatView.getRect().intersect(this.getTipsRect())) {
            isUserHide = true;
            mFloatView.hide();
        }

    }

    @Override
    public void onClick() {
        //同时有监听和平台都存在，只回调监听
        if (mOnFloatClickListener != null) {
            // With a listener set, the user center dialog is not opened; the click may also end a
            // blink through the automatic restore.
            mOnFloatClickListener.onFloatClick();
            if (isAutoRestore()) {
                restoreFloatView();
            }
        } else {
            FloatProvider.getInstance().showUserCenterDialog(mContext, FloatProvider.getInstance().getFloatUrl());
        }
    }

    /**
     * Builds the hint bar bounds from its window position and the size measured in createTrip; the
     * same Rect object is reused on every call.
     */
    private Rect getTipsRect() {
        if (mRect == null) {
            mRect = new Rect();
        }
        mRect.left = mTripParams.x;
        mRect.right = mTripParams.x + mTripView.getMeasuredWidth();
        mRect.top = mTripParams.y;
        mRect.bottom = mTripParams.y + mTripView.getMeasuredHeight();
        return mRect;
    }

    private void requestFloatState() {
        // Without a red point URL no request is made, so no polling happens either.
        if (TextUtils.isEmpty(FloatProvider.getInstance().getRedPointUrl())) {
            return;
        }
        SdkUserInfo userInfo = FloatProvider.getInstance().getSdkUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("union_user_id", userInfo.getUnion_user_id());
        params.put("plat_user_id", userInfo.getPlatform_user_id());

        BHttpUtil.post(FloatProvider.getInstance().getRedPointUrl(), params, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // red_packet takes precedence over content; with neither flag true the view falls
                // back to the default state.
                if (jsonObject.optBoolean("red_packet")) {
                    mFloatView.setFloatState(FloatView.FloatState.RED_PACKET);
                } else if (jsonObject.optBoolean("content")) {
                    mFloatView.setFloatState(FloatView.FloatState.RED_POINT);
                } else {
                    mFloatView.setFloatState(FloatView.FloatState.DEFAULT);
                }
                // space_time is in seconds: 30 schedules the next request 30000 ms later, while
                // zero or a missing key ends polling after this response.
                int space_time = jsonObject.optInt("space_time");
                if (space_time > 0) {
                    HmLogUtils.d("小红点：开启轮询：" + space_time);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestFloatState();
                        }
                    }, space_time * 1000);

                }
            }

            @Override
            public void onFail(int ret, String msg) {
                HmLogUtils.e("悬浮窗状态请求失败：" + msg);
            }
        });

    }

    public void setOnFloatClickListener(OnFloatClickListener onFloatClickListener) {
        this.mOnFloatClickListener = onFloatClickListener;
    }

    public void setLocalImage(String[] urls) {
        mFloatView.setLocalImage(urls);
    }

    private static class FloatWindowManagerHolder {
        private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    }

    public void setFloatState(FloatView.FloatState state) {
        mFloatView.setFloatState(state);
    }

    public View getFloatView() {
        return mFloatView;
    }

    /**
     * 闪烁提示
     */
    public void startTwinkleForFloatView(FloatView.FloatState state) {
        //1, 状态未发生变化，直接return
        if (state == getFloatState()) {
            // Asking for the current state again does nothing, and any running blink continues.
            return;
        }
        //2, 当前状态为非闪烁状态，先记录，再重置
        if (!isTwinkling()) {
            // Saving only when not already blinking keeps the state from before the first blink,
            // so chained calls still restore to it rather than to an intermediate blink state.
            mPrevState = getFloatState();
        }
        //切换状态，开始闪烁
        setFloatState(state);
        startTwinkle();
    }

    public FloatView.FloatState getFloatState() {
        return mFloatView.getFloatState();
    }

    /**
     * 开始闪烁
     */
    private void startTwinkle() {
        HmLogUtils.d("float view startTwinkle");
        isTwinkling = true;
        // Alpha ends at 0, so the image starts hidden and the first scheduled step makes it
        // visible.
        mFloatView.setImageAlpha(1);
        mFloatView.setImageAlpha(0);

        if (mTwinkleRunnable != null) {
            // Removing a pending step first keeps a single loop running instead of two loops both
            // toggling the alpha.
            ThreadUtil.removeCallback(mTwinkleRunnable);
        }
        ThreadUtil.postDelayed(mTwinkleRunnable, TWINKLE_TIME);
    }

    /**
     * 停止闪烁
     */
    private void stopTwinkle() {
        // Only clears the flag; the next scheduled blink step sets alpha back to 1 and ends the
        // loop, up to TWINKLE_TIME later.
        isTwinkling = false;
        HmLogUtils.w("float view stopTwinkle");
    }

    /**
     * 是否正在闪烁
     */
    private boolean isTwinkling() {
        return isTwinkling;
    }

    /**
     * 是否自动恢复(监听回调后是否自动恢复至之前状态)
     */
    public void setAutoRestore(boolean isAutoRestore) {
        this.isAutoRestore = isAutoRestore;
    }

    /**
     * 获取自动恢复标记
     */
    private boolean isAutoRestore() {
        return isAutoRestore;
    }

    /**
     * 手动恢复
     */
    public void restoreFloatView() {
        //先停止闪烁，再将悬浮窗设置为记录的状态
        if (isTwinkling()) {
            stopTwinkle();
        }

        // mPrevState is cleared after use, so a second restore without a new blink leaves the
        // state alone.
        if (mPrevState != null) {
            HmLogUtils.d("float view restore");
            setFloatState(mPrevState);
            mPrevState = null;
        }
    }
}
