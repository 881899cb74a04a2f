/*
 * Task step that pairs a list of events with the pending merge events taken from storage in one
 * Packet.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

public class ImmMergeExecutor extends Task<List<Event>, Packet> {
    public static final String TAG = "ImmMergeTask";

    public ImmMergeExecutor(Pool<Task<List<Event>, Packet>> pool) {
        super(pool, "v-imme-merge");
    }

    @Override
    public Packet execute(List<Event> param) {
        // Null or empty input calls interrupt2, dispatches a ReportResult built from the events
        // with code 210, and returns null without building a packet.
        if (param == null || param.size() == 0) {
            interrupt2();
            // 生成ReportResult
            scheduler.dispatch(ReportResult.obtain().buildWithEvents(taskName, param,
                    210,"event data is null"));
            return null;
        } else {
            Packet packet = new Packet();
            List<EventEntity> entities = eventInfo.getStorage().takeMergeEvents();
            packet.setEvents(param);
            packet.setMergeEvents(entities);
            return packet;
        }
    }
}
