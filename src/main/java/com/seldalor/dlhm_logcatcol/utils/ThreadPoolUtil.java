package com.seldalor.dlhm_logcatcol.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/***
 *  线程池，将task交给线程池执行
 *
 */
public class ThreadPoolUtil {

    /**
     * A cached pool has no thread limit. Idle threads are reused and end after about 60 seconds
     * without work.
     */
    private final static ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    /**
     * 提交任务
     * @param runner {@linkplain Runnable} 任务
     * @see #submit(Runnable)
     * @see #submit(Callable)
     * @see #submit(Runnable, Object)
     */
    public static void execute(Runnable runner) {
        // An exception thrown by the task goes to the thread's uncaught handler, not to the
        // caller.
        THREAD_POOL.execute(runner);
    }

    /**
     * 提交任务
     * @param task {@linkplain Runnable} 任务
     * @return Future
     * @see #submit(Callable)
     * @see #submit(Runnable, Object)
     * @see #execute(Runnable)
     */
    public static Future<?> submit(Runnable task) {
        // Exceptions are held in the Future and only surface through get().
        return THREAD_POOL.submit(task);
    }

    /**
     * 提交任务
     * @param task {@linkplain Callable} 任务
     * @return Future
     * @see #submit(Runnable)
     * @see #submit(Runnable, Object)
     * @see #execute(Runnable)
     */
    public static Future<?> submit(Callable<?> task) {
        return THREAD_POOL.submit(task);
    }

    /**
     * 提交任务
     * @param task {@linkplain Runnable} 任务
     * @param result 任务结束后的返回值
     * @param <T> 返回值类型
     * @return Future
     * @see #submit(Runnable)
     * @see #submit(Callable)
     * @see #execute(Runnable)
     */
    public static <T> Future<?> submit(Runnable task, T result) {
        // get() on the returned Future yields result once the task finishes.
        return THREAD_POOL.submit(task, result);
    }

}
