/*
 * Uploads a packet's retry events at once as one request. execute returns null after dispatching a
 * failure result when there is nothing to send or the platform is older than KitKat. Otherwise it
 * builds a JSON payload from the events and a base session record and runs the call synchronously.
 * It then stores the response and the payload string on the packet.
 */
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
        List<EventEntity> retryEvents = packet.getRetryEvents();

        if (retryEvents == null || retryEvents.size() == 0) {
            interrupt2();
            scheduler.dispatch(ReportResult.obtain().buildWithCode(appId,
                    0, 210, "retry event data is null"));

            if (Logger.verboseLog) {
                Logger.debug(TAG, "retryCache is empty!!!!");
            }
            return null;
        }

        if (!ChannelUtils.isAtLeastKitKat()) {
            interrupt2();
            scheduler.dispatch(ReportResult.obtain().buildWithCode(appId, 0, 210, "retry event data is null"));
            return null;
        }

        if (Logger.verboseLog) {
            Logger.debug(TAG, "retryCache size = " + retryEvents.size());
        }

        // Keeps distinct event names only, so retry events that share a name add one entry to the
        // request.
        HashSet<String> eventIds = new HashSet<String>();
        for (EventEntity event : retryEvents) {
            eventIds.add(event.getEventName());
        }
        int type = eventInfo.getEventType();

        EventEntity sessionEntity = eventInfo.getPayloadBuilder().buildBaseRecord(taskSource.getEventStore(), eventInfo.getConfig());
        JSONObject jsonObject = eventInfo.getPayloadBuilder().buildRecordsJson(retryEvents, sessionEntity, taskSource.getEventStore(), eventInfo.getConfig());
        // Code 211 is dispatched here, but the packet is still returned, with no result or key
        // set.
        if (jsonObject == null) {
            scheduler.dispatch(ReportResult.obtain().buildWithCode(appId, 0, 211, "Retry upload failed !!!, Retry data is null!!!"));
            interrupt2();
        } else {
            String eventData = jsonObject.toString();
            if (Logger.sensitiveLogEnabled) {
                Logger.debug(TAG, "getEventJson: " + jsonObject);
            }
            // The request is built by the task source's config. Encryption of the call, however,
            // follows the per-app config carried in the inherited event info.
            Request2 request = taskSource.getConfig().createAltRequest(
                    eventData, retryEvents.size(), type, false, eventIds, taskSource, eventInfo.getConfig(), eventInfo.getRequestExtra());
            packet.setResult(taskSource.getConfig().createCall(request, eventInfo.getConfig().isEncryptEnable()).execute());
            packet.setKey(eventData);
        }
        return packet;
    }
}
