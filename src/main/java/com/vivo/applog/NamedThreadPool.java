/*
 * Lazily builds one fixed-size thread pool per instance, and every thread in it carries the given
 * name.
 */
package com.vivo.applog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class NamedThreadPool {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The pool has 2 to 4 threads: 8 CPUs give min(7, 4) = 4, while 2 CPUs give min(1, 4) = 1,
     * which is raised to 2.
     */
    public static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    public String threadName;
    public volatile ThreadPoolExecutor executor;
    public final Object lock = new Object();

    public NamedThreadPool(String name) {
        this.threadName = name;
    }

    /**
     * Double-checked locking: the volatile field lets the fast path skip the lock once the pool is
     * set, and the second check under the lock stops two threads from each building a pool.
     */
    public ExecutorService getExecutor() {
        if(this.executor != null) {
            return this.executor;
        } else {
            synchronized(this.lock) {
                if(this.executor != null) {
                    return this.executor;
                } else {
                    // With an unbounded queue the pool never grows past POOL_SIZE, so extra tasks
                    // wait in the queue. allowCoreThreadTimeOut lets idle threads end after 30
                    // seconds.
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), createThreadFactory(this.threadName, false));
                    pool.allowCoreThreadTimeOut(true);
                    this.executor = pool;
                    return this.executor;
                }
            }
        }
    }

    public static ThreadFactory createThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(daemon);
                return t;
            }
        };
    }
}
