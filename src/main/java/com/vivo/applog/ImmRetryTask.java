package com.vivo.applog;

import java.util.List;

public class ImmRetryTask extends AbstractTask<String, MergedEvents> {

    public static final String TAG = "ImmRetryTask";

    public ImmRetryTask(Pool<AbstractTask<String, MergedEvents>> pool) {
        super(pool, "v-retry-imme");
    }

    @Override
    public MergedEvents process(String string) {
        List<EventEntity> retryEvents = session.getEventCache().getRetryEvents();
        MergedEvents mergedEvents = null;
        if (retryEvents == null || retryEvents.size() == 0) {
            interrupt();
            if (Logger.verboseLog) {
                Logger.d(TAG, "retry events is empty!!!!");
            }
        } else {
            if (Logger.verboseLog) {
                Logger.d(TAG, "retry events size = " + retryEvents.size());
            }
            mergedEvents = new MergedEvents();
            mergedEvents.setEvents(retryEvents);
        }
        return mergedEvents;
    }
}
