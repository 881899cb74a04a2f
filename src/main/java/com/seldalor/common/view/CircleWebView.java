/*
 * WebView whose corners are rounded by erasing. After the page draws, onDraw fills everything
 * outside a rounded rectangle with a CLEAR paint, making those pixels transparent. The rectangle
 * follows the scroll offset so the corners stay on the visible area. The corner radius is either
 * one value or set per corner through radii.
 */
package com.seldalor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.webkit.WebView;

public class CircleWebView extends WebView {
    /**
     * init replaces this with 15 dp in pixels.
     */
    private int mRadius = 10;
    private Paint paint;
    private RectF rectF;
    private int width;
    private int height;
    private Path path;

    /**
     * Per-corner x and y radii in pixels, ordered top-left, top-right, bottom-right, bottom-left;
     * null means mRadius on every corner.
     */
    float[] radii;

    public CircleWebView(Context context) {
        super(context);
        init();
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setColor(Color.RED);
        // CLEAR ignores the red colour and wipes whatever the path covers.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        rectF = new RectF();

        path = new Path();
        // Inverse fill makes the path cover everything outside the rounded rectangle rather than
        // inside it.
        path.setFillType(Path.FillType.INVERSE_WINDING);
    }

    public void setRadius(int radius) {
        // Takes dp and does not redraw, so the change shows on the next draw. Once radii is set,
        // this value alone no longer affects drawing.
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
    }

    public void setRadius(int radius, boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        setRadius(radius);
        // Uses the pixel radius just computed: radius 8 at density 3 with only the top corners
        // gives {24,24,24,24,0,0,0,0}.
        radii = new float[]{leftTop ? mRadius : 0,leftTop ? mRadius : 0,
                rightTop ? mRadius : 0,rightTop ? mRadius : 0,
                rightBottom ? mRadius : 0,rightBottom ? mRadius : 0,
                leftBottom ? mRadius : 0,leftBottom ? mRadius : 0,
        };


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is translated by the scroll offset, so the rectangle is shifted by the same
        // amount to stay over the visible window.
        rectF.left = getScrollX();
        rectF.top = getScrollY();
        rectF.right = getScrollX() + width;

        rectF.bottom = getScrollY() + height;
        if (radii == null) {
            path.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CW);
        } else {
            path.addRoundRect(rectF, radii, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
        // Reset so the next draw does not add a second rectangle to the path.
        path.reset();
    }

}
