/*
 * Draws one line of text and moves it leftwards from a background thread: run() takes mScrollSpeed
 * pixels off xLocation every 10 ms and posts an invalidate, while onDraw on the UI thread paints
 * the text at xLocation. setMarqueeInfo supplies the text and measures its width. startScroll arms
 * a one-time reset of the start position for the next draw and starts the thread. When the text's
 * right end passes the view's left edge, onDraw stops the thread and reports the elapsed time
 * through OnMarqueeListener.
 */
package com.seldalor.dlhm_float_marquee.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.seldalor.common_utils.DimensionUtil;
import com.seldalor.dlhm_float_marquee.R;
import com.seldalor.dlhm_float_marquee.entity.FloatMarqueeEntity;

/**
 * 跑马灯滚动视图
 */
public class MarqueeView extends View implements Runnable {

    private OnMarqueeListener mListener;
    // 内容宽度
    private int mContentWidth;
    // 文字高度
    private float mContentHeight;
    /**
     * Pixels moved per 10 ms tick; 1.0 gives roughly 100 px per second, less any sleep overshoot.
     */
    private float mScrollSpeed = 1.0f;
    private int mTextColor = Color.BLACK;
    /**
     * In sp; passed through DimensionUtil.sp2px when the paint size is set.
     */
    private float mTextSize = 12.0f;
    private Rect mRect;
    private TextPaint mPaint;
    /**
     * Left x of the drawn text, negative once it has moved past the left edge; written by the
     * scroll thread and read in onDraw.
     */
    private float xLocation = 0;
    private Thread mThread;

    // 跑马灯数据实体类
    private FloatMarqueeEntity mEntity;

    // 跑马灯的起始处的移动百分比，只允许 0~1 的值，默认为1（从最右侧出现）
    private float mStartLocationDistance = 1.0f;

    // 是否重置跑马灯的起始位置
    private boolean isResetXLocation = true;

