/*
 * Base SDK activity that adds itself to ActivityStack on create and removes itself on destroy. It
 * sets the subclass layout and forces an immersive full-screen window, then hands control to the
 * subclass through initialize followed by initListener.
 */
package com.seldalor.support.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.seldalor.common.utils.ActivityStack;
import com.seldalor.sdk.dynamic.DLBasePluginActivity;

public abstract class DlhmBaseSdkActivity extends DLBasePluginActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.pushActivity(that);
        // With a layout id of 0 no content view is set here.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        makeWindowFullScreen();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Short-edges cutout mode exists only from Android 9 (API 28), hence the version check;
        // when fullScreen returns false the attributes are written back unchanged.
        if (fullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 全面屏刘海屏
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);

        // initialize runs after the window is set up, and initListener runs after initialize, so
        // listeners can use whatever initialize created.
        initialize(savedInstanceState);
        initListener();
    }

    protected abstract void initialize(Bundle savedInstanceState);

    protected abstract void initListener();

    @Override
    public void onResume() {
        super.onResume();
        Log.e("devlogtag","onResumeonResume111");
        // Re-applied on each resume so the immersive flags are set again whenever the activity
        // returns to the foreground.
        makeWindowFullScreen();
    }

    private void makeWindowFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(that);
    }

    /**
     * 获取布局 id
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 是否需要全屏
     *
     * @return
     */
    protected boolean fullScreen() {
        return true;
    }

}
