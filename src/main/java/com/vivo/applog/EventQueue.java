/*
 * Holds events in memory as a first-in, first-out queue of batches. Each batch is capped at
 * DEFAULT_BATCH_SIZE events and at maxMemSize of caller-reported size. EventQueue only delegates
 * to one AppCache, which keeps the running totals count and memSize in step with the batches as
 * events are added and popped. Callers add events together with their sizes and drain them either
 * one batch at a time with popBatch or all at once with popAll. Sizes are whatever the caller
 * passes; nothing here measures them.
 */
package com.vivo.applog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class EventQueue<T> {


    public static final int DEFAULT_BATCH_SIZE = 20;

    /**
     * 500,000 units of caller-reported size, compared against a batch's running memSize in
     * EventBatch.tryAdd.
     */
    public static final int DEFAULT_MAX_MEM_SIZE = 500 * 1000;
    public static final String DEFAULT_TAG_PREFIX = "EventCache-";
    public int maxMemSize = DEFAULT_MAX_MEM_SIZE;
    public String tagPrefix = DEFAULT_TAG_PREFIX;
    public String appKey = "";
    /**
     * Created by both constructors. Every public method of EventQueue forwards to it.
     */
    public AppCache appCache = null;

    public EventQueue(String appKey, String tagPrefix) {
        this.appKey = appKey;
        this.tagPrefix = tagPrefix;
        appCache = new AppCache();
    }

    public int size() {
        return appCache.getCount();
    }
    public void add(T e, int eventSize) {
        appCache.add(e,eventSize);
    }

    public List<T> popAll() {
        return appCache.popAll();
    }

    public List<T> popBatch() {
        return appCache.popBatch();
    }

    /**
     * Adds every event of the list, each counted with the given size.
     */
    public void addAll(List<T> events,int size) {
        appCache.addAll(events,size);
    }

    public int memSize() {
        return appCache.getMemSize();
    }

    /**
     * Events of one app, kept in a queue of batches.
     */
    public class AppCache {
        public ArrayDeque<EventBatch> batches;
        /**
         * count and memSize are the sums over all batches, so add, addAll and both pops must
         * change them together with the deque.
         */
        public int count;
        public int memSize;


        public AppCache() {
            memSize = 0;
            count = 0;
            batches = new ArrayDeque<>();
        }

        public int getCount() {
            return count;
        }


        public int getMemSize() {
            return memSize;
        }

        /**
         * Adds the event to the last batch, or to a new batch when the last one refuses it.
         */
        public void add(T event,int size) {
            // The new batch is empty, so its tryAdd always succeeds. Example: if the last batch
            // already holds 20 events, or holds 400,000 of size and the event reports 200,000, the
            // event starts a new batch.
            if (batches.isEmpty()||!batches.getLast().tryAdd(event, size)){
                EventBatch batch = new EventBatch(true, DEFAULT_BATCH_SIZE);
                batch.tryAdd(event, size);
                batches.addLast(batch);
                if (Logger.verboseLog) {
                    Logger.debug(tagPrefix, appKey+" , insert new list, current has  " + batches.size() + " list ");
                }
            }
            ++count;
            memSize = memSize + size;
            if (Logger.verboseLog) {
                Logger.debug(tagPrefix, "add event in app : " + appKey + " , current count : " + count + " , current mem : " + memSize);
            }
        }

        public List<T> popAll() {
            // Events come out in insertion order, oldest batch first; the initial capacity is only
            // a sizing hint.
            List<T> result = new ArrayList<>(DEFAULT_BATCH_SIZE);
            for (EventBatch batch: batches) {
                result.addAll(batch.events);
            }
            if (Logger.verboseLog) {
                Logger.debug(tagPrefix, "pop " + count + " cache from app : " + appKey + "release mem : " + memSize);
            }
            // The totals are reset along with the deque, so size and memSize read zero afterwards.
            batches.clear();
            count=0;
            memSize=0;
            return result;
        }

        public List<T> popBatch() {
            // With no events an empty list is returned, and ArrayDeque.pop, which throws on an
            // empty deque, is not reached.
            if (count == 0) {
                return new ArrayList<>(0);
            }
            // Removes the oldest batch and returns that batch's own event list, not a copy. The
            // totals drop by the batch's count and size.
            EventBatch batch = batches.pop();
            count = count - batch.events.size();
            memSize = memSize - batch.memSize;
            if (Logger.verboseLog) {
                Logger.debug(tagPrefix, "pop " + batch.events.size() + " cache from app : " + appKey + " , release mem : " + batch.memSize + " , still has : " + count + " , current mem :" + memSize);
            }
            return batch.events;
        }

        /**
         * Adds every event of the list, opening new batches as needed.
         */
        public void addAll(List<T> events, int size) {
            // Makes sure getLast below has a batch to read, even for the first event.
            if (batches.isEmpty()){
                EventBatch batch = new EventBatch(true, DEFAULT_BATCH_SIZE);
                batches.addLast(batch);
            }
            for (T event : events) {
                // Every event is counted with the same size, so the list adds events.size() times
                // size to memSize.
                if (!batches.getLast().tryAdd(event, size)) {
                    EventBatch batch = new EventBatch(true, DEFAULT_BATCH_SIZE);
                    batch.tryAdd(event, size);
                    batches.addLast(batch);
                    if (Logger.verboseLog) {
                        Logger.debug(tagPrefix, appKey+" , insert new list, current has  " + batches.size() + " list ");
                    }
                }
                count = count + 1;
                memSize = memSize + size;
            }
            if (Logger.verboseLog) {
                Logger.debug(tagPrefix, "add events in app : " + appKey + " , current count : " + count + " , current mem : " + memSize);
            }
        }


        public String getAppKey() {
            return appKey;
        }
    }



    /**
     * 包含若干 event 的 batch, 不大于最大的 capacity
     */
    public class EventBatch {
        public final List<T> events;
        public final int capacity;
        public final boolean limitMem;
        public int memSize=0;


        /**
         * @param limitMem whether the batch is also capped at maxMemSize
         * @param capacity maximum number of events in the batch
         */
        public EventBatch(boolean limitMem, int capacity) {
            this.limitMem = limitMem;
            this.capacity = capacity;
            // Starts the list at no more than 32 slots, which is 20 with DEFAULT_BATCH_SIZE.
            this.events = new ArrayList<>(capacity >= 32 ? 32 : capacity);
        }

        /**
         * Adds the event unless the batch is full or, with limitMem, the event would push
         * a non-empty batch over maxMemSize.
         *
         * @return true if the event was added
         */
        public boolean tryAdd(T event,int eventSize) {
            if (events.size() < capacity) {
                if (limitMem){
                    // A batch with memSize 0 takes an event of any size, so one oversized event
                    // still gets a batch of its own. Example: with maxMemSize 500,000 and memSize
                    // 300,000, an eventSize of 200,000 reaches exactly 500,000 and is accepted;
                    // 200,001 is refused.
                    if (memSize == 0 || memSize + eventSize <= maxMemSize) {
                        events.add(event);
                        memSize = memSize + eventSize;
                        if (Logger.verboseLog) {
                            Logger.debug(tagPrefix, " List add one event , current count : " + events.size() + " , current memSize : " + memSize);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }else {
                    // Without limitMem, only the event count limits the batch.
                    events.add(event);
                    memSize = memSize + eventSize;
                    if (Logger.verboseLog) {
                        Logger.debug(tagPrefix, " List add one event , current count : " + events.size() + " , current memSize : " +memSize);
                    }
                    return true;
                }
            } else {
                return false;
            }
        }


    }


    /**
     * Leaves appKey empty and tagPrefix at DEFAULT_TAG_PREFIX. Both appear in log output, and
     * appKey is also returned by AppCache.getAppKey.
     */
    public EventQueue() {
        appCache = new AppCache();
    }
}
