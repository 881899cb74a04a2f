/*
 * Runs submitted work on a single worker thread fed by an unbounded queue, so tasks run one at a
 * time in the order they were submitted.
 */
package com.vivo.applog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StorageWorker implements RunnableExecutor {
    public static final String TAG = "StorageWorker";
    public final ThreadPoolExecutor executor;

    public StorageWorker(String name) {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        this.executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, queue, ThreadPools.newThreadFactory(name, true));
        // An idle thread exits after 60 seconds, and a new one is started for the next task.
        this.executor.allowCoreThreadTimeOut(true);
    }

    public StorageWorker(int mode) {
        this("v-storage-" + CommonUtils.getModeName(mode));
    }

    public boolean executeTask(NamedTask task) {
        if(task != null) {
            this.executor.execute(task);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean execute(Runnable command) {
        // A null command returns false instead of reaching the executor, which would throw on
        // null.
        if(command != null) {
            this.executor.execute(command);
            return true;
        } else {
            return false;
        }
    }
}
