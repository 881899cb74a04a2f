/*
 * Reports the default display's pixel size as a width*height string, such as 1080*2340, using
 * DisplayMetrics from the WindowManager service.
 */
package com.vivo.applog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕属性相关工具类
 */

public final class ScreenUtils {
    public ScreenUtils() {
        /** cannot be instantiated **/
        throw new UnsupportedOperationException("");
    }

    public static String getScreenSize(Context context) {
        // Both stay 0 when the context, window manager or display is missing or any step throws,
        // so callers get 0*0 rather than an exception.
        int width = 0;
        int height = 0;
        try {
            if (context != null) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    if (display != null) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        // getMetrics reports the area available to apps, which can leave out
                        // system decorations.
                        display.getMetrics(metrics);
                        width = metrics.widthPixels;
                        height = metrics.heightPixels;
                    }
                }
            }
        } catch (Throwable throwable) {
            if (Logger.verboseLog) {
                Logger.debug("ScreenUtils", "screen width and height failed", throwable);
            }
        }
        return width + "*" + height;
    }
}
