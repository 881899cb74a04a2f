/*
 * Extends the base rounded WebView with a static switch that suppresses the system text-selection
 * action mode, and with a helper that scrolls to the end of the content. The switch is static, so
 * it applies to every instance at once.
 */
package com.seldalor.dlhm_im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;

/**
 * IM 圆角 WebView：在 dlhm_base 的圆角 WebView 上加长按菜单开关与滚动到底部
 */
public class RoundedWebView extends com.seldalor.dlhm_base.webview.RoundedWebView {

    /**
     * 文本长按菜单开关，由 JS showCustomMenu 设置；为 true 时不弹系统菜单，由网页显示自己的菜单（复制走 customMenuCopy）
     */
    public static boolean CanShowCustomMenu = false;

    public RoundedWebView(Context context) {
        super(context);
    }

    public RoundedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning null instead of an ActionMode means no system menu is shown, and both overloads
     * check the flag so neither path shows it.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        if (CanShowCustomMenu) {
            return null;
        }
        return super.startActionMode(callback);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        if (CanShowCustomMenu) {
            return null;
        }
        return super.startActionMode(callback, type);
    }

    /**
     * 滚动到内容底部
     */
    public void scrollToBottom() {
        // The end position is the scroll range minus the view height. Content shorter than the
        // view gives a negative value, which is clamped to 0; for example, range 800 and height
        // 1000 scroll to 0.
        int bottom = computeVerticalScrollRange() - getHeight();
        scrollTo(getScrollX(), Math.max(bottom, 0));
    }
}
