/*
 * The concrete floating button for the logcat screen: an ImageView showing the notify icon, always
 * draggable, that snaps to the top or bottom edge on release.
 */
package com.seldalor.dlhm_logcat.widget.float_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.seldalor.dlhm_logcat.R;

/**
 * 功能描述：悬浮球实现类
 */
public class LogcatFloatView extends BaseFloatView {

    public LogcatFloatView(Context context) {
        super(context);
    }

    public LogcatFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogcatFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getChildView() {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.dlhm_logcat_icon_notify);
        return iv;
    }

    @Override
    protected boolean isCanDrag() {
        // Always consumes touches, so both drags and clicks reach BaseFloatView's handling.
        return true;
    }

    @Override
    protected Adsorb getAdsorbType() {
        // Vertical snapping: top or bottom, with a side correction near the corners.
        return Adsorb.ADSORB_VERTICAL;
    }
}
