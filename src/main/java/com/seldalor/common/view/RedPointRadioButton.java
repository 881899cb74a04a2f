/*
 * RadioButton that can draw a red dot at the top-right corner of its top compound drawable,
 * switched on and off by setRedPointOpenState.
 */
package com.seldalor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

public class RedPointRadioButton extends RadioButton {
    /**
     * Off by default; setting it does not redraw, so the dot changes on the next draw.
     */
    private boolean isOpenRedPoint;

    private int radius; //半径
    private Paint paint;

    public RedPointRadioButton(Context context) {
        super(context);
        init();
    }

    public RedPointRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedPointRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        //初始化红点画笔
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);

    }

    public void setRedPointOpenState(boolean isOpen) {
        this.isOpenRedPoint = isOpen;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isOpenRedPoint) {
            return;
        }
        // 获取图片的宽
        Drawable topDrawable = getCompoundDrawables()[1];
        // Index 1 of getCompoundDrawables is the top drawable; without one, no dot is drawn.
        if (topDrawable == null) {
            return;
        }
        int drawableWidth = topDrawable.getIntrinsicWidth();
        // 图片右边缘的x坐标
        int pointX = (getMeasuredWidth() - drawableWidth) / 2 + drawableWidth;
        // 红点y坐标
        int pointY = radius;
        // pointX assumes the drawable is centred horizontally, so width 200 px and drawable 96 px
        // put its right edge at 148. The dot sits radius in from that edge and from the top, so
        // with radius 16 px the centre is (132, 16).
        canvas.drawCircle(pointX - radius, pointY, radius, paint);
    }
}
