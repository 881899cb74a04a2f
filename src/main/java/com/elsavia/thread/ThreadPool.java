/*
 * One shared cached pool: threads are created on demand and idle ones are reused.
 */
package com.elsavia.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * tagent 的后台任务线程池
 */
public class ThreadPool {

    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
