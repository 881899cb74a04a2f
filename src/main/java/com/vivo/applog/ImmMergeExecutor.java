package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

public class ImmMergeExecutor extends Task<List<Event>, Packet> {
    public static final String TAG = "ImmMergeTask";

    public ImmMergeExecutor(Pool<Task<List<Event>, Packet>> pool) {
        super(pool, "v-imme-merge");
    }

    @Override
    public Packet process(List<Event> param) {
        if (param == null || param.size() == 0) {
            finish();
            // 生成ReportResult
            resultDispatcher.dispatch(ReportResult.obtain().buildWithEvents(taskName, param,
                    210,"event data is null"));
            return null;
        } else {
            Packet packet = new Packet();
            List<EventEntity> entities = eventManager.getEventFactory().getAll();
            packet.setEvents(param);
            packet.setEntities(entities);
            return packet;
        }
    }
}
