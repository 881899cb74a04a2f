/*
 * Holds events whose immediate upload failed and hands them out for two kinds of re-send. Retry
 * uploads cover events whose per-event config enables retry, and merged uploads batch the rest,
 * only after more than ten seconds have passed since the last merge. cacheFailedEvents fills two
 * id-ordered maps. takeRetryEvents and takeMergeEvents copy those maps into in-flight lists and
 * raise a state flag, and the matching success or failure callback must follow to clear both, or
 * no further batch of that kind is handed out. The isConflictWith methods compare a batch's id
 * range with the one in flight and record a clash in conflicted, which the next completion
 * callback reports and resets. Every change to the maps and lists happens under the write lock.
 */
package com.vivo.applog;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 即时上报失败 缓存池
 * 维护重试缓存、合并缓存以及异步的重试/合并状态
 */
public class ImmFailedEventCache {

    public static final String TAG = "ImmFailedCache";

    /**
     * 合并上报 时间间隔
     */
    public static final long MERGE_INTERVAL_MS = 10000L;

    /**
     * 合并上报 事件个数
     */
    public static final int MAX_MERGE_CACHE = 20;

    /**
     * 重试上报 事件个数
     */
    public static final int MAX_RETRY_CACHE = 50;

    // 配置提供者
    public final ConfigImpl provider;

    // 合并上报 缓存
    public final TreeMap<Integer, EventEntity> mergeCache;
    // 重试上报 缓存
    public final TreeMap<Integer, EventEntity> retryCache;
    // 合并上报事件列表
    public final LinkedList<EventEntity> mergingEvents;
    // 重试上报事件列表
    public final LinkedList<EventEntity> retryingEvents;

    // 上次的合并时间
    public long lastMergeTime = 0;
    // 合并上报 状态
    public volatile boolean mergeState = false;
    // 重试上报 状态
    public volatile boolean retryState = false;
    // 合并上报与重试上报是否冲突标记位，
    // one state : false --> 没有冲突
    // two state : true --> 有冲突
    public volatile boolean conflicted = false;

    // 读写锁
    public ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * One lock pair guards both caches and both in-flight lists.
     */
    public final Lock readLock = rwLock.readLock();
    public final Lock writeLock = rwLock.writeLock();

    /**
     * removeQueriedEvents acts only on results carrying this id, so results from an older query
     * are ignored.
     */
    public int queryId;

