/*
 * Runs doExecute on a new thread and waits at most getTimeoutMillis, which defaults to 60,000 ms.
 * On timeout, failure or interruption, execute returns null, and the worker thread is not
 * cancelled, so it keeps running. Subclasses supply doExecute and may override getTimeoutMillis.
 */
package com.vivo.applog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public abstract class TimeoutTask<T> extends NamedCallable<T> {
    public static final String WAIT_TASK_NAME = "WaitTimeRunnable";

    public long timeoutMillis = TimeUnit.SECONDS.toMillis(60);

    public final String threadName;

    public TimeoutTask(String name) {
        super(name);
        threadName = name;
    }

    @Override
    public final T execute() {
        T result = null;

        FutureTask<T> task = new FutureTask<T>(new Callable<T>() {
            @Override
            public T call() {
                return TimeoutTask.this.doExecute();
            }
        });

        // A new thread is started for every execute call and named after the task.
        Thread thread = new Thread(task, threadName);
        thread.start();

        try {
            // Catches TimeoutException, InterruptedException and ExecutionException (raised when
            // doExecute throws), and returns null for all of them. This cannot be told apart from
            // doExecute itself returning null.
            result = task.get(getTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            if (Logger.verboseLog) {
                Logger.debug(WAIT_TASK_NAME, "FutureTask.get() time out!!", e);
            }
        }

        if (Logger.verboseLog) {
            Logger.debug(WAIT_TASK_NAME, "FutureTask of " + threadName + " finished!!");
        }
        return result;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public abstract T doExecute();
}
