/*
 * Measures time with the monotonic elapsedRealtime clock, which wall-clock changes do not affect.
 * A startTime of 0 means the stopwatch is not running.
 */
package com.vivo.applog;

import android.os.SystemClock;

/**
 * 计时：任务、消息处理的耗时
 */
public final class Stopwatch {
    public static final String TAG = "Stopwatch";
    public String name;
    public long startTime;

    public void start() {
        start(null);
    }

    public void start(String name) {
        this.name = name;
        this.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 自 start 以来经过的毫秒数
     */
    public long elapsed() {
        // Returns 0 when not started or after stop or reset. For example, start at 5000 ms and
        // call at 5250 ms gives 250.
        return startTime == 0 ? 0 : SystemClock.elapsedRealtime() - startTime;
    }

    public long stop() {
        long time = elapsed();
        // Clearing startTime makes a second stop return 0.
        startTime = 0;
        return time;
    }

    /**
     * 结束一条消息的计时，timed 为 true 时输出耗时
     */
    public long stop(int what, String tag, boolean timed) {
        long time = stop();
        // Logs only when both timed and verbose logging are on; the time is returned either way.
        if (timed && Logger.verboseLog) {
            Logger.debug(TAG, tag + " handle msg " + what + " use time: " + time + " ms");
        }
        return time;
    }

    public void reset() {
        this.name = null;
        this.startTime = 0;
    }
}
