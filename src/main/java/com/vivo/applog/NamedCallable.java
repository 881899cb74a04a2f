/*
 * Base for named background tasks: call sets running and times execute() with a Stopwatch under
 * the task name, then in finally stops the watch and clears running even when execute throws.
 */
package com.vivo.applog;

import java.util.Locale;
import java.util.concurrent.Callable;

public abstract class NamedCallable<T> implements Callable<T> {
    public static final String TAG = "NamedCallable";

    public volatile boolean running = false;

    public final String name;
    public Stopwatch stopwatch = new Stopwatch();

    public NamedCallable(String name) {
        this.name = name;
    }

    /**
     * Names are formatted with Locale.US so digits and separators do not depend on the device
     * locale.
     */
    public NamedCallable(String pattern, Object... args) {
        this.name = format(pattern, args);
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

    public abstract T execute();

    @Override
    public T call() {
        running = true;
        stopwatch.start(name);
        try {
            return execute();
        } finally {
            long useTime = stopwatch.stop();
            if (Logger.verboseLog) {
                Logger.debug(TAG, "thread name: " + name + ", running use time: " + useTime + " ms");
            }
            running = false;
        }
    }
}
