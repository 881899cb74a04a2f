/*
 * Shared cached thread pool for background work: tasks reuse idle threads when there are any and
 * otherwise get new ones, and nothing here shuts the pool down.
 */
package com.seldalor.common.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolUtil {

    private final static ExecutorService THREAD_POOL;

    static {
        THREAD_POOL = Executors.newCachedThreadPool();
    }

    public static void execute(Runnable runnable) {
        THREAD_POOL.execute(runnable);
    }

    public static Future<?> submit(Runnable runnable) {
        return THREAD_POOL.submit(runnable);
    }

    public static Future<?> submit(Callable<?> callable) {
        return THREAD_POOL.submit(callable);
    }

    /**
     * The Future yields t on success, but its declared type is Future<?>.
     */
    public static <T> Future<?> submit(Runnable runnable, T t) {
        return THREAD_POOL.submit(runnable, t);
    }

}
