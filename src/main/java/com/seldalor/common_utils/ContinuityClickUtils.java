/*
 * A click listener that counts clicks arriving within 1000 ms of the previous one. When the count
 * reaches the threshold it fires the continuity callback. Every click, the triggering one
 * included, is then passed on to the optional plain click listener.
 */
package com.seldalor.common_utils;

import android.view.View;

public class ContinuityClickUtils implements View.OnClickListener {
    private OnContinutyClickListener mContinutyClickListener;
    private View.OnClickListener mOnClickListener;

    private int mClickCount = 0;
    /**
     * Click-count threshold given to the constructor.
     */
    private int mMaxClickTime ;

    private long lastClickTime = 0;

    public ContinuityClickUtils(int maxClickCount, OnContinutyClickListener onContinutyClickListener, View.OnClickListener onClickListener) {
        mMaxClickTime = maxClickCount;
        this.mOnClickListener = onClickListener;
        this.mContinutyClickListener = onContinutyClickListener;
    }

    public ContinuityClickUtils(int maxClickCount, OnContinutyClickListener onContinutyClickListener) {
        this(maxClickCount, onContinutyClickListener, null);
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The gap is measured from the previous click, not from the first click of the streak.
        // With a threshold of 3, clicks at 0, 800 and 1700 ms give counts 1, 2, 3 and fire; a
        // click 1100 ms later resets the count to 1.
        if (currentTime - lastClickTime <= 1000) {
            mClickCount++;
        } else {
            mClickCount = 1;
        }
        lastClickTime = currentTime;

        if (mClickCount >= mMaxClickTime) {
            HmLogUtils.d("连续点击触发了");
            // Resetting to 0 makes the next streak start fresh; a threshold of 1 or less fires on
            // every click.
            mClickCount = 0;
            if (mContinutyClickListener != null) {
                mContinutyClickListener.OnContinuityClick();
            }
        }

        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setOnContinutyClickListener(OnContinutyClickListener onContinutyClickListener) {
        this.mContinutyClickListener = onContinutyClickListener;
    }

    public interface OnContinutyClickListener {
        void OnContinuityClick();
    }
}
