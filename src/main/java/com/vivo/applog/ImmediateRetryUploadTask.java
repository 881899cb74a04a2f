package com.vivo.applog;

import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class ImmediateRetryUploadTask extends Task<Packet, Packet> {
    public static final String TAG = "ImmRetryUploadTask";

    public ImmediateRetryUploadTask(Pool<Task<Packet, Packet>> mPool) {
        super(mPool, "v-retry-imme");
    }

    @Override
    public Packet execute(Packet packet) {
        List<EventEntity> retryEvents = packet.getRetryEntities();

        if (retryEvents == null || retryEvents.size() == 0) {
            markFailed();
            resultListener.onResult(ReportResult.obtain().buildWithCode(resultKey,
                    0, 210, "retry event data is null"));

            if (Logger.verboseLog) {
                Logger.debug(TAG, "retryCache is empty!!!!");
            }
            return null;
        }

        if (!ChannelUtils.isEnabled()) {
            markFailed();
            resultListener.onResult(ReportResult.obtain().buildWithCode(resultKey, 0, 210, "retry event data is null"));
            return null;
        }

        if (Logger.verboseLog) {
            Logger.debug(TAG, "retryCache size = " + retryEvents.size());
        }

        HashSet<String> eventIds = new HashSet<String>();
        for (EventEntity event : retryEvents) {
            eventIds.add(event.getEventName());
        }
        int type = job.getEventType();

        EventEntity sessionEntity = job.getAssembler().buildSession(runtime.getContext(), job.getConfig());
        JSONObject jsonObject = job.getAssembler().buildRetryJson(retryEvents, sessionEntity, runtime.getContext(), job.getConfig());
        if (jsonObject == null) {
            resultListener.onResult(ReportResult.obtain().buildWithCode(resultKey, 0, 211, "Retry upload failed !!!, Retry data is null!!!"));
            markFailed();
        } else {
            String eventData = jsonObject.toString();
            if (Logger.sensitiveLogEnabled) {
                Logger.debug(TAG, "getEventJson: " + jsonObject);
            }
            Request2 request = runtime.getNetwork().buildRequest(
                    eventData, retryEvents.size(), type, false, eventIds, runtime, job.getConfig(), job.getExtra());
            packet.setResponse((HttpResponse) runtime.getNetwork().send(request, job.getConfig().getRequestPolicy()).getResult());
            packet.setPayload(eventData);
        }
        return packet;
    }
}
