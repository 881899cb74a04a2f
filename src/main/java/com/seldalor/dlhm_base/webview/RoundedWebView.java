/*
 * Draws a WebView with rounded corners by erasing the pixels outside a rounded rectangle after the
 * normal page draw. The radius is read once from a styleable attribute looked up by name at
 * construction. onSizeChanged records the view size that onDraw uses to build the rectangle.
 */
package com.seldalor.dlhm_base.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.dlhm_base.constants.ResConstants;

public class RoundedWebView extends WebView {
    /**
     * Default radius in dp; at zero, no clipping happens unless the layout sets corner_radius.
     */
    private static final float CORNER_RADIUS = 0f;

    private int width = 0;
    private int height = 0;
    /**
     * Stays 0 when the styleable array cannot be found, which disables rounding in onDraw.
     */
    private float cornerRadius;

    public RoundedWebView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts the dp default to pixels; with a density of 3, a 4 dp default would become 12
        // px.
        final float defaultValue = CORNER_RADIUS * displayMetrics.density;

        int[] styleableArray = ResourceUtils.getStyleableIntArray(context, ResConstants.RoundedWebView);
        // The styleable array is resolved at runtime through ResourceUtils, so it may be missing;
        // in that case the attribute is not read.
        if(styleableArray == null) return;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, styleableArray);
        cornerRadius = typedArray.getDimension(ResourceUtils.getStyleableFieldId(context, ResConstants.RoundedWebView,"corner_radius"), defaultValue);
        typedArray.recycle();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached for onDraw, which needs the current view size to build the clip rectangle.
        width = w;
        height = h;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A zero radius skips the extra path and paint work entirely.
        if (cornerRadius == 0) {
            return;
        }

        // 清除圆角以外的区域
        Path path = new Path();
        // With inverse winding, filling the path covers everything outside the rounded rectangle
        // rather than inside it.
        path.setFillType(Path.FillType.INVERSE_WINDING);

        // The WebView canvas is translated by its scroll offset, so the rectangle is shifted by
        // getScrollX and getScrollY to stay over the visible area.
        RectF rect = new RectF(getScrollX(), getScrollY(), width + getScrollX(), getScrollY() + height);
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(path, createPaint());
    }

    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // CLEAR mode makes the fill erase the corner pixels to transparent instead of painting a
        // color over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        return paint;
    }
}
