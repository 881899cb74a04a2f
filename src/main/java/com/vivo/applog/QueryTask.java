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
    public EventSegment apply(Integer integer) {
        if (!ChannelUtils.isEnabled()) {
            finish();
            return null;
        }
        EventSegment event = null;
        int eventKey = eventFactory.getEventType();
        boolean interceptDelaySend = false;
        AtomicInteger delaySendCount = eventFactory.getCounter(11);
        if (delaySendCount.get() >= CommonUtils.POOL_SIZE) {
            delaySendCount.set(0);
            if (eventFactory.getSendingCount().get() != 0 || "uploadDelayContinue".equals(action)) {
                interceptDelaySend = true;
            }

            if (Logger.verboseLog) {
                Logger.debug(TAG, "no delay connection can use, " + " appId: " + appId + ", eventType: " + eventKey
                        + " , action" + action + ", still sending delay count : " + eventFactory.getSendingCount().get() + (interceptDelaySend ? " can not send " : ""));
            }

            if (interceptDelaySend) {
                finish();
                return null;
            }
        }

        if (Logger.verboseLog) {
            Logger.info(TAG, "apply():50, appId: " + appId + ", eventType: " + eventKey);
        }

        int networkType = NetworkUtils.getNetworkTypeValue();
        String notice;
        if (analytics.getParamsProvider().hasFlag(eventFactory.getConfig().getLegacyIdentifiers(), eventFactory.getConfig().isDefaultIdentifiersEnable())) {
            notice = "intercept upload data for invalid identifier: ";
            reportError(appId, eventKey, notice, 404);
        } else {
            if (eventFactory.getConfig().shouldSkipReport()) {
                finish();
                notice = "intercept upload data for disable report: " + appId + "," + eventKey;
                eventDispatcher.dispatch(ReportResult.obtain().buildWithAction(appId, 406, action, notice));
            } else if (!eventFactory.getConfig().isNetworkAllowed(networkType) && !eventFactory.getConfig().isDelayNetworkAllowed(networkType)) {
                if (eventFactory.getTrafficController().isLimited(0, eventFactory.getConfig(), networkType)) {
                    finish();
                    eventDispatcher.dispatch(ReportResult.obtain().buildWithAction(appId, 407, action,
                            "upload failed for traffic status limit !"));
                } else {
                    DbInitTask task = taskFactory.createDbInitTask(eventFactory, dbHelper, action);
                    task.apply3(50);
                    task.schedule();
                    int totalCount = eventFactory.getEventStore().count(appId);
                    if (totalCount <= 0) {
                        reportNullData(appId, eventKey);
                    } else {
                        event = eventFactory.getEventStore().query(appId, 50);
                        if (event == null || event.entities == null || event.entities.isEmpty()) {
                            reportNullData(appId, eventKey);
                        } else {
                            if (eventFactory.getUploadCache().isMerging(event.entities) || eventFactory.getUploadCache().isRetrying(event.entities)) {
                                finish();
                                eventFactory.getEventStore().restore(appId, event);
                                if (Logger.verboseLog) {
                                    Logger.debug(TAG, " appId: " + appId + ", eventType: " + eventKey + " delayUpload interrupt for imm merge or retry task");
                                }
                                return event;
                            }
                            if (event.session != null) {
                                eventFactory.getUploadCache().register(event.session.getId(), event.entities);
                            }
                            int count = eventFactory.getSendingCount().incrementAndGet();
                            delaySendCount.getAndIncrement();
                            if (Logger.verboseLog) {
                                Logger.debug(TAG, " appId: " + appId + ", eventType: " + eventKey + " add one delay connection , " + "current connection : " + delaySendCount.get() + " , " + count + " is sending");
                            }
                            int storageCount = totalCount - event.entities.size();
                            if (Logger.verboseLog) {
                                Logger.info(TAG, "query data: " + appId + "," + eventKey + "," + event.entities.size() + " , still has " + storageCount);
                            }
                            if (storageCount > 0) {
                                eventDispatcher.dispatch(ReportResult.obtain().buildWithAction(appId, 1001, "uploadDelayContinue", ""));
                            }
                        }
                    }
                }
            } else {
                finish();
                notice = "limit by netType:" + networkType + "," + appId + "," + eventKey;
                eventDispatcher.dispatch(ReportResult.obtain().buildWithAction(appId, 401, action, notice));
            }
        }
        return event;
    }

    private void reportError(String appId, int eventType, String notice, int code) {
        super.finish();
        eventDispatcher.dispatch(ReportResult.obtain().buildWithAction(appId, code, action, notice));
    }

    private void reportNullData(String appId, int eventType) {
        reportError(appId, eventType, "null data: " + appId + "," + eventType, 210);
    }
}
