/*
 * Static factory for the library's RunnableExecutor variants, plus one shared ProcessExecutor that
 * sharedPool returns. newThreadFactory builds threads with a fixed name, a given daemon flag and
 * CrashHandler's instance as their uncaught-exception handler.
 */
package com.vivo.applog;

import java.util.concurrent.ThreadFactory;

public class ThreadPools {
    public static final RunnableExecutor DEFAULT_EXECUTOR = new
            ProcessExecutor();

    public static RunnableExecutor newFixedPool(int size) {
        return new FixedThreadExecutor(size);
    }

    public static RunnableExecutor sharedPool() {
        return DEFAULT_EXECUTOR;
    }

    public static RunnableExecutor newCachedPool() {
        return new FixedThreadExecutor();
    }

    public static RunnableExecutor newScheduledPool(int size) {
        return new StorageWorker(size);
    }

    public static ThreadFactory newThreadFactory(final String name, final boolean
            daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Every thread from one factory gets the same name.
                final Thread thread = new Thread(r, name);
                thread.setUncaughtExceptionHandler(CrashHandler.getInstance());
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}