    // 是否继续滚动
    private boolean isContinueScroll = false;
    // 内容
    private String mFinalText;
    // 是否重新初始化，标识只允许初始化一次起始位置
    private boolean mResetInit = true;
    // 开始滚动时间
    private long mStartScrollTime;
    // 滚动时长
    private long mScrollTime;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Values missing from attrs fall back to the field initialisers, as when the one-argument
        // constructor passes null.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DlhmFloatMarqueeView, defStyle, 0);
        mScrollSpeed = typedArray.getFloat(R.styleable.DlhmFloatMarqueeView_mq_scroll_speed, mScrollSpeed);
        mTextColor = typedArray.getColor(R.styleable.DlhmFloatMarqueeView_mq_text_color, mTextColor);
        mTextSize = typedArray.getFloat(R.styleable.DlhmFloatMarqueeView_mq_text_size, mTextSize);
        typedArray.recycle();
        // The paint is built after the attributes are read so it picks up the styled colour and
        // size.
        initPaint();
        initListener();
    }

    private void initListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks reach the listener only when an entity is set and allows clicking.
                if (mListener != null && mEntity != null && mEntity.isAllowClick()) {
                    mListener.onMarqueeClick(mEntity.getUrl());
                }
            }
        });
    }

    private void initPaint() {
        mRect = new Rect();
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(DimensionUtil.sp2px(getContext(), mTextSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs on the first draw after startScroll, because the start position depends on getWidth
        // and so needs a laid-out view. Example: width 600 and distance 1.0 put the text at x 600,
        // just off the right edge.
        if (mResetInit) {
            // 如果起始距离<0，则默认为0，完全显示
            if (mStartLocationDistance < 0) {
                mStartLocationDistance = 0;
            } else if (mStartLocationDistance > 1) {
                // 如果起始距离大于1，则默认从最右侧出现，完全不显示
                mStartLocationDistance = 1;
            }

            // xLocation = 控件宽度 * 起始百分比
            xLocation = getWidth() * mStartLocationDistance;
            mResetInit = false;
        }

        // Finished once xLocation drops below minus the text width, e.g. below -200 for 200 px of
        // text; the isContinueScroll check stops the callback from repeating on later draws.
        if (isContinueScroll && mContentWidth < -xLocation) {
            stopScroll();

            // 通知滚完
            if (mListener != null) {
                // Timing is measured only with a listener, matching continueScroll, which records
                // the start time only then.
                mScrollTime = System.currentTimeMillis() - mStartScrollTime;
                mListener.onMarqueeFinish(mScrollTime);
            }
        }

        if (mFinalText != null) {
            // mContentHeight already holds half the font height, so this baseline sits a quarter
            // of the font height below the vertical centre.
            canvas.drawText(mFinalText, xLocation, getHeight() / 2 + mContentHeight / 2.0f, mPaint);
        }
    }

    @Override
    public void run() {
        // Ends when stopScroll clears the flag or the text becomes empty; an interrupted sleep
        // skips that tick's move and is only logged before the flag is checked again.
        while (isContinueScroll && !TextUtils.isEmpty(mFinalText)) {
            try {
                Thread.sleep(10);
                xLocation -= mScrollSpeed;
                // postInvalidate because this runs off the UI thread.
                postInvalidate();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 测量文字的宽度
     */
    private float getContentWidth(String content) {
        if (content == null || "".equals(content)) {
            return 0;
        }

        // Only the width comes from the text bounds; the height comes from font metrics, so it is
        // the same for any text. This call also refreshes mContentHeight.
        mPaint.getTextBounds(content, 0, content.length(), mRect);
        mContentHeight = getContentHeight();
        return mRect.width();
    }

    /**
     * 测量文字的高度
     */
    private float getContentHeight() {
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Half the font's top-to-bottom span, used by onDraw to centre the text vertically.
        return Math.abs(fontMetrics.bottom - fontMetrics.top) / 2.0f;
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        // Ignored while already scrolling, so a second call does not reset the position.
        if (!isContinueScroll) {
            mResetInit = true;
            continueScroll();
        }
    }

    /**
     * 继续滚动
     */
    private void continueScroll() {
        if (!isContinueScroll) {
            if (mThread != null) {
                // Any previous thread is interrupted before a new one starts; the flag is set
                // before start so run's loop condition holds on its first check.
                mThread.interrupt();
                mThread = null;
            }
            isContinueScroll = true;
            mThread = new Thread(this);
            mThread.start();
            if (mListener != null) {
                // The start time is taken only when a listener is attached.
                mStartScrollTime = System.currentTimeMillis();
                mListener.onMarqueeStart();
            }
        }
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        // Clearing the flag ends run's loop, and interrupt cuts the current 10 ms sleep short;
        // xLocation is left where it is.
        isContinueScroll = false;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    public void setTextColor(int textColor) {
        if (textColor != 0) {
            this.mTextColor = textColor;
            mPaint.setColor(getResources().getColor(textColor));
        }
    }

    /**
     * 设置文字大小
     *
     * @param textSize 单位是sp
     */
    public void setTextSize(float textSize) {
        // Non-positive sizes are ignored; the width is measured again because onDraw's finish test
        // compares against it.
        if (textSize > 0) {
            this.mTextSize = textSize;
            mPaint.setTextSize(DimensionUtil.sp2px(getContext(), textSize));
            mContentWidth = (int) getContentWidth(mFinalText);
        }
    }

    /**
     * 设置滚动速度
     *
     * @param scrollSpeed
     */
    public void setScrollSpeed(float scrollSpeed) {
        this.mScrollSpeed = scrollSpeed;
    }

    /**
     * 设置消息数据实体类
     *
     * @param entity
     */
    public void setMarqueeInfo(FloatMarqueeEntity entity) {
        this.mEntity = entity;
        String content = entity.getContent();
        // The entity is stored even when its content is empty, so the old text keeps scrolling
        // while clicks use the new entity's url.
        if (TextUtils.isEmpty(content))
            return;

        // getWidth is 0 before layout, so a message set before then starts at x 0 until onDraw's
        // reset after startScroll.
        if (isResetXLocation) {
            // 每次设置消息，都需要刷新这个值，作为下条消息出现的固定起点。
            xLocation = getWidth() * mStartLocationDistance;
        }

        // 如果上一条内容已完全滚出，则重置起点
        if (-xLocation > mContentWidth) {
            xLocation = getWidth() * mStartLocationDistance;
        }
        mFinalText = content;
        // The width must follow the new text, or onDraw's finish test would use the old length.
        mContentWidth = (int) getContentWidth(content);
    }

    /**
     * 设置是否重置起始位置
     *
     * @param isReset
     */
    private void setResetXLocation(boolean isReset) {
        this.isResetXLocation = isReset;
    }

    public void setOnMarqueeListener(OnMarqueeListener listener) {
        // A single listener; replacing it mid-scroll also changes who receives onMarqueeFinish.
        this.mListener = listener;
    }

    /**
     * 跑马灯的状态监听
     */
    public interface OnMarqueeListener {
        /**
         * Called from continueScroll, on the thread that started the scroll.
         */
        void onMarqueeStart();

        /**
         * Called on the UI thread from onDraw with the milliseconds since onMarqueeStart.
         */
        void onMarqueeFinish(long scrollTime);

        /**
         * Receives the entity's url, only for entities that allow clicks.
         */
        void onMarqueeClick(String url);
    }
}
