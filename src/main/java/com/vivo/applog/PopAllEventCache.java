/*
 * A pooled task that drains the in-memory event queues into one list. The queue obtained as
 * getQueue(11, false) is always emptied. The two queues under 10 are emptied only when the network
 * is unavailable or popAllFlag is set. If the list ends up empty, the task calls interrupt2.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the events cached in memory.
 */
public class PopAllEventCache extends Task<String, List<Event>> {

    /**
     * reset clears this flag, so each reuse from the pool starts with false.
     */
    public boolean popAllFlag = false;

    public PopAllEventCache(Pool<Task<String, List<Event>>> pool) {
        super(pool, "v-pop-all");
    }

    @Override
    public void reset() {
        super.reset();
        popAllFlag = false;
    }

    @Override
    public List<Event> execute(String args) {
        List<Event> events = new ArrayList<>(20);
        EventQueue<Event> normalEvents = eventInfo.getQueue(10, false);
        EventQueue<Event> priorityEvents = eventInfo.getQueue(10, true);
        EventQueue<Event> originPriorityEvent = eventInfo.getQueue(11, false);
        if (originPriorityEvent.size() != 0) {
            events.addAll(originPriorityEvent.popAll());
        }

        if (!NetworkUtils.isNetworkAvailable() || popAllFlag) {
            events.addAll(normalEvents.popAll());
            events.addAll(priorityEvents.popAll());
        }

        // nothing to pop, finish the task
        if (events.size() == 0) {
            // Called only when nothing was collected from any queue.
            interrupt2();
        }

        return events;
    }

}
