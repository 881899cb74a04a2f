package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;

public class DelayPopTask extends AbstractTask<Integer, List<Event>> {
    public DelayPopTask(TaskChain<AbstractTask<Integer, List<Event>>> chain) {
        super(chain, "v-delay-pop");
    }

    @Override
    public List<Event> apply(Integer integer) {
        AppEventCache<Event> cache = ServiceLocator.queryEvents(11, false);
        final int size = cache.size();
        if (size <= 0) return new ArrayList<>(0);

        return cache.getItems();
    }
}
