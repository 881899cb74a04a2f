/*
 * A LinearLayout that clips its children to a rounded rectangle with a 10 dp corner radius,
 * rebuilt from the current size on each draw. setCanDrawRound switches the clip off or on and
 * redraws.
 */
package com.seldalor.dlhm_im;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * IM 窗口根布局：小窗时裁剪成圆角，全屏时关闭圆角
 */
public class RoundedLinearLayout extends LinearLayout {
    private static final float CORNER_RADIUS_DP = 10f;

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;
    private boolean mCanDrawRound = true;

    public RoundedLinearLayout(Context context) {
        this(context, null);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is converted to pixels once at construction; for example, density 3 gives 30
        // px.
        mRadius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setCanDrawRound(boolean canDrawRound) {
        mCanDrawRound = canDrawRound;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mCanDrawRound) {
            super.dispatchDraw(canvas);
            return;
        }
        // Saving and then restoring to the returned count removes the clip after the children
        // draw, so it does not affect later drawing on the same canvas.
        int save = canvas.save();
        // The path is rebuilt on every draw so it follows the view's current width and height
        // after any resize.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
