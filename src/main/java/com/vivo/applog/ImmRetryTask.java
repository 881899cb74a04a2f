/*
 * Takes pending retry events from storage and wraps them in a new Packet for the next task. A null
 * or empty list calls interrupt2() and returns null, so no upload packet is produced.
 */
package com.vivo.applog;

import java.util.List;

public class ImmRetryTask extends Task<String, Packet> {

    public static final String TAG = "ImmRetryTask";

    public ImmRetryTask(Pool<Task<String, Packet>> pool) {
        super(pool, "v-retry-imme");
    }

    @Override
    public Packet execute(String string) {
        List<EventEntity> retryEvents = eventInfo.getStorage().takeRetryEvents();
        Packet mergedEvents = null;
        if (retryEvents == null || retryEvents.size() == 0) {
            interrupt2();
            if (Logger.verboseLog) {
                Logger.debug(TAG, "retry events is empty!!!!");
            }
        } else {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "retry events size = " + retryEvents.size());
            }
            mergedEvents = new Packet();
            mergedEvents.setRetryEvents(retryEvents);
        }
        return mergedEvents;
    }
}
