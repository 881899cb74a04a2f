/*
 * Executes Runnables on a fixed-size pool whose threads come from ThreadPools.newThreadFactory
 * with the name "v-upload". It uses an unbounded queue, so tasks are never rejected for capacity.
 * execute returns false for a null Runnable without submitting anything.
 */
package com.vivo.applog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProcessExecutor implements RunnableExecutor {
    public static final String PROCESS_WORKER_NAME = "ProcessWorker";

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Uses one less than the CPU count, kept between 2 and 4. With 8 CPUs, min(7, 4) gives 4. With
     * 4 CPUs it gives 3, and with 2 CPUs, max(2, 1) gives 2.
     */
    public static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    public final ThreadPoolExecutor executor;

    public ProcessExecutor() {
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
                        60, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        ThreadPools.newThreadFactory("v-upload", false));
        // Lets even core threads exit after 60 seconds idle, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public boolean execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
            return true;
        }
        return false;
    }
}
