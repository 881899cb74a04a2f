/*
 * Loading indicator of four bars from dlhm_loading_line_view that pulse in height one after
 * another. init starts each bar 100 ms after the previous one by posting to handler. Each bar then
 * repeats a 500 ms stretch and shrink forever. destroy drops any start still pending.
 */
package com.seldalor.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.seldalor.common.R;

public class LoadingLayout extends LinearLayout {

    public LoadingLayout(Context context) {
        super(context);
        init();
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Field initializers run before the constructor body, so handler exists by the time init posts
     * to it; it is bound to the Looper of the constructing thread.
     */
    private Handler handler = new Handler();

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dlhm_loading_line_view, this);
        View vLine1 = view.findViewById(R.id.loading_view_line_1);
        View vLine2 = view.findViewById(R.id.loading_view_line_2);
        View vLine3 = view.findViewById(R.id.loading_view_line_3);
        View vLine4 = view.findViewById(R.id.loading_view_line_4);
        startAnimatorDelay(vLine1, 0);
        startAnimatorDelay(vLine2, 100);
        startAnimatorDelay(vLine3, 200);
        startAnimatorDelay(vLine4, 300);
    }

    private void startAnimatorDelay(final View view, int startDelayTime){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimator(view, 0);
            }
        }, startDelayTime);
    }

    private void startAnimator(View view, int startDelayTime){
        // Width stays at 1.0 while height grows from 0.3 to 1.0, pivoting on the right edge and
        // 30% down the bar.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.3f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.3f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillEnabled(true);
        // Always 0 here, since the stagger comes from the delayed posts.
        scaleAnimation.setStartOffset(startDelayTime);
        scaleAnimation.setFillAfter(true);
        // -1 repeats forever, and REVERSE makes every other run shrink back, so one full pulse
        // takes 1000 ms.
        scaleAnimation.setRepeatCount(-1);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);

        view.startAnimation(scaleAnimation);
    }

    public void destroy(){
        // Removes only starts that have not run yet; bars already animating keep going.
        handler.removeCallbacksAndMessages(null);
    }

}
