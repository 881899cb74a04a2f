/*
 * Manages stored events of one event type for each appId on top of an EventDao. For every appId it
 * tracks a pending count, a prepared id, a flag for the real-time path and a SegmentQueue of
 * segments already handed out. updateItem prepares an appId: it prunes the database, resets the
 * count, stores an optional cached event and creates a fresh queue. That call must come before
 * insertItem, removeItem or getItem, which use the queue without a null check. getItem builds or
 * re-reads an EventSegment, parks it in the queue and subtracts its size from the count.
 * removeItem then deletes its rows, while insertItem adds its count back.
 */
package com.vivo.applog;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event adapter implement.
 */
public final class EventAdapterImpl implements DataStore {
    public static final String TAG = "EventAdapterImpl";
    /**
     * Holds the id returned by updateItem for each appId, or -1 when no cached event was stored.
     * The presence of a key is what contains checks.
     */
    public Map<String, Integer> preparedIds = new HashMap<>(8);
    /**
     * Pending event count per appId; a missing key reads as 0.
     */
    public Map<String, Integer> counts = new HashMap<>(8);
    /**
     * True when the oldest event found during preparation is not of data type 2 and has an empty
     * event name. buildSegment uses this to choose its first branch.
     */
    public Map<String, Boolean> flags = new HashMap<>(8);
    /**
     * One queue per appId, replaced on each updateItem call.
     */
    public Map<String, SegmentQueue> segmentQueues = new HashMap<>(8);
    public final EventDao eventDao;
    public final int eventType;
    public final Context context;

    /**
     * The DAO is created once per adapter from the event type. The delegate supplies
     * EventEntity.obtain() objects whenever the DAO asks for a record.
     */
    public EventAdapterImpl(Context context, AppContext appContext, int eventType) {
        this.context = context;
        this.eventType = eventType;
        ServiceProxyFactory converter = appContext.getConverter();
        final ClientInfo clientInfo = appContext.getDeviceInfo();
        eventDao = createDao(converter, clientInfo, eventType, converter.getBaseUrl(),
                new SqlRecordDao.DaoFactory() {
                    @Override
                    public SqlRecordDao create() {
                        return EventEntity.obtain();
                    }
                });
    }

    /**
     * Prunes and prepares one appId, in this order: cap overflow, age out old events, drop invalid
     * types, drop a latest event of data type 2, clear everything if forbidden. It then recounts,
     * writes the cached event and records the flag, the queue and the prepared id. Returns the
     * cached event's id, or -1.
     */
    @Override
    public int updateItem(String appId, EventEntity cache, ConfigImpl holder) {
        int deleteCount = 0;
        eventDao.queryErrors(appId).execute();
        int callCount = (Integer) eventDao.countEvents(appId).execute();
        int max = holder.getMaxSize();
        // For example, with a max of 500 and 500 stored events, every event of the appId is
        // deleted. A max of 0 or less disables the cap.
        if (max > 0 && callCount >= max) {
            deleteCount = (Integer) eventDao.deleteAllEvents(appId).execute();
        }
        if (Logger.verboseLog) {
            Logger.debug(TAG, "deleteAllWhenOverflow() delete count: " + deleteCount
                    + ", call count: " + callCount + ", maxSize: " + max);
        }
        // Overdue events.
        long time = System.currentTimeMillis() - holder.getSessionTimeMillis();
        // The cutoff is now minus the session time. With a 30-minute session window, events older
        // than 30 minutes are removed.
        deleteCount = (Integer) eventDao.deleteOlderThan(appId, time).execute();
        if (Logger.verboseLog) {
            Logger.debug(TAG, "deleteOverdueEvents() count: " + deleteCount);
        }
        deleteCount = (Integer) eventDao.deleteInvalidTypes(appId).execute();
        if (Logger.verboseLog) {
            Logger.debug(TAG, "deleteUnknownType() count: " + deleteCount);
        }
        // A most recent event of data type 2 is deleted on its own before the count is taken.
        EventEntity head = (EventEntity) eventDao.queryLatestEvent(appId).execute();
        if (head != null && head.getDataType() == 2) {
            deleteCount = (Integer) eventDao.deleteEventById(appId, head.getId()).execute();
            if (Logger.verboseLog) {
                Logger.debug(TAG, "deleteById() count: " + deleteCount);
            }
        }
        // Forbidding runs after the other pruning, so it leaves nothing for this appId.
        if (holder.isForbid()) {
            deleteCount = (Integer) eventDao.deleteAllEvents(appId).execute();
            if (Logger.verboseLog) {
                Logger.debug(TAG, "deleteAll() of appId: " + appId + ", count: " + deleteCount);
            }
        }

        // The count is reset to the number of real-time events, not the total number of rows.
        callCount = (Integer) eventDao.countRealtimeEvents(appId).execute();
        setCount(appId, callCount);

        EventEntity last = null;
        // The id comes from the row returned by the write. It stays -1 when there is no cached
        // event or the write returns null.
        if (cache != null) {
            last = (EventEntity) eventDao.updateEvent(appId, cache).execute();
        }
        int oldId = last != null ? last.getId() : -1;

        head = (EventEntity) eventDao.queryOldestEvent(appId).execute();
        boolean flag = (head != null && head.getDataType() != 2
                && TextUtils.isEmpty(head.getEventName()));
        this.flags.put(appId, flag);
        // The fresh queue drops any segments left from an earlier preparation.
        this.segmentQueues.put(appId, new SegmentQueue());
        this.preparedIds.put(appId, oldId);
        if (Logger.verboseLog) {
            Logger.debug(TAG, "event adapter prepare() of appId: "
                    + appId + ", eventType: " + this.eventType);
        }
        // The cached entity is recycled after being written, so the caller must not use it
        // afterwards.
        if (cache != null) {
            cache.recycle();
        }
        return oldId;
    }