    public ImmFailedEventCache(ConfigImpl provider) {
        this.provider = provider;

        mergingEvents = new LinkedList<>();
        retryingEvents = new LinkedList<>();
        // Both maps are keyed by event id in ascending order. values() therefore lists the lowest
        // id first, and pollFirstEntry evicts the lowest id.
        mergeCache = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer integer1, Integer integer2) {
                return integer1 - integer2;
            }
        });
        retryCache = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer integer1, Integer integer2) {
                return integer1 - integer2;
            }
        });
    }

    /**
     * Stores the id that the next removeQueriedEvents call must match.
     */
    public void setQueryId(int queryId) {
        this.queryId = queryId;
    }

    /**
     * 如果数据状态满足 合并上报 写日志
     *
     * @return merge item 这些数据被合并
     */
    public List<EventEntity> takeMergeEvents() {
        if (Logger.verboseLog) Logger.info(TAG, "isMergeState:" + mergeState);
        List<EventEntity> mergeEvents = null;
        // Three gates apply: no merge already in flight, merging enabled in config, and more than
        // MERGE_INTERVAL_MS since the last merge. For example, a merge taken at 50000 ms elapsed
        // blocks any other until after 60000 ms.
        if (!mergeState
                    // 合并上报开关开启
                    && provider.isImdMergeReportEnable()
                    // 满足间隔时间 上传写日志
                    && SystemClock.elapsedRealtime() - lastMergeTime > MERGE_INTERVAL_MS) {
            writeLock.lock();
            try {
                // Set before events are chosen, so that a concurrent takeRetryEvents, which checks
                // mergeState, does not start. It is cleared again below if nothing is sent.
                mergeState = true;
                // While a retry batch is in flight, the retry cache is left to that batch and only
                // the merge cache is taken. Otherwise both caches go out in one batch.
                if (retryState) {
                    // 重试中：只合并 merge 缓存中的数据
                    if (!mergeCache.isEmpty()) {
                        mergeEvents = new ArrayList<>(mergeCache.values());
                        if (Logger.verboseLog)
                            Logger.info(TAG, "retry status :only add merge events data");
                    }
                } else {
                    // 集中式 合并
                    if (Logger.verboseLog)
                        Logger.info(TAG, "not retry status : add retry and merge events data");
                    // Retry entries are added before merge entries, so the batch is ordered by
                    // cache first and by id within each cache, not by id alone.
                    if (!retryCache.isEmpty()) {
                        mergeEvents = new ArrayList<>(retryCache.values());

                        if (Logger.verboseLog) Logger.info(TAG, "01:add retry events");
                        if (!mergeCache.isEmpty()) {
                            mergeEvents.addAll(mergeCache.values());
                            if (Logger.verboseLog) Logger.info(TAG, "02:add merge events");
                        }
                    } else if (!mergeCache.isEmpty()) {
                        if (Logger.verboseLog) Logger.info(TAG, "only add merge events");
                        mergeEvents = new ArrayList<>(mergeCache.values());
                    }
                }

                // Only a non-empty batch keeps mergeState set and moves lastMergeTime. An empty
                // attempt leaves the interval timer alone, so a later call can try again at once.
                if (mergeEvents == null) {
                    mergeState = false;
                } else {

                    mergingEvents.addAll(mergeEvents);
                    lastMergeTime = SystemClock.elapsedRealtime();
                }
            } finally {
                writeLock.unlock();
            }
        }
        if (Logger.verboseLog) Logger.info(TAG, "mergeEvents:" + mergeEvents);
        return mergeEvents;
    }

    /**
     * 重试上报
     *
     * @return retry item，即时上报失败的日志
     */
    public List<EventEntity> takeRetryEvents() {
        if (Logger.verboseLog)
            Logger.info(TAG, "mMergeState:" + mergeState + ",mIsRetryState:" + retryState);

        List<EventEntity> retryEvents = null;
        // A retry does not start while a merge is in flight, because a merge taken with no retry
        // in flight already includes the retry cache.
        if (!mergeState
                    && !retryState
                    && provider.isRetry()) {
            writeLock.lock();
            try {
                retryState = true;
                if (!retryCache.isEmpty()) {
                    // The batch is a copy, and the cache keeps these events until a success
                    // callback or a queried-result removal takes them out.
                    retryEvents = new ArrayList<>(retryCache.values());
                }

                // 事件为空 就不需要上报ing
                if (retryEvents == null) {
                    retryState = false;
                } else {
                    // 事件保存
                    retryingEvents.addAll(retryEvents);
                }
            } finally {
                writeLock.unlock();
            }
        }
        if (Logger.verboseLog) Logger.info(TAG, "get retryEvents:" + retryEvents);
        return retryEvents;
    }

    /**
     * conflicted 为 true 表示 retry 和 merge 有冲突
     */
    public interface UploadCallback {
        /**
         * conflicted tells whether a clash was recorded while the finished batch was in flight.
         * items is the uploaded list, or null after a failure.
         */
        void onComplete(boolean conflicted, List<EventEntity> items);
    }


    /**
     * 重试上报 成功回调
     */
    public void onRetryUploadSuccess(List<EventEntity> items, UploadCallback callback) {
        // Uploaded events leave only the retry cache. The callback runs with the write lock held
        // and before conflicted and retryState are reset, so it sees the flag for this batch.
        writeLock.lock();
        try {

            if (items != null) {
                for (EventEntity item : items) {
                    retryCache.remove(item.getId());
                }

                if (Logger.verboseLog)
                    Logger.info(TAG, "retry-upload success， remove retryCache:" + items);
            }

            retryingEvents.clear();
            callback.onComplete(conflicted, items);
            conflicted = false;
            retryState = false;
        } finally {
            writeLock.unlock();
        }
    }


    /**
     * 即时上报 失败 缓存
     */
    public void cacheFailedEvents(List<EventEntity> items) {

        // Null or empty input returns before any lock is taken.
        if (items == null || items.size() <= 0) {
            return;
        }
        // With both merging and retry switched off, failed events are not kept at all.
        if (!provider.isImdMergeReportEnable() && !provider.isRetry()) {
            return;
        }

        Iterator<EventEntity> it = items.iterator();
        writeLock.lock();
        try {
            while (it.hasNext()) {
                EventEntity item = it.next();
                if (item == null) {
                    continue;
                }
                int id = item.getId();
                // Negative ids are never cached. The id is the key in both maps, so an item whose
                // id is already present replaces the older entry.
                if (id < 0) {
                    continue;
                }

                String eventId = item.getEventName();
                if (eventId == null || eventId.isEmpty()) {
                    continue;
                }
                EventConfig config = provider.getEventConfig(eventId);
                // An event goes to the retry cache when retry is enabled both globally and for
                // that event. Anything else goes to the merge cache, or is dropped if merging is
                // off. For example, with 50 entries already in the retry cache, adding one more
                // first evicts the lowest id.
                if (provider.isRetry() && config != null && config.isRetrySwitchOn()) {
                    if (retryCache.size() >= MAX_RETRY_CACHE) {
                        // 缓存已满，丢弃最早的事件
                        retryCache.pollFirstEntry();
                    }
                    retryCache.put(id, item);

                    if (Logger.verboseLog)
                        Logger.info(TAG, "add retry cache:," + "cache size:" + retryCache.size());
                } else {
                    if (provider.isImdMergeReportEnable()) {
                        if (mergeCache.size() >= MAX_MERGE_CACHE) {
                            mergeCache.pollFirstEntry();
                        }

                        mergeCache.put(id, item);

                        if (Logger.verboseLog)
                            Logger.info(TAG, "add merged cache:" + item.toString());
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 重试上报 失败回调
     */
    public void onRetryUploadFailed(List<EventEntity> items, UploadCallback callback) {
        if (items != null && Logger.verboseLog)
            Logger.info(TAG, "Upload retryCache Failed:" + items);
        // A failed retry keeps every event in the retry cache and reports null items. The same
        // events are then offered again by the next takeRetryEvents or merge.
        writeLock.lock();
        try {

            retryingEvents.clear();
            callback.onComplete(conflicted, null);
            conflicted = false;
            retryState = false;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 重试缓存是否为空
     */
    public boolean isRetryCacheEmpty() {
        // The read lock lets this check run alongside other readers but waits for any writer.
        readLock.lock();
        try {
            return retryCache.isEmpty();
        } finally {
            readLock.unlock();
        }
    }


    /**
     * 删除本地事件失败
     */
    public void onRemoveUploadFailed(List<EventEntity> items, UploadCallback handler) {
        if (items != null && Logger.verboseLog) Logger.info(TAG, "remove Upload Failed:" + items);

        writeLock.lock();
        try {
            // Unlike the other completion paths, the flag is saved and cleared before the
            // callback, but the callback still gets this batch's value. The merge cache stays
            // intact, and mergeState is cleared last.
            boolean conflictPre = conflicted;
            conflicted = false;
            mergingEvents.clear();
            handler.onComplete(conflictPre, null);
            mergeState = false;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 集中上报 成功
     */
    public void onEventsUploaded(List<EventEntity> items, UploadCallback callback) {
        writeLock.lock();
        try {

            if (items != null) {
                for (EventEntity item : items) {
                    // 有可能重试和 集中上报 同时上传一份数据，所以清除缓存 都需要处理,
                    mergeCache.remove(item.getId());
                    retryCache.remove(item.getId());
                }
                if (Logger.verboseLog) Logger.info(TAG, "remove Uploaded :" + items);
            }

            // Clearing the in-flight list and mergeState frees the merge slot, which also lets
            // takeRetryEvents run again.
            mergingEvents.clear();
            callback.onComplete(conflicted, items);
            conflicted = false;
            mergeState = false;
        } finally {
            writeLock.unlock();
        }
    }

    public void removeQueriedEvents(int queryId, List<EventEntity> items) {
        // 只处理与当前查询 id 一致的结果
        if (queryId != this.queryId || items == null || items.isEmpty()) {
            return;
        }

        // Each queried id is removed from both caches, whichever one holds it.
        writeLock.lock();
        try {
            for (EventEntity item : items) {
                mergeCache.remove(item.getId());
                retryCache.remove(item.getId());
            }
            if (Logger.verboseLog) Logger.info(TAG, "removeQueried:" + items.size());
        } finally {
            writeLock.unlock();
        }

    }

    /**
     * Treats the first and last ids of the non-empty list as its range and reports true when that
     * range overlaps the query range at all. For example, list ids 5..12 against query 10..20
     * match through the start check, query 1..30 matches through the last clause, and query 13..20
     * gives false.
     */
    public static boolean rangeContains(List<EventEntity> items, int queryStart, int queryEnd) {
        int containerStart =
                items.get(0).getId();
        int containerEnd =
                items.get(items.size() - 1).getId();
        boolean containsStart =
                containerStart <= queryStart
                        && containerEnd >= queryStart;
        boolean containsEnd =
                containerStart <= queryEnd
                        && containerEnd >= queryEnd;

        if (Logger.verboseLog) {
            Logger.info(TAG, "containsCache queriedStart:" + containerStart
                                     + " queriedEnd:" + containerEnd
                                     + " cacheStart:" + queryStart + "cacheEnd" + queryEnd);
        }

        return containsStart || containsEnd
                || (queryStart <= containerStart && queryEnd >= containerEnd);
    }

    /**
     * 查询 是否和merge有冲突
     */
    public boolean isConflictWithMerge(List<EventEntity> events) {
        // 判断事件列表有没有和merge冲突
        readLock.lock();
        boolean cs = false;
        try {
            // A clash needs a merge in flight with a non-empty list. The in-flight range runs from
            // that list's first id to its last, and a clash sets conflicted until the next
            // completion callback resets it.
            cs = mergeState && !mergingEvents.isEmpty()
                         && rangeContains(events,
                                          mergingEvents.getFirst().getId(),
                                          mergingEvents.getLast().getId());

            if (cs && !conflicted) {
                conflicted = true;
            }

            if (Logger.verboseLog) Logger.info(TAG, "isConflictWithMerge isMergeState:" + mergeState);
        } finally {
            readLock.unlock();
        }
        return cs;
    }

    /**
     * 查询 是否和retry有冲突
     */
    public boolean isConflictWithRetry(List<EventEntity> events) {
        // 判断有没有和retry冲突
        readLock.lock();
        boolean cs = false;
        try {
            // Same check against the retry batch in flight. Either check can set the shared
            // conflicted flag.
            cs = retryState && !retryingEvents.isEmpty()
                         && rangeContains(events,
                                          retryingEvents.getFirst().getId(),
                                          retryingEvents.getLast().getId());

            if (cs && !conflicted) {
                conflicted = true;
            }

            if (Logger.verboseLog) Logger.info(TAG, "isConflictWithMerge isMergeState:" + mergeState);
        } finally {
            readLock.unlock();
        }
        return cs;
    }
}
