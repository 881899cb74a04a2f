/*
 * Adds one event to the cache on the worker thread and decides when to flush: reaching cacheSize
 * distinct keys, or a forced event, schedules a file save at once, and a forced event also
 * schedules an upload after it; otherwise the flush timer is restarted so counts are saved
 * flushInterval seconds after the last event.
 */
package com.elsavia.tagent;

import android.util.Log;

import com.elsavia.tagent.monitor.MonitorFileStore;

import java.util.HashMap;

public class EventSaveTask implements Runnable {

    public final TagentManager manager;
    public final HashMap values;
    public final boolean forced;
    public final String type;

    public EventSaveTask(TagentManager manager, HashMap values, boolean forced, String type) {
        this.manager = manager;
        this.values = values;
        this.forced = forced;
        this.type = type;
    }

    @Override
    public void run() {
        if (DebugConfig.DEBUG) {
            MonitorFileStore.incrementCounter("on_event.log", 1);
        }

        if (manager.handler == null || values == null) {
            if (DebugConfig.DEBUG) {
                Log.e("TagentManager", "handler is null ? " + (manager.handler == null));
                Log.e("TagentManager", "values is null ? " + (values == null));
            }
            return;
        }

        // Cancelling before re-posting keeps at most one pending flush.
        manager.handler.removeCallbacks(manager.flushTask);

        //return current cache size
        int size = manager.cache.addEvent(values);

        if (size >= manager.cacheSize || forced) {
            manager.scheduleAction(1);

            if (forced) {
                manager.scheduleAction(2);
            }
        } else {
            // Tasks typed model or upload get no delayed flush.
            if (manager.handler != null && !type.equals("model") && !type.equals("upload")) {
                manager.handler.postDelayed(manager.flushTask, manager.flushInterval * 1000L);
            }
        }
    }

}
