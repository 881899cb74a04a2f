/*
 * Runnable that asks the manager for action 1 and then action 2, in that order.
 */
package com.elsavia.tagent;

/**
 * 定时刷新：缓存写入文件后上传
 */
public class FlushTask implements Runnable {

    public final TagentManager manager;

    public FlushTask(TagentManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.scheduleAction(1);
        manager.scheduleAction(2);
    }
}
