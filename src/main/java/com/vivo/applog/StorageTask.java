/*
 * Stores a list of events for an app: each Event is turned into an EventEntity, all entities are
 * handed to the data store, and the outcome is dispatched as a ReportResult with code 300 on
 * success or 301 on failure. Entities whose event is not processable also go to the storage cache
 * of failed events, and the remaining ones are recycled at the end. The three entity lists and the
 * flag are per-run state that reset clears.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;

public class StorageTask extends Task<List<Event>, Integer> {
    public static final String TAG = "StorageTask";

    public boolean limitReported = false;
    public final List<EventEntity> allEntities = new ArrayList<>();
    public final List<EventEntity> cacheEntities = new ArrayList<>();
    public final List<EventEntity> immEntities = new ArrayList<>();

    public StorageTask(Pool<Task<List<Event>, Integer>> pool) {
        super(pool, "v-storage");
    }

    @Override
    public void reset() {
        super.reset();
        limitReported = false;
        allEntities.clear();
        cacheEntities.clear();
        immEntities.clear();
    }

    @Override
    public Integer execute(List<Event> list) {
        if (Logger.verboseLog) {
            Logger.info(TAG, "apply:" + list);
        }
        if (!ChannelUtils.isAtLeastKitKat()) {
            interrupt2();
            return 0;
        }
        // An empty or null list returns 0 without interrupting the task or dispatching a result.
        if (list == null || list.size() == 0) {
            return 0;
        }
        DbInitTask task = pending.newDbInitTask(eventInfo, listener, appId);
        task.params = list;
        task.schedule();
        // The value returned by clear(appId) is passed to buildEventRecord as the type of every
        // entity in this run.
        int type = eventInfo.getDataStore().clear(appId);
        for (Event event : list) {
            EventEntity entity = eventInfo.getPayloadBuilder().buildEventRecord(event, type, taskSource.getEventStore(), eventInfo.getConfig());
            if (entity != null) {
                allEntities.add(entity);
                // Every non-null entity goes into allEntities for insertion; it is then also
                // placed in exactly one of cacheEntities or immEntities depending on
                // EventTags.isProcessable.
                if (!EventTags.isProcessable(event)) {
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "imm failed event add to cache: " + event);
                    }
                    cacheEntities.add(entity);
                    continue;
                }
                immEntities.add(entity);
            }
        }

        if (Logger.verboseLog) {
            for (int i = 0; i < allEntities.size(); i++) {
                Logger.debug(TAG, "SQL_INSERT_11111 mAppId:" + appId + " index: " + i + " EventEntity:" + allEntities.get(i));
            }
        }
        // The insert count is the size of the list the data store returns, and 0 when that list is
        // null.
        List<EventEntity> eventEntities = eventInfo.getDataStore().queryItems(appId, allEntities);
        int insertCount = 0;
        if (eventEntities != null) {
            insertCount = eventEntities.size();
        }
        int eventCount = eventInfo.getDataStore().count(appId);
        if (Logger.verboseLog) {
            Logger.debug(TAG, "insert event of count: " + insertCount);
        }
        int upSize = eventInfo.getConfig().getUpSize();
        if (limitReported && eventCount >= upSize && NetworkUtils.isNetworkAvailable()) {
            String noticeString = null;
            if (Logger.verboseLog) {
                noticeString = "storage totalCount = " + eventCount + ", upload data";
            }
            scheduler.dispatch(ReportResult.obtain().buildWithAction(appId, 300, "limitReport", noticeString));
        }

        int flag = 301;
        String notice = "save events data failed ! ";
        // Success means at least one entity was stored: 3 events with 1 stored still give code
        // 300.
        if (insertCount > 0) {
            flag = 300;
            notice = "save data success!";
        }
        scheduler.dispatch(ReportResult.obtain().buildWithEvents(appId, list, flag, notice));
        //存入cache
        eventInfo.getStorage().cacheFailedEvents(cacheEntities);
        // 回收立即上报的事件
        releaseEvents(immEntities);
        // Returns the number of events received, not the number stored.
        return list.size();
    }

    /**
     * Recycling happens after the data store and cache calls have used the entities; allEntities
     * still references them until reset.
     */
    private void releaseEvents(List<EventEntity> immEntities) {
        for (EventEntity eventEntity : immEntities) {
            eventEntity.recycle();
        }
        immEntities.clear();
    }

}
