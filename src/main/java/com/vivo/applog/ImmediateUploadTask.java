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

    @Override
    public Packet execute(Packet packet) {
        List<EventEntity> retryEvents = packet.getEntities();
        List<Event> events = packet.getEvents();

        if (events != null && events.size() != 0) {

            if (Logger.verboseLog) {
                Logger.info(TAG, "apply:" + events);
            }

            HashSet<String> eventIds = new HashSet<String>();
            for (Event event : events) {
                eventIds.add(event.getEventName());
            }
            if (retryEvents != null) {
                for (EventEntity event : retryEvents) {
                    eventIds.add(event.getEventName());
                }
            }

            boolean verifyIds = EventTags.isReportable(events.get(0));
            int type = job.getEventType();
            JSONObject jsonObject = job.getAssembler().buildEventJson(events, retryEvents,
                    runtime.getContext(), job.getConfig());
            if (jsonObject == null) {
                String msg = "upload failed ! eventType: " + type + ", data is null!!!";
                resultListener.onResult(ReportResult.obtain().fill(resultKey, events, 211, msg));
                markFailed();
            } else {
                String eventData = jsonObject.toString();
                if (Logger.sensitiveLogEnabled) {
                    Logger.debug(TAG, "getEventJson: " + jsonObject);
                }
                Request2 request = runtime.getNetwork().buildRequest(eventData,
                        events.size(), type, verifyIds, eventIds, runtime, job.getConfig(), job.getExtra());
                packet.setResponse((HttpResponse) runtime.getNetwork().send(request, job.getConfig().getRequestPolicy()).getResult());
                packet.setPayload(eventData);
            }
            return packet;
        } else {
            markFailed();
            resultListener.onResult(ReportResult.obtain().fill(resultKey, events, 210, "event data is null"));
            return null;
        }
    }
}
