/*
 * Contract through which a processing task reaches the per-session config, storage, queues,
 * counters and executor it works on.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个 appId + 事件类型的处理会话（由 DataProcessor 实现），任务链通过它取配置、缓存和存储
 */
public interface Session {

    void scheduleUpload(String action);

    DataStore getDataStore();

    ConfigImpl getConfig();

    int getEventType();

    PayloadBuilder getPayloadBuilder();

    RequestExtra getRequestExtra();

    ImmFailedEventCache getStorage();

    AtomicInteger getDelayCount();

    RunnableExecutor getSessionExecutor();

    EventQueue<Event> getQueue(int mode, boolean isWhite);

    int getQueueSize(int mode);

    AtomicInteger getCounter(int mode);
}