    @Override
    public boolean contains(String appId) {
        return preparedIds.containsKey(appId);
    }

    /**
     * Returns the prepared id without removing anything, or -1 for an appId that was never
     * prepared.
     */
    @Override
    public int clear(String appId) {
        if (contains(appId)) {
            return preparedIds.get(appId);
        } else {
            return -1;
        }
    }

    @Override
    public int count(String appId) {
        return counts.containsKey(appId) ? counts.get(appId) : 0;
    }

    /**
     * Returns the new total. A negative amount subtracts.
     */
    private int addCount(String appId, int amount) {
        int old = this.counts.containsKey(appId) ? this.counts.get(appId) : 0;
        this.counts.put(appId, old + amount);
        return old + amount;
    }

    private void setCount(String appId, int count) {
        this.counts.put(appId, count);
    }

    /**
     * Returns the new count after a successful write, or the unchanged count when the entity is
     * null or the write returns null.
     */
    @Override
    public int insert(String appId, EventEntity entity) {
        EventEntity last = null;
        if (entity != null) {
            last = (EventEntity) eventDao.updateEvent(appId, entity).execute();
        }
        if (last != null) {
            return addCount(appId, 1);
        }
        // Inserting failed, return previous count.
        return count(appId);
    }

    /**
     * For a valid segment, takes it out of the queue and, only if it was there, adds it back
     * through add. The segment's count is restored to counts whether or not it was queued. Returns
     * segment.count, or 0 for a null or invalid segment.
     */
    @Override
    public int insertItem(String appId, EventSegment segment) {
        int count = 0;
        if (segment != null && segment.isValid()) {
            count = segment.count;
            boolean result = segmentQueues.get(appId).remove(segment);
            if (Logger.verboseLog) {
                Logger.debug(TAG, "removeUploadingSegment() result: " + result);
            }
            if (result) {
                result = segmentQueues.get(appId).add(segment);
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "addToCacheSegments() result: " + result);
                }
            }
            addCount(appId, count);
        }
        return count;
    }

    /**
     * Batch-writes the entities, and the count grows by the number of entities returned. Returns
     * null for null or empty input.
     */
    @Override
    public List<EventEntity> queryItems(String appId, List<EventEntity> entities) {
        List<EventEntity> value = null;
        if (entities != null && !entities.isEmpty()) {
            value = (List<EventEntity>) eventDao.updateEvents(appId, entities).execute();
            if (value != null) {
                addCount(appId, value.size());
            }
        }
        return value;
    }

    /**
     * The count drops by the number of rows actually deleted; nothing changes when none are.
     */
    @Override
    public int remove(String appId, EventEntity entity) {
        int count = 0;
        if (entity != null) {
            count = (Integer) eventDao.deleteEvent(appId, entity).execute();
        }
        if (count > 0) {
            addCount(appId, -count);
        }
        return count;
    }

    @Override
    public int removeItems(String appId, List<EventEntity> entities) {
        int count = 0;
        if (entities != null && !entities.isEmpty()) {
            count = (Integer) eventDao.deleteEvents(appId, entities).execute();
            if (count > 0) {
                addCount(appId, -count);
            }
        }
        return count;
    }

    /**
     * Deletes a valid segment's id range, removes the segment from the queue and recycles it, so
     * the caller must not reuse it. counts is left alone because getItem already subtracted the
     * segment's count when it queued it. Returns the range delete count, or 0.
     */
    @Override
    public int removeItem(String appId, EventSegment segment) {
        int count = 0;
        if (segment != null) {
            if (segment.isValid()) {
                int firstId = segment.firstId;
                int lastId = segment.lastId;
                // min and max make the range correct even when firstId is larger than lastId.
                count = (Integer) eventDao.deleteEventsInRange(appId,
                        Math.min(firstId, lastId), Math.max(firstId, lastId)).execute();
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "deleteByRange() count: " + count);
                }
            }
            boolean result = segmentQueues.get(appId).remove(segment);
            if (Logger.verboseLog) {
                Logger.debug(TAG, "removeUploadingSegment() result: " + result);
            }
            // Only segments built as finished carry deleted. Their session event is removed once
            // no other queued segment refers to it.
            if (segment.deleted && !segmentQueues.get(appId).containsSegment(segment.session)) {
                // No other queued segment still uses this session event.
                int deleteCount = (Integer) eventDao.deleteEventById(appId, segment.session.getId()).execute();
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "deleteById() count: " + deleteCount);
                }
            }
            segment.recycle();
        }
        return count;
    }

    /**
     * First reuses the head of the queue, re-reading its rows from the database. If that yields
     * nothing, it builds a new segment after the queue's first entry, with limit as the row cap. A
     * result is queued, and the count lowered by its size, only when it has entities and
     * addToForward succeeds.
     */
    @Override
    public EventSegment getItem(String appId, int limit) {
        EventSegment expand = null;
        expand = segmentQueues.get(appId).pollFirst();
        if (expand != null) {
            expand = expandSegment(appId, expand);
            if (Logger.verboseLog) {
                Logger.debug(TAG, "queryEventsToReport() from cache, result: " + expand);
            }
        }
        if (expand == null) {
            expand = buildSegment(appId, segmentQueues.get(appId).peekFirst(), limit, 0);
        }
        if (expand != null && expand.hasEntities()) {
            boolean result = segmentQueues.get(appId).addToForward(expand);
            if (Logger.verboseLog) {
                Logger.debug(TAG, "addToUploadingSegments() result: " + result);
            }
            if (result) {
                addCount(appId, -expand.count);
            }
        }

        return expand;
    }

    /**
     * Event types 101 to 104 each pick their own database helper; any other type leaves eventDao
     * null.
     */
    private EventDao createDao(ServiceProxyFactory factory, ClientInfo info, int type, String appId,
            SqlRecordDao.DaoFactory delegate) {
        switch (type) {
            case 101:
                return factory.create(EventDao.class,
                        new EventDbHelpers.AppDataReportDbHelper(context, appId, info), delegate);
            case 102:
                return factory.create(EventDao.class,
                        new EventDbHelpers.AppSingleEventDbHelper(context, appId, info), delegate);
            case 103:
                return factory.create(EventDao.class,
                        new EventDbHelpers.AppMonitorEventDbHelper(context, appId, info), delegate);
            case 104:
                return factory.create(EventDao.class,
                        new EventDbHelpers.AppSelfDataDbHelper(context, appId, info), delegate);
            default:
                return null;
        }
    }

    private EventSegment expandSegment(String appId, EventSegment segment) {
        if (segment != null && segment.isValid()) {
            // The bounds are widened by one on each side of the stored ids. firstId 10 and lastId
            // 19 give a query from 9 to 20, capped at the segment's count. An empty result gives
            // null, so getItem falls back to buildSegment.
            int fromId = Math.max(-1, segment.firstId - 1);
            int toId = Math.min(segment.lastId + 1, Integer.MAX_VALUE);
            final List<EventEntity> entities = (List<EventEntity>)
                    eventDao.queryEventRange(appId, fromId, toId, segment.count).execute();
            if (entities.size() > 0) {
                segment = EventSegment.obtain(segment.session, entities, segment.deleted);
            } else {
                segment = null;
            }
        } else {
            segment = null;
        }
        return segment;
    }

    /**
     * Builds the next segment after previous. The first branch serves appIds whose flag is set.
     * The second pages through an unfinished event's children using a one-row lookahead. The third
     * reads everything after a single report event. tries limits the delete-and-retry recursion.
     */
    private EventSegment buildSegment(String appId, EventSegment previous, int count, int tries) {
        final int firstId;
        // After a finished segment the search starts at its lastId; otherwise it restarts at its
        // session event's id. With no previous segment it starts at -1.
        if (previous != null) {
            if (previous.deleted) {
                firstId = previous.lastId;
            } else {
                firstId = previous.session != null ? previous.session.getId() : -1;
            }
        } else {
            firstId = -1;
        }
        int pinnedFirstId = previous != null ? previous.lastId : -1;
        List<EventEntity> reportEvents;
        // Only the first two results are read below: index 0 as the unfinished or current event,
        // and index 1 as the next session.
        reportEvents = (List<EventEntity>) eventDao.queryEventsFromId(appId, firstId, 2).execute();
        if (reportEvents.size() <= 0) {
            return null;
        }

        // REAL
        boolean flag = flags.containsKey(appId);
        // A missing or null flag counts as false.
        if (flag) {
            Boolean old = flags.get(appId);
            flag = old != null && old;
        }
        if (reportEvents.size() > 0 && flag) {
            EventEntity recent = reportEvents.get(0);
            int toId = recent.getId();
            int fromId;
            // With pinnedFirstId 40 and a recent id of 55, rows 40 to 55 are read. If
            // pinnedFirstId is not below the recent id, the range starts from -1.
            if (pinnedFirstId < toId) {
                fromId = pinnedFirstId;
            } else {
                fromId = -1;
            }
            List<EventEntity> appendRtEvents = (List<EventEntity>)
                    eventDao.queryEventRange(appId, fromId, toId, count).execute();

            if (appendRtEvents.size() > 0) {
                return EventSegment.obtain(recent, appendRtEvents, false);
            }
        }

        // EVENT
        if (reportEvents.size() > 1) {
            EventEntity unfinished = reportEvents.get(0);
            EventEntity session = reportEvents.get(1);
            List<EventEntity> sessionEntities = null;
            boolean allDone = false;
            // One extra entity is queried to tell whether more events are left.
            int query = count >= 0 ? count + 1 : count;
            if (unfinished != null) {
                // A named event pages through its child events after pinnedFirstId. An unnamed one
                // reads the id range from its own id, raised to pinnedFirstId, up to the next
                // session's id.
                if (!TextUtils.isEmpty(unfinished.getEventName())) {
                    sessionEntities = (List<EventEntity>)
                            eventDao.queryChildEvents(appId, unfinished.getId(), pinnedFirstId,
                                    query).execute();
                } else {
                    int fromId = unfinished.getId();
                    int toId = session.getId();
                    fromId = Math.max(fromId, pinnedFirstId);
                    sessionEntities = (List<EventEntity>)
                            eventDao.queryEventRange(appId, fromId, toId, query).execute();
                }
            }

            // When nothing is found, the unfinished event is deleted and the build retried, at
            // most five times (tries 0 to 4). After that an empty segment marked finished is
            // returned.
            if (sessionEntities.size() <= 0) {
                if (tries < 5) {
                    int result = (Integer) eventDao.deleteEventById(appId, unfinished.getId()).execute();
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "deleteById() count: " + result);
                    }
                    return buildSegment(appId, previous, count, tries + 1);
                }
                allDone = true;
            } else {
                // With count 50 the query asks for 51 rows. If 51 come back, the 51st is dropped
                // and the segment is not finished; 50 or fewer mark it finished. A negative count
                // is passed through unchanged, which makes query equal count, so the segment is
                // marked finished.
                if (query != count && sessionEntities.size() > count) {
                    allDone = false;
                    sessionEntities.remove(sessionEntities.size() - 1);
                } else {
                    allDone = true;
                }
            }
            // allDone becomes the segment's deleted flag. removeItem reads it to drop the session
            // event, and the next buildSegment reads it to continue from lastId.
            return EventSegment.obtain(unfinished, sessionEntities, allDone);
        } else if (reportEvents.size() > 0) {
            // A single report event has no following session, so the range runs to
            // Integer.MAX_VALUE, with no lookahead row, and the segment is never marked finished.
            EventEntity session = reportEvents.get(0);
            List<EventEntity> sessionEntities = null;
            int query = count;
            if (session != null) {
                if (!TextUtils.isEmpty(session.getEventName())) {
                    sessionEntities = (List<EventEntity>)
                            eventDao.queryChildEvents(appId, session.getId(), pinnedFirstId,
                                    query).execute();
                } else {
                    int fromId = session.getId();
                    fromId = Math.max(fromId, pinnedFirstId);
                    sessionEntities = (List<EventEntity>) eventDao.queryEventRange(
                            appId, fromId, Integer.MAX_VALUE, query).execute();
                }
            }

            if (sessionEntities.size() <= 0) {
                return null;
            }

            return EventSegment.obtain(session, sessionEntities, false);
        }

        return null;
    }
}
