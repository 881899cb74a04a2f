/*
 * Runs one delayed-upload query for an app: after platform, connection-count, identifier,
 * report-switch, network and traffic checks it loads a batch of stored events as an EventSegment.
 * Most refusals call interrupt2 and dispatch a ReportResult with a numeric code (404, 406, 401,
 * 407 or 210), while the platform and connection-count checks only interrupt. The result is null
 * except for the empty-batch case and the merge/retry conflict path, which re-inserts the batch
 * and returns it. The delay count and counter 11 held by eventInfo both grow on success, and a
 * dispatched 1001 result with action uploadDelayContinue requests the next batch when events
 * remain.
 */
package com.vivo.applog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 查询事件数据
 */
public class QueryTask extends Task<Integer, EventSegment> {
    public static final String TAG = "QueryTask";

    public QueryTask(Pool<Task<Integer, EventSegment>> pool) {
        super(pool, "v-query");
    }

    @Override
    public EventSegment execute(Integer integer) {
        // Below KitKat the task is interrupted with no report dispatched.
        if (!ChannelUtils.isAtLeastKitKat()) {
            interrupt2();
            return null;
        }
        EventSegment event = null;
        int eventKey = eventInfo.getEventType();
        boolean interceptDelaySend = false;
        // Once counter 11 reaches CommonUtils.POOL_SIZE it is reset to 0, and the query still
        // stops when delay uploads are in flight or this run is a continuation: a delay count of 2
        // stops it, while 0 with any other action lets it go on.
        AtomicInteger delaySendCount = eventInfo.getCounter(11);
        if (delaySendCount.get() >= CommonUtils.POOL_SIZE) {
            delaySendCount.set(0);
            if (eventInfo.getDelayCount().get() != 0 || "uploadDelayContinue".equals(action)) {
                interceptDelaySend = true;
            }

            if (Logger.verboseLog) {
                Logger.debug(TAG, "no delay connection can use, " + " appId: " + appId + ", eventType: " + eventKey
                        + " , action" + action + ", still sending delay count : " + eventInfo.getDelayCount().get() + (interceptDelaySend ? " can not send " : ""));
            }

            if (interceptDelaySend) {
                interrupt2();
                return null;
            }
        }

        if (Logger.verboseLog) {
            Logger.info(TAG, "apply():50, appId: " + appId + ", eventType: " + eventKey);
        }

        int networkType = NetworkUtils.getNetworkTypeValue();
        String notice;
        // Identifier interception is decided by the event store from the config's legacy
        // identifiers and default-identifier switch, and reports code 404.
        if (taskSource.getEventStore().hasFlag(eventInfo.getConfig().getLegacyIdentifiers(), eventInfo.getConfig().isDefaultIdentifiersEnable())) {
            notice = "intercept upload data for invalid identifier: ";
            reportError(appId, eventKey, notice, 404);
        } else {
            if (eventInfo.getConfig().shouldSkipReport()) {
                interrupt2();
                notice = "intercept upload data for disable report: " + appId + "," + eventKey;
                scheduler.dispatch(ReportResult.obtain().buildWithAction(appId, 406, action, notice));
            } else if (!eventInfo.getConfig().isImmediateNetworkLimited(networkType) && !eventInfo.getConfig().isDelayNetworkLimited(networkType)) {
                if (eventInfo.getRequestExtra().checkLimit(0, eventInfo.getConfig(), networkType)) {
                    interrupt2();
                    scheduler.dispatch(ReportResult.obtain().buildWithAction(appId, 407, action,
                            "upload failed for traffic status limit !"));
                } else {
                    // The DbInitTask is scheduled with 50 before the data store is counted and
                    // read.
                    DbInitTask task = pending.newDbInitTask(eventInfo, listener, appId);
                    task.params = 50;
                    task.schedule();
                    int totalCount = eventInfo.getDataStore().count(appId);
                    if (totalCount <= 0) {
                        reportNullData(appId, eventKey);
                    } else {
                        event = eventInfo.getDataStore().getItem(appId, 50);
                        if (event == null || event.entities == null || event.entities.isEmpty()) {
                            reportNullData(appId, eventKey);
                        } else {
                            // A batch that clashes with a merge or retry task is written back to
                            // the data store and returned even though the task was interrupted.
                            if (eventInfo.getStorage().isConflictWithMerge(event.entities) || eventInfo.getStorage().isConflictWithRetry(event.entities)) {
                                interrupt2();
                                eventInfo.getDataStore().insertItem(appId, event);
                                if (Logger.verboseLog) {
                                    Logger.debug(TAG, " appId: " + appId + ", eventType: " + eventKey + " delayUpload interrupt for imm merge or retry task");
                                }
                                return event;
                            }
                            // Records the session id and drops these entities from the storage
                            // under that id, only when the segment has a session.
                            if (event.session != null) {
                                eventInfo.getStorage().setQueryId(event.session.getId());
                                eventInfo.getStorage().removeQueriedEvents(event.session.getId(), event.entities);
                            }
                            int count = eventInfo.getDelayCount().incrementAndGet();
                            delaySendCount.getAndIncrement();
                            if (Logger.verboseLog) {
                                Logger.debug(TAG, " appId: " + appId + ", eventType: " + eventKey + " add one delay connection , " + "current connection : " + delaySendCount.get() + " , " + count + " is sending");
                            }
                            // Example: 120 stored events with 50 fetched leave 70, so a 1001
                            // result with uploadDelayContinue is dispatched to fetch more; 0
                            // remaining dispatches nothing.
                            int storageCount = totalCount - event.entities.size();
                            if (Logger.verboseLog) {
                                Logger.info(TAG, "query data: " + appId + "," + eventKey + "," + event.entities.size() + " , still has " + storageCount);
                            }
                            if (storageCount > 0) {
                                scheduler.dispatch(ReportResult.obtain().buildWithAction(appId, 1001, "uploadDelayContinue", ""));
                            }
                        }
                    }
                }
            } else {
                interrupt2();
                notice = "limit by netType:" + networkType + "," + appId + "," + eventKey;
                scheduler.dispatch(ReportResult.obtain().buildWithAction(appId, 401, action, notice));
            }
        }
        return event;
    }

    /**
     * Interrupts first, then dispatches a result carrying this task's action, the given code and
     * the notice.
     */
    private void reportError(String appId, int eventType, String notice, int code) {
        interrupt2();
        scheduler.dispatch(ReportResult.obtain().buildWithAction(appId, code, action, notice));
    }

    private void reportNullData(String appId, int eventType) {
        reportError(appId, eventType, "null data: " + appId + "," + eventType, 210);
    }
}
