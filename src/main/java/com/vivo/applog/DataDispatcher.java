/*
 * Routes event batches, manual reports and retries for each appId to one lazily created
 * DataProcessor, kept in a concurrent map. All processors of a dispatcher share the same storage,
 * payload builder, scheduled executor and AppContext. Each processor's results pass through a
 * wrapper callback that checks memory use, pauses or resumes sending, and then forwards the result
 * to the appId's response callback.
 */
package com.vivo.applog;

import android.content.Context;

import com.vivo.applog.analytics.core.event.Event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DataDispatcher {
    public static final String TAG = "DataDispatcher";
    /**
     * Static, so every processor of every DataDispatcher instance runs on this one cached pool.
     */
    public static final RunnableExecutor DEFAULT_POLICY = ThreadPools.newCachedPool();
    /**
     * Threshold for the summed queue sizes in checkCacheLimit; 3145728 is 3 × 1024 × 1024.
     */
    public static final int MAX_CACHE_BYTES = 3145728;
    public int maxCacheBytes = MAX_CACHE_BYTES;
    /**
     * Keyed by appId. Entries are added only by getOrCreateProcessor and are never removed in this
     * class.
     */
    public Map<String, DataProcessor> senders = new ConcurrentHashMap(8);
    public AppContext config;
    public PayloadBuilder payloadBuilder;
    public DataStore storage;
    public RunnableExecutor strategy;
    public int sourceType;

    /**
     * Supplies the per-appId strategy, handler and response callback when a processor is first
     * built, and receives pause and resume requests from result dispatch.
     */
    public interface DispatcherCallback {

        void pauseSending(String str);

        RequestExtra getHandler(String str);

        void resumeSending(String str);

        ConfigImpl getStrategy(String appId);

        CallbackDispatcher getResponseCallback(final String appId);
    }

    /**
     * Returns false when no processor exists yet for the appId or its cache is null; otherwise
     * returns the cache's retryState flag.
     */
    public boolean isRunning(String appId) {
        DataProcessor dataProcessor = this.senders.get(appId);
        if (dataProcessor == null) {
            return false;
        }
        ImmFailedEventCache httpSender = dataProcessor.getStorage();
        if (httpSender != null) {
            return httpSender.retryState;
        }
        return false;
    }

    public boolean manualReport(String appId, DispatcherCallback proxy) {
        return getOrCreateProcessor(appId, proxy).manualReport();
    }

    public void retryImmeUpload(String appId, DispatcherCallback proxy) {
        getOrCreateProcessor(appId, proxy).retryImmeUpload();
    }

    public boolean processEvents(final String appId, final DispatcherCallback proxy, List<Event> events) {
        return getOrCreateProcessor(appId, proxy).processEvents(events);
    }

    /**
     * The proxy is consulted only when the processor is first created. Later calls with a
     * different proxy reuse the callbacks captured by the first one.
     */
    private DataProcessor getOrCreateProcessor(final String appId, final DispatcherCallback proxy) {
        DataProcessor dataProcessor = this.senders.get(appId);
        if (dataProcessor == null) {
            dataProcessor = new DataProcessor(this.config, DEFAULT_POLICY, proxy.getStrategy(appId), this.storage, this.payloadBuilder, proxy.getHandler(appId), this.sourceType, new CallbackDispatcher() {

                @Override
                public void dispatch(ReportResult result) {
                    // Local handling runs before forwarding, so the response callback sees the
                    // result after any memory release, pause or resume has happened.
                    if (2000 == result.getReportType()) {
                        DataDispatcher.this.checkCacheLimit();
                    } else if (212 == result.getReportType()) {
                        proxy.pauseSending(appId);
                    } else if (213 == result.getReportType()) {
                        proxy.resumeSending(appId);
                    }
                    proxy.getResponseCallback(appId).dispatch(result);
                }
            }, this.strategy);
            this.senders.put(appId, dataProcessor);
        }
        return dataProcessor;
    }

    /**
     * sourceType2 selects the storage, the converter and the scheduled pool, so every processor of
     * this dispatcher shares that source type.
     */
    public DataDispatcher(Context context, AppContext config2, int sourceType2) {
        this.config = config2;
        this.storage = new EventAdapterImpl(context, config2, sourceType2);
        this.payloadBuilder = EntityFactory.createEntityConverter(1, sourceType2);
        this.strategy = ThreadPools.newScheduledPool(sourceType2);
        this.sourceType = sourceType2;
    }

    public void stopAll() {
        for (DataProcessor sender : this.senders.values()) {
            sender.flushAllCacheToDb();
        }
    }

    /**
     * Only flushes an existing processor; unlike the report methods, it never creates one.
     */
    public void startCategory(String categoryId) {
        DataProcessor sender = this.senders.get(categoryId);
        if (sender != null) {
            sender.flushCache();
        }
    }

    /**
     * Sums queue sizes across all appIds. For example, 2000000 + 1200000 = 3200000 ≥ 3145728, so
     * every processor releases memory, not just the largest.
     */
    private void checkCacheLimit() {
        int total = 0;
        for (DataProcessor sender : this.senders.values()) {
            total += sender.getQueueSize(10);
        }
        if (total >= MAX_CACHE_BYTES) {
            for (DataProcessor sender2 : this.senders.values()) {
                sender2.releaseMem();
            }
        }
    }
}
