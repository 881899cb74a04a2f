/*
 * Runs work on the main thread through one lazily created main-looper Handler. runOnUiThread
 * executes inline when already on the main thread and posts otherwise. postDelayed and
 * removeCallback share the same handler, so a delayed runnable can be cancelled by passing the
 * same reference.
 */
package com.seldalor.common_utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具
 */
public class ThreadUtil {

    private static Handler sMainHandler;

    /**
     * Synchronized so concurrent first callers build only one Handler.
     */
    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallback(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }
}
