/*
 * Inflates the chat panel layout and wires its close, screen-switch and drag controls to an
 * IMTouchEvent owner, which attaches the root view and WebView this class exposes. Dragging is off
 * until openMove is called, but the touch strip consumes events either way. Moves are reported as
 * step-by-step deltas in raw screen pixels, once the finger has passed the system touch slop.
 */
package com.seldalor.dlhm_im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seldalor.dlhm_base.webview.WebViewUtil;

public class IMWindowView {
    private final int scaledTouchSlop;
    private final View mRootView;
    private final RoundedLinearLayout llRoot;
    private final RoundedWebView mWebView;
    private final IMTouchEvent mTouchEvent;

    /**
     * onMove deltas are measured from the last reported move, not from the press.
     */
    public interface IMTouchEvent {
        void onClose();

        void onChangeOrientation();

        void onMove(int offsetX, int offsetY);
    }

    /**
     * Inflated with a null parent, so the owner must supply layout params when adding the view.
     */
    IMWindowView(Context context, IMTouchEvent touchEvent) {
        mTouchEvent = touchEvent;
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRootView = LayoutInflater.from(context).inflate(R.layout.dlhm_im_window, null);
        mRootView.findViewById(R.id.iv_screen_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTouchEvent.onChangeOrientation();
            }
        });
        mRootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTouchEvent.onClose();
            }
        });
        llRoot = mRootView.findViewById(R.id.ll_root);
        mWebView = mRootView.findViewById(R.id.webView);
        WebViewUtil.initSetting(mWebView);
        initTouch();
    }

    public void scrollToBottom() {
        mWebView.scrollToBottom();
    }

    public void closeMove() {
        canMove = false;
    }

    public void openMove() {
        canMove = true;
    }

    public void closeRounded(boolean hideScreenSwitchIcon) {
        llRoot.setCanDrawRound(false);
        if (hideScreenSwitchIcon)
            mRootView.findViewById(R.id.iv_screen_switch).setVisibility(View.GONE);
    }

    public void openRounded() {
        llRoot.setCanDrawRound(true);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public View getView() {
        return mRootView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Last reported pointer position in raw coordinates; it moves forward after each reported move
     * so that offsets are step-by-step.
     */
    private int downX, downY;
    /**
     * Set once the slop is exceeded, so later small moves are reported too.
     */
    private boolean hasMove;
    private boolean canMove;

    private void initTouch() {
        mRootView.findViewById(R.id.fl_touch).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Still returns true when dragging is off, so touches on the strip never pass
                // through it.
                if (!canMove)
                    return true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hasMove = false;
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) event.getRawX();
                        int moveY = (int) event.getRawY();
                        int offsetX = moveX - downX;
                        int offsetY = moveY - downY;
                        // Example: with a slop of 16, a 10 px move is not reported; at 20 px the
                        // whole 20 is reported, and later moves of any size follow.
                        if (hasMove || Math.abs(offsetX) > scaledTouchSlop || Math.abs(offsetY) > scaledTouchSlop) {
                            hasMove = true;
                            downX = moveX;
                            downY = moveY;
                            mTouchEvent.onMove(offsetX, offsetY);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Clears history and cache, then detaches the WebView from its parent before calling destroy.
     */
    public void onDestroy() {
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.freeMemory();
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null)
            parent.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
