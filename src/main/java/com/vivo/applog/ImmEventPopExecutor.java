/*
 * Pops pending events of type 10 for immediate sending, draining either the real-time queue or the
 * ordinary queue on each call. A counter shared by all executors for type 10 is taken and released
 * around this work. A call that cannot get a slot from the counter returns an empty list. reset
 * clears whether this executor holds a slot.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Real-time event polling executor.
 */
public class ImmEventPopExecutor extends Task<String, List<Event>> {
    /**
     * Whether this executor currently holds one slot from the shared type-10 counter.
     */
    public boolean holdingConnection = false;

    public ImmEventPopExecutor(Pool<Task<String, List<Event>>> pool) {
        super(pool, "v-imme-pop");
    }

    @Override
    public List<Event> execute(String arg) {
        List<Event> results = new ArrayList<>(20);
        EventQueue<Event> els = eventInfo.getQueue(10, false);
        EventQueue<Event> rtevents = eventInfo.getQueue(10, true);
        AtomicInteger counter = eventInfo.getCounter(10);

        // When both queues are empty the task is interrupted and any held slot is given back to
        // the counter.
        if (els.size() == 0 && rtevents.size() == 0) {
            interrupt2();
            if (holdingConnection) {
                counter.getAndIncrement();
                if (Logger.verboseLog) {
                    Logger.debug("Task", "event type : " + eventInfo.getEventType()
                            + " , appId : " + appId + " release one immediate connection");
                }
            }
        } else {
            if (!holdingConnection) {
                // Taking a slot decrements the counter. If the result goes below zero the
                // decrement is undone and the call returns empty. With the counter at 1, the first
                // caller gets 0 and proceeds; the next caller gets -1, restores the counter to 0
                // and returns empty.
                if (counter.decrementAndGet() >= 0) {
                    if (Logger.verboseLog) {
                        Logger.debug("Task", "event type : " + eventInfo.getEventType()
                                + " , appId : " + appId + " decrement one immediate connection ; "
                                + "still has " + counter.get());
                    }
                } else {
                    counter.getAndIncrement();
                    interrupt2();
                    return results;
                }
            }
            // The real-time queue takes priority; the ordinary queue is drained only when the
            // real-time queue is empty.
            if (rtevents.size() != 0) {
                results.addAll(rtevents.popAll());
            } else {
                results.addAll(els.popAll());
            }
        }
        return results;
    }

    @Override
    public void reset() {
        super.reset();
        holdingConnection = false;
    }
}
