/*
 * Uploads one EventSegment. It collects the names of entries whose origin type is 10 into a set,
 * builds a records JSON payload, sends it as an HTTP call and sets the segment's marked flag from
 * the response. Each path that gets past the KitKat check reports a ReportResult to the scheduler.
 * The code is 200 on success, 209 when the server rejects the upload, 211 for missing data, or the
 * network error code plus 200 on a transport failure. A null segment interrupts the task and
 * decrements the shared delay counter.
 */
package com.vivo.applog;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DelayUploadTask extends Task<EventSegment, EventSegment> {
    public static final String TAG = "DelayUploadTask";

    public DelayUploadTask(Pool<Task<EventSegment, EventSegment>> chain) {
        super(chain, "v-delay-upload");
    }

    @Override
    public EventSegment execute(EventSegment segment) {
        if (Logger.verboseLog) {
            Logger.info(TAG, "apply:" +  segment + ", " + eventInfo.getEventType());
        }
        // On devices below KitKat nothing is sent and null is returned instead of the segment.
        if (!ChannelUtils.isAtLeastKitKat()) {
            interrupt2();
            return null;
        }
        if (segment != null) {
            final List<EventEntity> entities = segment.entities;
            // Names gathered here go to createRequest; being a set, repeated names collapse to
            // one.
            HashSet<String> realTimeTypes = new HashSet<>();
            for (EventEntity eventEntity : entities) {
                if (eventEntity.getOriginType() == 10) {
                    realTimeTypes.add(eventEntity.getEventName());
                }
            }
            final ConfigImpl cfg = eventInfo.getConfig();
            final int eventType = eventInfo.getEventType();
            JSONObject connection = eventInfo.getPayloadBuilder().buildRecordsJson(entities, segment.session,
                    taskSource.getEventStore(), cfg);
            // make sure json is exist.
            if (connection != null) {
                final String json = connection.toString();
                // create uploading request of a HTTP session.
                Request2 request = taskSource.getConfig().createRequest(json, segment.count, eventType, false, realTimeTypes, taskSource,
                        eventInfo.getConfig(), eventInfo.getRequestExtra());
                // turn on transmitter to make a request.
                HttpResponse response = (HttpResponse) taskSource.getConfig()
                        .createCall(request, eventInfo.getConfig().isEncryptEnable()).execute();
                // handle uploading results.
               handleUploadResult(response, eventType, json, entities, segment);
            } else {
                // Marked is set true only after a successful response, so false here records that
                // nothing was sent; the detailed text with the event type is built only under
                // verbose logging.
                segment.setMarked(false);
                String data = null;
                if (Logger.verboseLog) {
                    data = "null json data! eventType:" + eventType;
                }
                scheduler.dispatch(ReportResult.obtain()
                        .buildWithAction(appId, 211, action, data));
            }
        } else {
            interrupt2();
            // The shared delay counter from eventInfo loses one; the new value is used only for
            // the log line.
            int delayReq = eventInfo.getDelayCount().decrementAndGet();
            if (Logger.verboseLog) {
                Logger.debug(TAG, "segment is null ,Decrement one sending delay , current : " + delayReq);
            }
            scheduler.dispatch(ReportResult.obtain()
                    .buildWithAction(appId, 211, action, "null json data!"));
        }
        // Returns the input as given, null included; the marked flag set above carries the outcome
        // forward.
        return segment;
    }

    /**
     * 处理请求上报的结果
     *
     * @param response  响应体
     * @param eventType 请求类型
     * @param json      拼装好的Json
     * @param entities  上报的实体
     * @param segment   上报的段
     */
    private void handleUploadResult(HttpResponse response, int eventType, String json, List<EventEntity> entities,
                                    EventSegment segment) {
        // a network exception occurred.
        if (!response.isOk()) {
            // A transport failure is reported as its error code plus 200; for example, an error
            // code of 4 is reported as 204.
            segment.setMarked(false);
            String data = buildLogMessage("has occurred a network exception! ", eventType, json);
            scheduler.dispatch(ReportResult.obtain()
                    .buildWithAction(appId, response.error.getCode() + 200, action, data));
            return;
        }
        if (Logger.verboseLog) {
            Logger.info(TAG, response.toString());
        }
        // A response that passed isOk can still fail isSuccess, which is reported as code 209 with
        // the segment unmarked.
        if (response.isSuccess()) {
            segment.setMarked(true);
            String data = buildLogMessage("upload data successfully!!", eventType, json);
            scheduler.dispatch(ReportResult.obtain()
                    .buildWithAction(appId, 200, action, data));
        } else {// 209 means the server returned an exception.
            segment.setMarked(false);
            String data = buildLogMessage("server return exception! ", eventType, json);
            scheduler.dispatch(ReportResult.obtain()
                    .buildWithAction(appId, 209, action, data));
        }
    }

    /**
     * Embeds the raw JSON payload only when sensitive logging is on and json is non-empty;
     * otherwise, or if building the JSON object throws, it returns msg alone.
     */
    private String buildLogMessage(String msg, int eventType, String json) {
        if(!Logger.sensitiveLogEnabled || TextUtils.isEmpty(json)) {
            return msg;
        }
        try {
            JSONObject logInfo = new JSONObject();
            logInfo.put("msg", msg);
            logInfo.put("eventType", eventType);
            logInfo.put("data", json);
            return logInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return msg;
        }
    }
}
