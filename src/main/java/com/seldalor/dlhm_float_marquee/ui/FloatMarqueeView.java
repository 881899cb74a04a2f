/*
 * Hosts the scrolling MarqueeView inside a panel added straight to the WindowManager at the top
 * centre of the screen, and passes the inner view's events to one OnFloatMarqueeListener. A caller
 * sets an entity with setMarqueeEntity, then show() starts the scroll and adds the window. When a
 * scroll finishes, isScrolling is cleared and onMarqueeNext reports the elapsed time. hide() stops
 * scrolling and removes the window. The volatile flags isAttachWindow and isScrolling gate show
 * and hide, so the frame is not added while attached or removed while detached.
 */
package com.seldalor.dlhm_float_marquee.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldalor.common_utils.DimensionUtil;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.dlhm_base.constants.ResConstants;
import com.seldalor.dlhm_float_marquee.entity.FloatMarqueeEntity;

/**
 * 悬浮跑马灯
 * <p>
 * 监听 MarqueeView 滚动完成。如果完成则执行下一个
 */
public class FloatMarqueeView extends FrameLayout {

    /**
     * Set only by show and hide; keeps WindowManager.addView and removeView paired, since adding
     * an attached view or removing a detached one throws.
     */
    private volatile boolean isAttachWindow;
    // 是否正在滚动
    private volatile boolean isScrolling = false;

    private MarqueeView mMarqueeView;
    private LayoutInflater mLayoutInflater;
    private View mFloatMarqueeView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private DisplayMetrics mDisplayMetrics;
    private ImageView mIvClose;
    private OnFloatMarqueeListener mOnFloatMarqueeListener;

    public FloatMarqueeView(Context context) {
        super(context);
        init(context);
    }

    @SuppressLint({"WrongConstant", "InflateParams"})
    private void init(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        mWindowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The panel never takes focus and does not block touches outside its bounds;
        // FLAG_LAYOUT_NO_LIMITS lets it extend past the screen edges.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;

        // Panel type places the banner over the application window rather than as a system
        // overlay.
        mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // 判断是否横屏
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // Landscape when width exceeds height gets a fixed width from 360 and a top offset from 20
        // through dp2px; portrait, including a square display, wraps the content width and uses an
        // offset from 65.
        if (screenWidth > screenHeight) {
            mWindowLayoutParams.width = DimensionUtil.dp2px(getContext(), 360);
            mWindowLayoutParams.y = DimensionUtil.dp2px(context, 20);
        } else {
            // 竖屏
            mWindowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mWindowLayoutParams.y = DimensionUtil.dp2px(getContext(), 65);
        }

        // Content must be inflated before addView puts it in this FrameLayout; show() hands this
        // frame, not the inflated view, to the WindowManager.
        initMarqueeView();
        addView(mFloatMarqueeView);
    }

    @SuppressLint("InflateParams")
    private void initMarqueeView() {
        mLayoutInflater = LayoutInflater.from(getContext());
        // Inflated with this as parent but attachToRoot false, so the XML layout params are built
        // for a FrameLayout; addView in init attaches it afterwards.
        mFloatMarqueeView = mLayoutInflater.inflate(ResourceUtils.getLayoutId(getContext(), ResConstants.dlhm_float_marquee_layout_content), this, false);
        mMarqueeView = mFloatMarqueeView.findViewById(ResourceUtils.getViewId(getContext(), ResConstants.dlhm_float_marquee_view));
        mIvClose = mFloatMarqueeView.findViewById(ResourceUtils.getViewId(getContext(), ResConstants.dlhm_float_marquee_iv_close));
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only notifies the listener; nothing here detaches the window, so hiding is
                // up to the listener.
                if (mOnFloatMarqueeListener != null) {
                    mOnFloatMarqueeListener.onMarqueeClose();
                }
            }
        });
        // Start and finish keep isScrolling current, and show() checks that flag before starting.
        mMarqueeView.setOnMarqueeListener(new MarqueeView.OnMarqueeListener() {
            /**
             * 滚动结束
             * @param scrollTime    滚动消息的时间ms
             */
            @Override
            public void onMarqueeFinish(long scrollTime) {
                // 更新滚动状态
                isScrolling = false;
                if (mOnFloatMarqueeListener != null) {
                    // scrollTime is the milliseconds from onMarqueeStart to the draw that found
                    // the text fully past the left edge.
                    mOnFloatMarqueeListener.onMarqueeNext(scrollTime);
                }
            }

            @Override
            public void onMarqueeStart() {
                // 更新滚动状态
                isScrolling = true;
            }

            /**
             * 滚动消息点击
             * @param url
             */
            @Override
            public void onMarqueeClick(String url) {
                if (mOnFloatMarqueeListener != null) {
                    mOnFloatMarqueeListener.onMarqueeClick(url);
                }
            }
        });
    }

    /**
     * 设置跑马灯数据源
     *
     * @param floatMarqueeEntity
     */
    public void setMarqueeEntity(FloatMarqueeEntity floatMarqueeEntity) {
        // Swaps the text at once, even mid-scroll; MarqueeView keeps its x position unless its own
        // reset rule applies.
        mMarqueeView.setMarqueeInfo(floatMarqueeEntity);
    }

    /**
     * 获取动画滚动状态
     *
     * @return
     */
    public boolean isScrolling() {
        return isScrolling;
    }

    /**
     * 当前是否添加到WindowManager里
     *
     * @return
     */
    public boolean isAttachWindow() {
        return isAttachWindow;
    }

    /**
     * 设置动画滚动速度
     */
    public void setScrollSpeed(float speed) {
        mMarqueeView.setScrollSpeed(speed);
    }

    public void show() {
        if (isAttachWindow)
            return;

        // A running scroll blocks show, so a repeated call cannot restart the text halfway.
        if (isScrolling()) {
            // 如果正在滚动，则不执行 show
            return;
        }

        // 如果没有正在滚动，则需要执行show
        isAttachWindow = true;
        // Scrolling starts before attach; MarqueeView sets its start position on the first onDraw
        // after startScroll, which follows the window's layout.
        mMarqueeView.startScroll();
        mWindowManager.addView(this, mWindowLayoutParams);
    }

    public void hide() {
        if (!isAttachWindow) {
            return;
        }

        isAttachWindow = false;
        // Cleared here because stopScroll never fires onMarqueeFinish; otherwise isScrolling would
        // stay true and block the next show.
        isScrolling = false;
        mMarqueeView.stopScroll();
        mWindowManager.removeView(this);
    }

    public void setOnFloatMarqueeClickListener(OnFloatMarqueeListener onFloatMarqueeClickListener) {
        // Only one listener is held; a later call replaces it, and null silences every callback.
        this.mOnFloatMarqueeListener = onFloatMarqueeClickListener;
    }

    /**
     * 悬浮跑马灯点击监听
     */
    public interface OnFloatMarqueeListener {
        /**
         * 点击消息
         *
         * @param url
         */
        void onMarqueeClick(String url);

        /**
         * 关闭消息
         */
        void onMarqueeClose();

        /**
         * 滚动完毕，通知观察者，进入下一个状态
         */
        void onMarqueeNext(long scrollTime);
    }
}
