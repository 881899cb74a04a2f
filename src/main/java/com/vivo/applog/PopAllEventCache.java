package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the events cached in memory.
 */
public class PopAllEventCache extends Task<String, List<Event>> {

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
        EventQueue<Event> normalEvents = eventCache.getQueue(10, false);
        EventQueue<Event> priorityEvents = eventCache.getQueue(10, true);
        EventQueue<Event> originPriorityEvent = eventCache.getQueue(11, false);
        if (originPriorityEvent.size() != 0) {
            events.addAll(originPriorityEvent.drainAll());
        }

        if (!NetworkUtils.isNetworkAvailable() || popAllFlag) {
            events.addAll(normalEvents.drainAll());
            events.addAll(priorityEvents.drainAll());
        }

        // nothing to pop, finish the task
        if (events.size() == 0) {
            finish();
        }

        return events;
    }

}
