/*
 * Drains queue 11 obtained from eventInfo and returns all its events as one list, or a new empty
 * list when the queue reports no entries; the Integer input is ignored.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;

public class DelayPopTask extends Task<Integer, List<Event>> {
    public DelayPopTask(Pool<Task<Integer, List<Event>>> chain) {
        super(chain, "v-delay-pop");
    }

    @Override
    public List<Event> execute(Integer integer) {
        EventQueue<Event> cache = eventInfo.getQueue(11, false);
        final int size = cache.size();
        if (size <= 0) return new ArrayList<>(0);

        return cache.popAll();
    }
}
