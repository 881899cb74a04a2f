/*
 * Runs tasks on a ThreadPoolExecutor of a fixed size behind the RunnableExecutor interface.
 */
package com.vivo.applog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 固定线程数的执行器，默认单线程按提交顺序执行
 */
public class FixedThreadExecutor implements RunnableExecutor {
    public final ThreadPoolExecutor executor;

    public FixedThreadExecutor() {
        this(1);
    }

    public FixedThreadExecutor(int size) {
        // Core and maximum size are equal and the queue is unbounded, so extra tasks wait instead
        // of adding threads. size must be at least 1, or ThreadPoolExecutor throws.
        executor = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                ThreadPools.newThreadFactory("v-fixed", false));
        // Lets even core threads exit after 60 s idle, so an unused executor holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public boolean execute(Runnable runnable) {
        // A null task is refused with false instead of being passed on.
        if (runnable != null) {
            executor.execute(runnable);
            return true;
        }
        return false;
    }
}
