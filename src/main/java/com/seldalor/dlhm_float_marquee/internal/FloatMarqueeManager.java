/*
 * Owns the single marquee view and plays queued messages one at a time. show takes the next
 * message from NoticeQueueManager and hands it to the view. The view then reports a click, a close
 * or the end of a scroll back through the listener methods. After a scroll ends and the queue is
 * not empty, a delayed runnable calls show again; the isWaitToAutoScroll flag blocks other show
 * calls until then. init must run before show.
 */
package com.seldalor.dlhm_float_marquee.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.seldalor.base_api.float_marquee.OnFloatMarqueeClickListener;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.utils.AssembleUtils;
import com.seldalor.dlhm_float_marquee.entity.FloatMarqueeEntity;
import com.seldalor.dlhm_float_marquee.ui.FloatMarqueeView;

/**
 * @Description: 浮窗滚动布局管理
 */
public class FloatMarqueeManager implements FloatMarqueeView.OnFloatMarqueeListener {

    /**
     * This value is in seconds; onMarqueeNext multiplies it by 1000 to get milliseconds.
     */
    private static final int DEFAULT_DELAY = 120; // 2分钟

    /**
     * 单例
     */
    private static volatile FloatMarqueeManager INSTANCE;

    private FloatMarqueeView mFloatMarqueeView;

    private OnFloatMarqueeClickListener mListener;

    /**
     * This flag is set while the next message is scheduled. hide clears it, so a show call after a
     * close or destroy does not wait for the timer.
     */
    private volatile boolean isWaitToAutoScroll;
    private Runnable mAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            isWaitToAutoScroll = false;
            HmLogUtils.d("float marquee scroll next");
            show();

            ThreadUtil.removeCallback(this);
        }
    };

    public static FloatMarqueeManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FloatMarqueeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FloatMarqueeManager();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Activity activity, OnFloatMarqueeClickListener listener) {
        mListener = listener;
        mFloatMarqueeView = new FloatMarqueeView(activity);
        // 消息滚动回调
        mFloatMarqueeView.setOnFloatMarqueeClickListener(this);
    }

    /**
     * 显示view
     */
    public void show() {
        HmLogUtils.d("float marquee isWaitToAutoScroll:" + isWaitToAutoScroll);
        // Show only one message at a time. Return when the view is missing, scrolling or attached,
        // or when the next message is already scheduled.
        if (mFloatMarqueeView == null || mFloatMarqueeView.isScrolling() || mFloatMarqueeView.isAttachWindow() || isWaitToAutoScroll) { // 如果view正在显示，不显示
            return;
        }

        FloatMarqueeEntity messageCommonEntity = NoticeQueueManager.getInstance().deQueue();
        // The message has already been dequeued at this point. An entry with empty content is
        // therefore dropped for good, and this call does not try the entry after it.
        if (messageCommonEntity == null || TextUtils.isEmpty(messageCommonEntity.getContent())) {
            return;
        }
        mFloatMarqueeView.setMarqueeEntity(messageCommonEntity);
        mFloatMarqueeView.show();
    }

    /**
     * 隐藏view
     */
    public void hide() {
        isWaitToAutoScroll = false;
        if (mFloatMarqueeView == null) {
            return;
        }
        mFloatMarqueeView.hide();
    }

    /**
     * 销毁view
     */
    public void destroy() {
        HmLogUtils.w("FloatMarquee destroy");
        hide();
        // With the view set to null, show and setScrollSpeed do nothing until init runs again.
        mFloatMarqueeView = null;
        NoticeQueueManager.getInstance().clearQueueAll();
    }

    public void setScrollSpeed(float speed) {
        if (mFloatMarqueeView == null) {
            return;
        }
        mFloatMarqueeView.setScrollSpeed(speed);
    }

    @Override
    public void onMarqueeClick(String url) {
        AssembleUtils.addEvent("float_marquee_read_content_by_click");
        if (mListener != null) {
            mListener.onFloatMarqueeClick(url);
        }
    }

    @Override
    public void onMarqueeNext(long scrollTime) {
        hide();
        boolean isEnd = NoticeQueueManager.getInstance().isQueueEmpty();
        if (isEnd) {
            HmLogUtils.i("float marquee end");
            return;
        }
        isWaitToAutoScroll = true;
        // Example: scrollTime 5000 gives 120 * 1000 + 5000 = 125000 ms before the next show.
        long delayTime = DEFAULT_DELAY * 1000 + scrollTime;
        HmLogUtils.d("float marquee scroll delay time:" + delayTime);
        ThreadUtil.postDelayed(mAutoScrollRunnable, delayTime);
    }

    @Override
    public void onMarqueeClose() {
        AssembleUtils.addEvent("float_marquee_close_by_click");
        hide();
    }

}
