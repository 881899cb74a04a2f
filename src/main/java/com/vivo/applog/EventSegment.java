/*
 * Groups the stored events sent within one session into a pooled, comparable segment. obtain takes
 * a segment from the shared pool and derives its id range from the entity list. isValid and
 * hasEntities check that range, and compareTo orders segments by lastId for the queues that hold
 * them. recycle hands the segment back to POOL, and reset clears every field and recycles the
 * entities.
 */
package com.vivo.applog;

import java.util.List;

/**
 * 事件分组. 每个分组对应一次session内发送的事件
 */
public final class EventSegment extends Pool.Poolable<EventSegment> implements Comparable<EventSegment> {


    /**
     * The session record the events belong to; a null session makes the segment invalid.
     */
    public EventEntity session;

    public boolean deleted;
    public int lastId;

    public int firstId;

    /**
     * The segment owns this list after obtain: reset recycles each entity and clears the list, so
     * callers must not keep using it.
     */
    public List<EventEntity> entities;
    public int count;

    /**
     * 是否所有关联事件已上报
     */
    public boolean marked = false;

    public EventSegment() {
    }

    /**
     * The ids come from the first and last list elements, so the list is expected in ascending id
     * order. For example, ids 5, 6, 9 give firstId 5, lastId 9 and count 3. A null or empty list
     * leaves both ids at -1 and count at 0.
     */
    public static EventSegment obtain(EventEntity session, List<EventEntity> entities, boolean del) {
        EventSegment segment = POOL.acquire();
        segment.session = session;
        segment.entities = entities;
        segment.deleted = del;

        int firstId = -1;
        int lastId = -1;
        int count = 0;
        if (entities != null) {
            count = entities.size();
            if (count > 0) {
                EventEntity firstEntity = entities.get(0);
                EventEntity lastEntity = entities.get(count - 1);
                firstId = firstEntity.getId();
                lastId = lastEntity.getId();
            }
        }
        segment.firstId = firstId;
        segment.lastId = lastId;
        segment.count = count;

        return segment;
    }

    public boolean isValid() {
        if (session == null) {
            return false;
        }
        int firstId = this.firstId;
        int lastId = this.lastId;
        // Rejects the -1 placeholders left by an empty list, and any range that runs backwards.
        return !(firstId < 0 || lastId < 0) && firstId <= lastId;
    }


    @Override
    public void reset() {
        session = null;

        releaseEntities();

        firstId = -1;
        lastId = -1;
        count = 0;
        deleted = false;
        marked = false;
    }

    public void recycle() {
        POOL.release(this);
    }

    @Override
    public String toString() {
        return "EventSegment:"
                + "[" + "sess:" + session + "]"
                + "[" + "delete:" + deleted + "]"
                + "[" + "firstId:" + firstId + "]"
                + "[" + "lastId:" + lastId + "]"
                + "[" + "count:" + count + "]"
                + "[" + "entities" + (Logger.sensitiveLogEnabled ? entities : "-") + "]";
    }

    @Override
    public int compareTo(EventSegment other) {
        // Orders segments by ascending lastId: a lastId of 4 against 9 yields -5. A null other
        // sorts after this segment.
        return other != null ? this.lastId - other.lastId : -1;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isMarked() {
        return marked;
    }

    private void releaseEntities() {
        if (entities != null && entities.size() > 0) {
            for (EventEntity entity : entities) {
                entity.recycle();
            }
            entities.clear();
            entities = null;
        }
    }

    public boolean hasEntities() {
        return isValid() && entities != null && entities.size() > 0;
    }

    /**
     * Entities, deleted and marked are not compared. Two segments match when their sessions are
     * both null or equal and their count, firstId and lastId agree.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EventSegment)) {
            return false;
        }
        EventSegment other = (EventSegment) obj;

        // Session 相同
        if (session != null && other.session != null) {
            if (!other.session.equals(session)) {
                return false;
            }
        } else if (session == null && other.session == null) {
            // continue
        } else {
            return false;
        }

        return other.count == this.count &&
                other.firstId == firstId && other.lastId == lastId;
    }

    /**
     * Pool built with 3 as its first argument and a factory that creates empty segments for obtain
     * to fill.
     */
    public static final Pool<EventSegment> POOL = new Pool<>(3, "EventSegment",
            new Pool.PoolFactory<EventSegment>() {
                @Override
                public EventSegment create() {
                    return new EventSegment();
                }
            });

    public static void trimPool(int size) {
        POOL.trimToLevel(size);
    }

    public static void clearPool() {
        POOL.clear();
    }
}
