/*
 * Runs one event type's pipeline for an app: incoming events pass through forbid-check, init and
 * filter tasks, and the chain's result decides whether to start an immediate upload, arm a delayed
 * upload, or flush cached events to the database. Each pipeline is an EventChain of TaskHub tasks
 * run on the session executor, the holder executor or the shared thread pool, and every chain
 * forwards its final ReportResult to the callback given at construction. Three in-memory queues
 * (immediate, delayed, white) and three counters are shared with those tasks through the Session
 * getters. The handler on the main looper turns delay, schedule and retry messages into upload or
 * flush chains; callers check for or clear a pending message first, so repeated triggers collapse
 * into one.
 */
package com.vivo.applog;

import android.os.Handler;
import android.os.Looper;

import com.vivo.applog.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class DataProcessor implements Session {
    public static final String TAG = "DataProcessor";
    /**
     * Message codes for ProcessorHandler, which switches on the literal values: 4 runs a scheduled
     * delayed upload, 3 flushes the cache to the database, and 2 runs the delay report; 1 has no
     * case and falls to the default.
     */
    public static final int MSG_IMME = 1;
    public static final int MSG_DELAY = 2;
    public static final int MSG_SCHEDULE = 3;
    public static final int MSG_RETRY = 4;
    /**
     * Delay in milliseconds before a MSG_SCHEDULE cache flush is delivered.
     */
    public static final int DELAY_MS = 500;
    public final RunnableExecutor holder;
    /**
     * Built in the constructor on the app context's main looper, so every handleWhat branch runs
     * on that looper's thread.
     */
    public Handler handler;
    public final AppContext appContext;
    public final ConfigImpl appConfig;
    public final ImmFailedEventCache storage;
    public final PayloadBuilder jsonBuilder;
    public final RequestExtra cache;
    public final TaskHub sender;
    public int eventType;
    public final RunnableExecutor sessionHolder;
    /**
     * Named from the mode name plus -imme, -delay or -white; getQueue and getQueueSize map mode
     * codes onto these queues.
     */
    public EventQueue<Event> immeQueue;
    public EventQueue<Event> delayQueue;
    public EventQueue<Event> whiteQueue;
    public final DataStore config;

    /**
     * Returned by getCounter for mode 10 and for any mode other than 11; it starts at
     * CommonUtils.POOL_SIZE while the other two counters start at 0.
     */
    public AtomicInteger pendingCount = new AtomicInteger(CommonUtils.POOL_SIZE);
    public AtomicInteger delayingCount = new AtomicInteger(0);
    /**
     * Gate for uploadDelay2: a new delayed upload starts only while this is 0, unless the action
     * is uploadDelayContinue. It is exposed through getDelayCount(); this class only reads it.
     */
    public AtomicInteger delayCount = new AtomicInteger(0);

    public CallbackDispatcher callback;
    public class ProcessorHandler extends TimedHandler<Object> {
        public ProcessorHandler(Looper looper) {
            super(looper);
        }
        @Override
        public String getTag() {
            return "ProcessorHandler";
        }
        @Override
        public boolean handleWhat(int what, Object obj) {
            // Returns true for the three handled codes, which TimedHandler then logs as the
            // result; any other code, MSG_IMME included, returns false.
            switch (what) {
                case 4:
                    uploadDelay2("uploadDelaySchedule");
                    return true;
                case 3:
                    flushCacheLoop(DataProcessor.this);
                    return true;
                case 2:
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "delay upload() appId: " + DataProcessor.this.appConfig.getAppId() + ", eventType: " + DataProcessor.this.eventType);
                    }
                    // With shared reporting, the flush is requested through AppLogApi for this app
                    // id instead of running this processor's own delayed upload.
                    if (DataProcessor.this.getConfig().isSharedReport()) {
                        if (Logger.verboseLog) {
                            Logger.info(TAG, "manualReport from cross report");
                        }
                        AppLogApi.flush(DataProcessor.this.getConfig().getAppId());
                    } else {
                        uploadDelay2("delayReport");
                    }
                    return true;
                default:
                    return false;
            }
        }
    }


    /**
     * Wires the collaborators and builds the three queues and the failed-event cache from
     * appConfig; TaskHub comes from appContext rather than from a parameter.
     */
    public DataProcessor(AppContext appContext, RunnableExecutor sessionHolder, ConfigImpl appConfig, DataStore config, PayloadBuilder jsonBuilder, RequestExtra cache, int eventType, CallbackDispatcher callback, RunnableExecutor holder) {
        this.appContext = appContext;
        this.config = config;
        this.jsonBuilder = jsonBuilder;
        this.cache = cache;
        this.sessionHolder = sessionHolder;
        this.appConfig = appConfig;
        this.eventType = eventType;
        this.sender = appContext.getTaskHub();
        this.handler = new ProcessorHandler(appContext.getMainLooper());
        this.callback = callback;
        this.immeQueue = new EventQueue<Event>(appConfig.getAppId(), CommonUtils.getModeName(eventType) + "-imme");
        this.delayQueue = new EventQueue<Event>(appConfig.getAppId(), CommonUtils.getModeName(eventType) + "-delay");
        this.whiteQueue = new EventQueue<Event>(appConfig.getAppId(), CommonUtils.getModeName(eventType) + "-white");
        this.holder = holder;
        this.storage = new ImmFailedEventCache(appConfig);
    }

    /**
     * Starts the immediate-upload chain: pop queued events (isFromRetry is passed to the pop
     * task), merge, upload on the shared pool, handle the result, then store. A report type of 200
     * or any from 201 to 209 starts the chain again with isFromRetry true, so it keeps draining
     * until another type comes back; for example 205 triggers another pass, 210 does not.
     */
    private void immeUpload(boolean isFromRetry) {
        EventChain.obtain(appContext, this, new CallbackDispatcher() {
            @Override
            public void dispatch(ReportResult result) {
                int reportType = result.getReportType();
                if (200 == reportType || (reportType >= 201 && reportType <= 209)) {
                    setImmeUploaded(DataProcessor.this, true);
                }
                callback.dispatch(result);
            }
        }).setChainName("immeUpload")
                .append(sender.newImmEventPopTask(isFromRetry), sessionHolder)
                .append(sender.newImmMergeTask(), holder)
                .append(sender.newImmUploadTask(), ThreadPools.sharedPool(), true)
                .append(sender.newImmResultHandleTask(), holder, true)
                .append(sender.newStorageTask(false), holder, true)
                .setPayload("").start();
    }

    /**
     * Returns false without doing any work for a null or empty list; true only means the chain was
     * started, not that the events were stored or sent. The chain's report type steers what
     * follows in the callback below.
     */
    public boolean processEvents(List<Event> events) {
        if (events != null && events.size() != 0) {
            if (Logger.verboseLog) {
                Logger.info(TAG, "processEvent() appId " + appConfig.getAppId() + ", count: " + events.size() + ", events:" + events);
            }
            CallbackDispatcher diskSaver = new CallbackDispatcher() {
                @Override
                public void dispatch(ReportResult result) {
                    int reportType = result.getReportType();
                    // Type 2000 uploads at once when the network is up; offline it only arranges a
                    // cache flush 500 ms later, and the hasMessages guard keeps a burst of events
                    // from stacking flush messages.
                    if (2000 == reportType) {
                        if (NetworkUtils.isNetworkAvailable()) {//立即上报就发起一次网络请求
                            setImmeUploaded(DataProcessor.this, false);
                        } else {
                            if (!handler.hasMessages(MSG_SCHEDULE)) {
                                handler.sendEmptyMessageDelayed(MSG_SCHEDULE, DELAY_MS);
                            }
                        }
                    } else if (1000 == reportType) {
                        long delayMillis = appConfig.getDelayMillis();
                        if (!handler.hasMessages(MSG_DELAY)) {
                            handler.sendEmptyMessageDelayed(MSG_DELAY, delayMillis);
                        }
                        if (!handler.hasMessages(MSG_SCHEDULE)) {
                            handler.sendEmptyMessageDelayed(MSG_SCHEDULE, DELAY_MS);
                        }
                    }
                    // Every result reaches the outer callback, whichever branch ran.
                    callback.dispatch(result);
                }
            };
            EventChain.obtain(appContext, this, diskSaver).setChainName("processEvent")
                    .append(sender.newCheckForbidTask(), sessionHolder)
                    .append(sender.newEventInitTask(), sessionHolder)
                    .append(sender.newFilterTask(), sessionHolder)
                    .setPayload(events).start();
            return true;
        }
        return false;
    }

    /**
     * Cancels any pending scheduled flush before flushing now, so the timer does not fire a second
     * flush afterwards.
     */
    public void flushCache() {
        if (handler.hasMessages(MSG_SCHEDULE)) {
            handler.removeMessages(MSG_SCHEDULE);
        }
        flushCacheToDb();
    }

    /**
     * Unlike flushCacheToDb, pops the cache with true and stores with false, and hands results
     * straight to the outer callback without the limitReport handling.
     */
    public void flushAllCacheToDb() {
        EventChain.obtain(appContext, this, callback).setChainName("flushAllCacheToDb")
                .append(sender.newPopAllCacheTask(true), sessionHolder)
                .append(sender.newStorageTask(false), holder, true)
                .setPayload("").start();
    }

    /**
     * Static entry used by the MSG_SCHEDULE branch; it only forwards to flushCacheToDb.
     */
    public static void flushCacheLoop(final DataProcessor processor) {
        processor.flushCacheToDb();
    }

    /**
     * Pops the cache on the session executor and stores it on the holder executor. When the result
     * action is limitReport it starts a report at once: through AppLogApi.flush for shared
     * reporting, otherwise through uploadDelay2 with limitReport as the action, which is still
     * refused while delayCount is non-zero.
     */
    private void flushCacheToDb() {
        EventChain.obtain(appContext, this, new CallbackDispatcher() {
            @Override
            public void dispatch(ReportResult result) {
                String action = result.getAction();
                if ("limitReport".equals(action)) {
                    if (getConfig().isSharedReport()) {
                        if (Logger.verboseLog) {
                            Logger.info(TAG, "manualReport from cross report");
                        }
                        AppLogApi.flush(DataProcessor.this.getConfig().getAppId());
                    } else {
                        uploadDelay2(action);
                    }
                }
                callback.dispatch(result);
            }
        }).setChainName("flushCacheToDb").append(sender.newPopAllCacheTask(false), sessionHolder).append(sender.newStorageTask(true), holder, true).setPayload("").start();
    }

    /**
     * The action argument is not used; removing any pending MSG_RETRY before sending a new one
     * leaves exactly one queued, which then runs uploadDelay2 with uploadDelaySchedule.
     */
    @Override
    public void scheduleUpload(String action) {
        if (handler.hasMessages(MSG_RETRY)) {
            handler.removeMessages(MSG_RETRY);
        }
        handler.sendEmptyMessage(MSG_RETRY);
    }

    /**
     * Returns uploadDelay2's answer: false when the context is not enabled or delayCount is
     * non-zero.
     */
    public boolean manualReport() {
        return uploadDelay2("manualReport");
    }

    /**
     * Retry chain for immediate events: a retry task on the holder, the upload on the shared pool,
     * then the alternate retry-upload task; results pass straight to the outer callback.
     */
    public void retryImmeUpload() {
        EventChain.obtain(appContext, this, new CallbackDispatcher() {
            @Override
            public void dispatch(ReportResult result) {
                callback.dispatch(result);
            }
        }).setChainName("retry-immeUpload")
                .append(sender.newImmRetryTask(), holder)
                .append(sender.newImmRetryUploadTask(), ThreadPools.sharedPool(), true)
                .append(sender.newImmRetryUploadAltTask(), holder, true)
                .setPayload("").start();
    }

    /**
     * Drains the immediate and white queues, not the delayed one, into one list and writes it to
     * the database; with nothing in either queue it returns before building a chain. Example: 3
     * immediate and 2 white events give a list of capacity 5. The limitReport handling matches
     * flushCacheToDb.
     */
    public void releaseMem() {
        List<Event> popAllImmeQueue = immeQueue.popAll();
        int size = 0 + (popAllImmeQueue != null ? popAllImmeQueue.size() : 0);
        List<Event> popAllWhiteQueue = whiteQueue.popAll();
        int size2 = size + (popAllWhiteQueue != null ? popAllWhiteQueue.size() : 0);
        if (size2 <= 0) {
            return;
        }
        List<Event> totalEvents = new ArrayList<Event>(size2);
        if (popAllImmeQueue != null) {
            totalEvents.addAll(popAllImmeQueue);
        }
        if (popAllWhiteQueue != null) {
            totalEvents.addAll(popAllWhiteQueue);
        }
        //将内存释放的事件保存到数据库
        EventChain.obtain(appContext, this, new CallbackDispatcher() {
            @Override
            public void dispatch(ReportResult result) {
                String action = result.getAction();
                if ("limitReport".equals(action)) {
                    if (DataProcessor.this.getConfig().isSharedReport()) {
                        if (Logger.verboseLog) {
                            Logger.info(TAG, "manualReport from cross report");
                        }
                        AppLogApi.flush(DataProcessor.this.getConfig().getAppId());
                    } else {
                        uploadDelay2(action);
                    }
                }
                callback.dispatch(result);
            }
        }).setChainName("releaseMem").append(sender.newStorageTask(true), holder, true).setPayload(totalEvents).start();
    }

    @Override
    public DataStore getDataStore() {
        return config;
    }

    @Override
    public ConfigImpl getConfig() {
        return appConfig;
    }

    @Override
    public int getEventType() {
        return eventType;
    }

    @Override
    public PayloadBuilder getPayloadBuilder() {
        return jsonBuilder;
    }

    @Override
    public RequestExtra getRequestExtra() {
        return cache;
    }

    @Override
    public ImmFailedEventCache getStorage() {
        return storage;
    }

    @Override
    public AtomicInteger getDelayCount() {
        return delayCount;
    }

    @Override
    public RunnableExecutor getSessionExecutor() {
        return sessionHolder;
    }

    @Override
    public EventQueue<Event> getQueue(int mode, boolean isWhite) {
        if (isWhite) {
            return whiteQueue;
        }
        return mode == 10 ? immeQueue : delayQueue;
    }

    @Override
    public int getQueueSize(int mode) {
        if (mode != 10) {
            return mode != 11 ? 0 : delayQueue.size();
        }
        return immeQueue.size() + whiteQueue.size();
    }

    @Override
    public AtomicInteger getCounter(int mode) {
        if (mode != 10) {
            return mode != 11 ? pendingCount : delayingCount;
        }
        return pendingCount;
    }

    /**
     * Returns false when appContext is not enabled, or when delayCount is non-zero and the action
     * is not uploadDelayContinue; otherwise starts the delayed chain and returns true. Example:
     * delayCount 2 with action manualReport is ignored, while delayCount 2 with
     * uploadDelayContinue proceeds.
     */
    public boolean uploadDelay2(final String action) {
        if (!appContext.isEnabled()) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "uploadDelay() failed!!! has not setIdentifiers() or setOverseaIdentifiers(), eventType: " + eventType + ", appId: " + appConfig.getAppId());
            }
            return false;
        }
        // upSize is only used in the log message.
        int upSize = delayingCount.get();
        int downSize = delayCount.get();
        if (downSize == 0 || "uploadDelayContinue".equals(action)) {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "uploadDelay , action : " + action + ", appid " + appConfig.getAppId() + " , eventType :  " + eventType + " current has delay connection : " + upSize);
            }
            // Chain order: pop delayed events on the session executor, store them, query with the
            // action, upload on the shared pool, then update storage; the payload is the
            // configured up size boxed as an Integer.
            EventChain.obtain(appContext, this, new CallbackDispatcher() {
                @Override
                public void dispatch(ReportResult result) {
                    // A continue action with report type 1001 re-enters with uploadDelayContinue,
                    // which bypasses the delayCount gate, so batches follow one another until a
                    // different result arrives.
                    if ("uploadDelayContinue".equals(result.getAction()) && result.getReportType() == 1001) {
                        uploadDelay2("uploadDelayContinue");
                    }
                    callback.dispatch(result);
                }
            }).setChainName("uploadDelay").append(sender.newDelayEventPopTask(), sessionHolder).append(sender.newStorageTask(false), holder, true).append(sender.newQueryTask(action), holder, true).append(sender.newDelayUploadTask(action), ThreadPools.sharedPool(), true).append(sender.newUpdateStorageTask(action), holder, true).setPayload(Integer.valueOf(getConfig().getUpSize())).start();
            return true;
        }
        if (Logger.verboseLog) {
            Logger.debug(TAG, "uploadDelay , action : " + action + ", appid " + appConfig.getAppId() + " , eventType :  " + eventType + " ,this action ignore , still has delay sending count :" + downSize);
        }
        return false;
    }

    /**
     * Starts immeUpload, passing the flag through as isFromRetry.
     */
    public static void setImmeUploaded(DataProcessor processor, boolean z) {
        processor.immeUpload(z);
    }

    /**
     * Static pass-through accessors to the processor's fields.
     */
    public static Handler getHandler(DataProcessor dataProcessor) {
        return dataProcessor.handler;
    }

    public static CallbackDispatcher getCallback(DataProcessor dataProcessor) {
        return dataProcessor.callback;
    }

    public static ConfigImpl getAppConfig(DataProcessor dataProcessor) {
        return dataProcessor.appConfig;
    }

    public static int eventTypeOf(DataProcessor dataProcessor) {
        return dataProcessor.eventType;
    }

}
