/*
 * A floating button that the user drags and that snaps to an edge when released. Subclasses supply
 * the child view, whether touches are consumed and which axis to snap on. ACTION_DOWN stores the
 * touch point in view and screen coordinates. ACTION_MOVE shifts the layout by the finger's
 * motion. ACTION_UP fires the click listener, or after a drag starts a 300 ms decelerating snap
 * animation. The view size is read once after the first layout and shared with the snapping code.
 */
package com.seldalor.dlhm_logcat.widget.float_view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 功能描述：悬浮球基类
 */
public abstract class BaseFloatView extends FrameLayout implements View.OnTouchListener {

    //View的高度
    private int mViewHeight = 0;
    //View的宽度
    private int mViewWidth = 0;
    //吸附距离占屏幕宽（高）的比例，默认为0.5
    private float mDragDistance = 0.5f;
    //ACTION_DOWN的x
    private int mDownX = 0, mDownY = 0;
    //ACTION_DOWN的初始坐标值
    private int mFirstX = 0, mFirstY = 0;
    //判断当前View是否移动（用来区别移动跟点击）
    private boolean isMove = false;
    //点击监听器
    protected OnFloatClickListener mOnFloatClickListener;

    /**
     * 悬浮球的构造
     */
    public BaseFloatView(Context context) {
        this(context, null);
    }

