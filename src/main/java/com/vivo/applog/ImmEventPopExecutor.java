package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Real-time event polling executor.
 */
public class ImmEventPopExecutor extends Task<String, List<Event>> {
    public boolean holdingConnection = false;

    public ImmEventPopExecutor(Pool<Task<String, List<Event>>> pool) {
        super(pool, "v-imme-pop");
    }

    @Override
    public List<Event> process(String arg) {
        List<Event> results = new ArrayList<>(20);
        EventQueue<Event> els = eventManager.getEventQueue(10, false);
        EventQueue<Event> rtevents = eventManager.getEventQueue(10, true);
        AtomicInteger counter = eventManager.getConnectionCounter(10);

        if (els.size() == 0 && rtevents.size() == 0) {
            finish();
            if (holdingConnection) {
                counter.getAndIncrement();
                if (Logger.verboseLog) {
                    Logger.debug("Task", "event type : " + eventManager.getEventType()
                            + " , appId : " + appId + " release one immediate connection");
                }
            }
        } else {
            if (!holdingConnection) {
                if (counter.decrementAndGet() >= 0) {
                    if (Logger.verboseLog) {
                        Logger.debug("Task", "event type : " + eventManager.getEventType()
                                + " , appId : " + appId + " decrement one immediate connection ; "
                                + "still has " + counter.get());
                    }
                } else {
                    counter.getAndIncrement();
                    finish();
                    return results;
                }
            }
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
