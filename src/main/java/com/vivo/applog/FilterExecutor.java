/*
 * Sorts a batch of events into three queues taken from eventInfo: a delay queue and two immediate
 * queues, one for events EventTags marks as cached and one for the rest. For each event it runs an
 * ordered chain of checks, and the first check that fires decides the outcome. Every check except
 * the processable one also dispatches a ReportResult with a status code through the scheduler.
 * After the loop it sends at most one summary message for each destination and returns the input
 * list unchanged.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

public class FilterExecutor extends Task<List<Event>, Object> {
    public static final String TAG3 = "FilterTask";


    public FilterExecutor(Pool<Task<List<Event>, Object>> pool) {
        super(pool, "v-filter");
    }

    @Override
    public List<Event> execute(List<Event> events) {
        if (Logger.verboseLog) {
            Logger.info(TAG3, "Chain appId: " + appId + ", events:" + events);
        }
        // The number and flag select the queue; as the routing below shows, 11 with false receives
        // held-back events, while 10 with true and 10 with false receive cached and uncached
        // immediate events.
        EventQueue<Event> delayQueue = eventInfo.getQueue(11, false);
        EventQueue<Event> immediateSyncQueue = eventInfo.getQueue(10, true);
        EventQueue<Event> immediateAsyncQueue = eventInfo.getQueue(10, false);

        for (Event event : events) {
            // Computed once per event and passed as the second argument of add for whichever queue
            // receives it.
            int type = EventTags.getParamLength(event);
            boolean isNetLimit = false;
            boolean isTrafficSaved = false;
            // Branch order matters: a processable event goes straight to the delay queue with no
            // report, ahead of the identifier, report-switch and network checks.
            if (EventTags.isProcessable(event)) {
                isNetLimit = true;
            } else if (taskSource.getEventStore().hasFlag(eventInfo.getConfig().getLegacyIdentifiers()
                            , eventInfo.getConfig().isDefaultIdentifiersEnable())) {
                // Code 405 is reported when the event store flags the configured legacy
                // identifiers.
                isNetLimit = true;
                String msg = "intercept upload for invalid identifier:" + appId + "," + eventInfo.getEventType();
                scheduler.dispatch(ReportResult.obtain().buildWithEvent(
                        appId, event,
                        405, msg));

            } else if (eventInfo.getConfig().shouldSkipReport()) {
                isNetLimit = true;//数据上报开关被禁
                String msg = "disable report data :" + appId + "," + eventInfo.getEventType();
                scheduler.dispatch(ReportResult.obtain().buildWithEvent(
                        appId, event,
                        406, msg));

            } else if (NetworkUtils.getNetworkTypeValue() != 1 && !EventTags.isCached(event)) {
                // Only reached when the network type value is not 1 and the event is not cached;
                // shouldDrop compares the current network type with the one the config allows, and
                // a drop reports 401.
                if (EventTags.shouldDrop(event, NetworkUtils.getNetworkTypeValue(), eventInfo.getConfig().getNetType())) {//is event netlimit
                    isNetLimit = true;
                    String msg = "net limit! curNetType:" + NetworkUtils.getNetworkTypeValue() + "," + appId + "," + eventInfo.getEventType();
                    scheduler.dispatch(ReportResult.obtain().buildWithEvent(
                            appId, event,
                            401, msg));

                } else if (eventInfo.getRequestExtra().checkLimit(1,
                        eventInfo.getConfig(), NetworkUtils.getNetworkTypeValue())) {//is traffic saved
                    // Traffic-limited events are reported with 407 but kept apart from isNetLimit;
                    // both flags lead to the same delay queue below.
                    isTrafficSaved = true;
                    scheduler.dispatch(ReportResult.obtain().buildWithEvent(
                            appId, event,
                            407, "upload failed for traffic status limit !"));
                }
            }

            // A flagged event is delayed even if it is cached; only events that pass every check
            // reach the immediate queues.
            if (isNetLimit || isTrafficSaved) {//should be save to delayQueue
                delayQueue.add(event, type);
            } else if (EventTags.isCached(event)) {
                immediateSyncQueue.add(event, type);
            } else {
                immediateAsyncQueue.add(event, type);
            }
        }
        // One DELAY_CACHE_CODE message if the delay queue holds anything and one
        // IMMEDIATE_CODE_BASE message if either immediate queue does, so a mixed batch sends both.
        if (delayQueue.size() > 0) {
            scheduler.dispatch(ReportResult.obtain().buildWithMessage(
                    appId, ReportCallback.DELAY_CACHE_CODE, "event in delay cache"));
        }
        if (immediateSyncQueue.size() > 0 || immediateAsyncQueue.size() > 0) {
            scheduler.dispatch(ReportResult.obtain().buildWithMessage(
                    appId, ReportCallback.IMMEDIATE_CODE_BASE, "event in immediate cache"));
        }
        // Routing happens only through the queues; the list itself is returned as received.
        return events;
    }
}
