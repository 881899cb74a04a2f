/*
 * Process-wide holder that puts one floating view into an Activity's content FrameLayout and takes
 * it out again. Calls go init, add, optionally setClick, then show. hide detaches the view and
 * clears both the view and the Activity, so showing again needs init and add once more. The
 * showing flag stops the view from being replaced while it is displayed.
 */
package com.seldalor.dlhm_logcat.widget.float_view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：悬浮球管理类
 */
public class FloatManager {

    private Activity mActivity;
    private FrameLayout mContentView;
    private BaseFloatView mFloatView = null;
    private boolean isShowing = false;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile FloatManager INSTANCE = null;

    public static FloatManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FloatManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FloatManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Activity activity) {
        // The float view is added to this content container, not to a separate window.
        mContentView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        mActivity = activity;
    }

    /**
     * 添加悬浮球
     */
    public void add(BaseFloatView baseFloatView) {
        // While shown, a new view is ignored, so the displayed view and mFloatView stay the same
        // object.
        if (isShowing) {
            return;
        }
        mFloatView = baseFloatView;
    }

    /**
     * 设置点击事件
     */
    public void setClick(BaseFloatView.OnFloatClickListener onFloatClickListener) {
        // Does nothing before add, so the listener must be set after add.
        if (mFloatView != null) {
            mFloatView.setOnFloatClickListener(onFloatClickListener);
        }
    }

    /**
     * 显示悬浮球
     */
    public void show() {
        checkParams();
        if (!isShowing) {
            // Removing first keeps the view from being added to this container twice.
            mContentView.removeView(mFloatView);
            mContentView.addView(mFloatView);
            isShowing = true;
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void hide() {
        isShowing = false;
        if (mFloatView != null && mContentView != null) {
            // Only direct children of the content view are checked.
            if (getAllView(mContentView).contains(mFloatView)) {
                mContentView.removeView(mFloatView);
            }
            //释放悬浮球和Activity的引用
            mFloatView = null;
            mActivity = null;
        }
    }

    /**
     * 获取所有的View
     */
    private List<View> getAllView(FrameLayout contentView) {
        List<View> alView = new ArrayList<>();
        for (int i = 0; i < contentView.getChildCount(); i++) {
            alView.add(contentView.getChildAt(i));
        }
        return alView;
    }

    private void checkParams() {
        if (mActivity == null) {
            // Thrown when init was never called or hide has cleared the Activity.
            throw new NullPointerException("You must set the 'Activity' params before the show()");
        }
        if (mFloatView == null) {
            throw new NullPointerException("You must set the 'FloatView' params before the show()");
        }
    }
}
