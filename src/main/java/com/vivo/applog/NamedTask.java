/*
 * Base Runnable that names each task, marks it running while execute works, and times each run
 * with its own Stopwatch. Subclasses implement execute. run is final, so the flag and the timing
 * wrap every execution.
 */
package com.vivo.applog;

import java.util.Locale;

public abstract class NamedTask implements Runnable {
    public static final String TAG = "NamedRunnable";
    public final String name;
    public volatile boolean running;
    public Stopwatch stopwatch = new Stopwatch();

    public NamedTask(String name) {
        running = false;
        this.name = name;
    }

    public NamedTask(String pattern, Object... args) {
        running = false;
        // The name is formatted with Locale.US, so numbers render the same under any device
        // locale.
        name = format(pattern, args);
    }

    public static String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }

    public String getName() {
        return name;
    }

    public boolean isRunning() {
        return running;
    }

    public abstract void execute();

    @Override
    public final void run() {
        running = true;
        stopwatch.start(name);
        try {
            this.execute();
        } finally {
            long elapsed = stopwatch.stop();
            if (Logger.verboseLog) {
                Logger.debug(TAG, "thread name: " + name + ", running use time: " + elapsed + " ms");
            }

            running = false;
        }

    }
}
