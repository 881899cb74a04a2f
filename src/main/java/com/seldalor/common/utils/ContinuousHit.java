/*
 * Detects a burst of taps. Once onClick has been called maxHit times, the next call fires the
 * callback if it comes within 2000 ms of the first tap, and either way the count starts over.
 */
package com.seldalor.common.utils;

import com.seldalor.common_utils.HmLogUtils;

public class ContinuousHit {

    private long mStartClickTime = 0;
    private int mCurrentClickCount = 0;
    private int mMaxHit;

    private static final int TIME_INSIDE = 2000;
    private HitCallback mHitCallback;

    public ContinuousHit(int maxHit, HitCallback hitCallback) {
        mMaxHit = maxHit;
        mHitCallback = hitCallback;
    }

    public void onClick() {
        HmLogUtils.d("mCurrentClickCount=" + mCurrentClickCount + " mStartClickTime=" + mStartClickTime + " System.currentTimeMillis() - mStartClickTime= " + (System.currentTimeMillis() - mStartClickTime));
        if (mCurrentClickCount == 0) {
            mStartClickTime = System.currentTimeMillis();
        }
        // With maxHit 3, taps at 0, 500, 900 and 1500 ms fire the callback on the fourth tap; a
        // fourth tap at 2500 ms only resets.
        if (mCurrentClickCount < mMaxHit) {
            mCurrentClickCount++;
        } else {
            if ((System.currentTimeMillis() - mStartClickTime) <= TIME_INSIDE) {
                mHitCallback.onLastHitHandler();
            }
            mStartClickTime = 0;
            mCurrentClickCount = 0;
        }
    }

    public interface HitCallback {

        void onLastHitHandler();

    }

}
