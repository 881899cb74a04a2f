/*
 * Hands runnables to one static thread pool that all callers share.
 */
package com.seldalor.common_utils.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    /**
     * Threads past the first 4 start only after the 100-slot queue fills, and beyond 10 threads
     * execute rejects the task.
     */
    private static final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(4, 10,
            1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(100));

    public static void startThread(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }
}