    public BaseFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView calls the abstract getChildView before the subclass constructor body has run,
        // so subclass fields are not yet assigned there.
        initView();
    }

    /**
     * 初始化FloatView
     */
    private void initView() {
        //将布局内容加进来
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        View view = getChildView();
        // The child from getChildView is the only view this class adds.
        addView(view);

        //设置触摸事件
        setOnTouchListener(this);

        //获取View的宽高
        post(new Runnable() {
            // getWidth and getHeight are 0 until layout, hence the post; until it runs, snapping
            // uses 0 as the size, and the values are not refreshed if the size changes later.
            @Override
            public void run() {
                //布局完成后再获取View的宽高
                mViewWidth = getWidth();
                mViewHeight = getHeight();
            }
        });
    }

    /**
     * 设置允许拖动的临界值，默认为手机横屏（或竖屏）的一半
     * 超出即吸附
     */
    public void setDragDistance(float dragDistance) {
        // A fraction of the screen width or height; with 0.5 the drag must cover half the screen
        // before the view jumps to the opposite edge.
        mDragDistance = dragDistance;
    }

    /**
     * 设置点击事件
     */
    public void setOnFloatClickListener(OnFloatClickListener onFloatClickListener) {
        mOnFloatClickListener = onFloatClickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //计算按钮移动的位置
        final int x = (int) event.getX();
        // These are view-relative: since ACTION_MOVE shifts the view by x - mDownX, the finger
        // stays near mDownX in view coordinates, so each move applies only the motion since the
        // previous event.
        final int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;

                // Raw screen coordinates of the press, used on release to measure the whole drag
                // and to find which half the view started in.
                mFirstY = (int) event.getRawY();
                mFirstX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Any ACTION_MOVE, however small, marks the gesture as a drag, so its release
                // fires no click.
                isMove = true;
                int tranX = x - mDownX;
                int tranY = y - mDownY;

                offsetTopAndBottom(tranY);
                offsetLeftAndRight(tranX);
                break;
            case MotionEvent.ACTION_UP:
                if (isMove) {
                    //吸附
                    if (getAdsorbType() == Adsorb.ADSORB_VERTICAL) {
                        adsorbTopAndBottom(event);
                    } else if (getAdsorbType() == Adsorb.ADSORB_HORIZONTAL) {
                        adsorbLeftAndRight(event);
                    }
                } else {
                    if (mOnFloatClickListener != null) {
                        mOnFloatClickListener.onClick(view);
                    }
                }
                // Reset so the next gesture starts as a possible click.
                isMove = false;
                break;
        }
        // Returning true consumes the event so MOVE and UP keep reaching this listener; on false
        // the event goes on to the view's own onTouchEvent.
        return isCanDrag();
    }

    /**
     * 上下边距吸附
     */
    private void adsorbTopAndBottom(MotionEvent event) {
        double dp;
        // The half the press started in decides the home edge; the distance is half the view
        // height plus the vertical travel from the press point.
        if (isOriginalFromTop()) {
            //平时View的位置在顶部
            dp = mViewHeight / 2 + Math.abs(event.getRawY() - mFirstY);

            // Example: a 2000 px high screen and 0.5 give a threshold of 1000; a 100 px view
            // pressed at rawY 300 and released at 1200 gives 50 + 900 = 950, so it returns to the
            // top, while a release at 1400 gives 1150 and sends it to the bottom.
            if (dp < getAdsorbHeight()) {
                //移动距离未超过临界值，将View吸附到屏幕顶端
                animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).y(0).start();
            } else {
                //移动距离超过临界值，将View吸附到屏幕底端
                animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).y(getContentHeight() - mViewHeight).start();
            }
        } else {
            //平时View的位置在底部
            dp = mViewHeight / 2 + Math.abs(event.getRawY() - mFirstY);

            // Same measure from the bottom half: a short drag leaves it at the bottom, a long one
            // moves it to the top.
            if (dp < getAdsorbHeight()) {
                //移动距离未超过临界值，将View吸附到屏幕底端
                animate().setInterpolator(new DecelerateInterpolator())
                        .setDuration(300).y(getContentHeight() - mViewHeight).start();
            } else {
                //移动距离超过临界值，将View吸附到屏幕顶端
                animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).y(0).start();
            }
        }
        // The horizontal position changes only when the finger ends within one view width of a
        // side edge.
        resetHorizontal(event);
    }

    /**
     * 边角复位
     */
    private void resetHorizontal(MotionEvent event) {
        //左侧吸附
        if (event.getRawX() < mViewWidth) {
            // Example: 1080 px screen and 100 px view: release at rawX 50 goes to x 0, at 1000
            // goes to 980, at 500 the view stays where it was dragged.
            animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).x(0).start();
        } else if (event.getRawX() > getScreenWidth() - mViewWidth) {
            animate().setInterpolator(new DecelerateInterpolator()).setDuration(300)
                    .x((float) (getScreenWidth() - mViewWidth)).start();
        }
    }

    /**
     * 左右边距吸附
     */
    private void adsorbLeftAndRight(MotionEvent event) {
        // Same rule as adsorbTopAndBottom on the x axis, with the home side taken from the raw x
        // of the press.
        if (isOriginalFromLeft()) {
            //平时View的位置在左侧
            double dp = mViewWidth / 2 + Math.abs(event.getRawX() - mFirstX);

            if (dp < getAdsorbWidth()) {
                //移动距离未超过临界值，将View吸附到屏幕左侧
                animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).x(0).start();
            } else {
                //移动距离超过临界值，将View吸附到屏幕右侧
                animate().setInterpolator(new DecelerateInterpolator())
                        .setDuration(300).x((float) (getScreenWidth() - mViewWidth)).start();
            }
        } else {
            //平时View的位置在右侧
            double dp = mViewWidth / 2 + Math.abs(event.getRawX() - mFirstX);

            if (dp < getAdsorbWidth()) {
                //移动距离未超过临界值，将View吸附到屏幕右侧
                animate().setInterpolator(new DecelerateInterpolator())
                        .setDuration(300).x((float) (getScreenWidth() - mViewWidth)).start();
            } else {
                //移动距离超过临界值，将View吸附到屏幕左侧
                animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).x(0).start();
            }
        }
        resetVertical(event);
    }

    private void resetVertical(MotionEvent event) {
        // Same corner rule on y, but the bottom limit comes from the content view height, not the
        // screen height.
        if (event.getRawY() < mViewHeight) {
            animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).y(0).start();
        } else if (event.getRawY() > (getContentHeight() - mViewHeight)) {
            animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).y(getContentHeight() - mViewHeight).start();
        }
    }

    /**
     * 获取允许吸附的高度
     */
    private double getAdsorbHeight() {
        // Scaled by the display's full height, while vertical snap targets use getContentHeight.
        return getScreenHeight() * mDragDistance;
    }

    /**
     * 获取允许吸附的宽度
     */
    private double getAdsorbWidth() {
        return getScreenWidth() * mDragDistance;
    }

    /**
     * 判断平时View的位置在顶部还是底部
     * true 位置在顶部 ； false 位置在底部
     */
    private boolean isOriginalFromTop() {
        // Compares the press point, not the view's own top, with the screen's midline.
        return mFirstY < getScreenHeight() / 2.0;
    }

    /**
     * 判断平时View的位置在左侧还是右侧
     * true 位置在左侧 ； false 位置在右侧
     */
    private boolean isOriginalFromLeft() {
        return mFirstX < getScreenWidth() / 2.0;
    }

    /**
     * 获取屏幕的宽度
     */
    private double getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    private double getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取内容高度
     */
    private int getContentHeight() {
        // Returns 0 when the context is not an Activity or the content view is not found.
        int bottom = 0;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (view != null) {
                bottom = view.getBottom();
            }
        }
        return bottom;
    }

    /**
     * Called once from the constructor.
     */
    protected abstract View getChildView();

    /**
     * Its result is what onTouch returns for every event.
     */
    protected abstract boolean isCanDrag();

    /**
     * 设置吸附的类型
     */
    protected abstract Adsorb getAdsorbType();

    /**
     * 吸附类型
     */
    public enum Adsorb {
        /**
         * Snaps to the top or bottom, then to a side when released near one.
         */
        ADSORB_VERTICAL,
        /**
         * Snaps to the left or right, then to the top or bottom when released near them.
         */
        ADSORB_HORIZONTAL,
    }

    /**
     * 点击监听器
     */
    public interface OnFloatClickListener {
        /**
         * Called on ACTION_UP of a gesture with no ACTION_MOVE; view is the view the touch
         * listener is attached to.
         */
        void onClick(View view);
    }
}
