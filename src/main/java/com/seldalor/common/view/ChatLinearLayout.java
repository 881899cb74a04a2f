/*
 * LinearLayout that paints a white chat bubble behind its children: a rounded rectangle plus a
 * triangular tail. onSizeChanged builds both shapes from the current size and orientation, and
 * onDraw paints them. Because onDraw runs before the children draw, the bubble sits underneath
 * them. In portrait the tail points down at the bottom right; in landscape it points left near the
 * top.
 */
package com.seldalor.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class ChatLinearLayout extends LinearLayout {

    //矩形
    private RectF mRectF;
    //气泡到各个边的距离
    private float margin;
    //矩形的弧度
    private float radius;
    //气泡尖角三个点的位置
    private float bubbleTailStart;
    private float bubbleTailMid;
    private float bubbleTailEnd;
    /**
     * Triangle for the tail, rebuilt on each size change.
     */
    private Path mPath;
    /**
     * Fills both the rectangle and the tail in white.
     */
    private Paint mPaint;

    public ChatLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * 初始化参数
     */
    private void init() {
        //需要重写onDraw方法，需要调用这个方法来清除flag
        setWillNotDraw(false);
        // All sizes are dp converted to pixels: margin 8, radius 10, tail points at 20, 15 and 25.
        // At density 2 that is 16, 20, 40, 30 and 50 px.
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        bubbleTailStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        bubbleTailMid = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        bubbleTailEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        //画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mRectF = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Portrait leaves the margin below the rectangle for the tail, landscape leaves it on the
        // left. Orientation is read only here, so the shapes follow a rotation only when the size
        // also changes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRectF.left = 0;
            mRectF.right = w;
            mRectF.top = 0;
            mRectF.bottom = h - margin;
        } else {
            mRectF.left = margin;
            mRectF.right = w;
            mRectF.top = 0;
            mRectF.bottom = h;
        }
        //左边等于0，右边等于W，顶部从一遍开始，底部到应y负的方向排除margin值，距离高度多一个margin
        mPath = new Path();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // With w at 300 px and density 2, the portrait tail runs from apex (260, h) to (270, h
            // - 16) and (250, h - 16), a 20 px base on the rectangle's bottom edge.
            mPath.moveTo(w - bubbleTailStart, h);
        } else {
            // In landscape the apex sits on the left edge 20 dp down, with its base on the
            // rectangle's left edge from 15 to 25 dp.
            mPath.moveTo(0, bubbleTailStart);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //保证总是绘制在右下角
            mPath.lineTo(w - bubbleTailMid, h - margin);
        } else {
            mPath.lineTo(margin, bubbleTailMid);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //保证总是绘制在右下角
            mPath.lineTo(w - bubbleTailEnd, h - margin);
        } else {
            mPath.lineTo(margin, bubbleTailEnd);
        }
        mPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        canvas.save();
        canvas.drawRoundRect(mRectF, radius, radius, mPaint);
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }
}
