package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class ImmediateUploadTask extends Task<Packet, Packet> {

    public static final String TAG = "ImmUploadTask";

    public ImmediateUploadTask(Pool<Task<Packet, Packet>> mPool) {
        super(mPool, "v-imm-upload");
    }

    /**
     * Uploads fresh events together with any merge events. A null or empty event list stops the
     * chain with code 210 and returns null.
     */
    @Override
    public Packet execute(Packet packet) {
        List<EventEntity> retryEvents = packet.getMergeEvents();
        List<Event> events = packet.getEvents();

        if (events != null && events.size() != 0) {

            if (Logger.verboseLog) {
                Logger.info(TAG, "apply:" + events);
            }

            // Names from both fresh and merge events, deduplicated.
            HashSet<String> eventIds = new HashSet<String>();
            for (Event event : events) {
                eventIds.add(event.getEventName());
            }
            if (retryEvents != null) {
                for (EventEntity event : retryEvents) {
                    eventIds.add(event.getEventName());
                }
            }

            // Only the first event decides whether ids are verified for the whole batch.
            boolean verifyIds = EventTags.isReportable(events.get(0));
            int type = eventInfo.getEventType();
            JSONObject jsonObject = eventInfo.getPayloadBuilder().buildBatchJson(events, retryEvents,
                    taskSource.getEventStore(), eventInfo.getConfig());
            // A null payload reports 211 with the events but still returns the packet, with no
            // result set.
            if (jsonObject == null) {
                String msg = "upload failed ! eventType: " + type + ", data is null!!!";
                scheduler.dispatch(ReportResult.obtain().buildWithEvents(appId, events, 211, msg));
                interrupt2();
            } else {
                String eventData = jsonObject.toString();
                if (Logger.sensitiveLogEnabled) {
                    Logger.debug(TAG, "getEventJson: " + jsonObject);
                }
                // The count covers fresh events only, not the merged retry events.
                Request2 request = taskSource.getConfig().createAltRequest(eventData,
                        events.size(), type, verifyIds, eventIds, taskSource, eventInfo.getConfig(), eventInfo.getRequestExtra());
                packet.setResult(taskSource.getConfig().createCall(request, eventInfo.getConfig().isEncryptEnable()).execute());
                packet.setKey(eventData);
            }
            return packet;
        } else {
            interrupt2();
            scheduler.dispatch(ReportResult.obtain().buildWithEvents(appId, events, 210, "event data is null"));
            return null;
        }
    }
}
