package com.vivo.applog;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DelayUploadTask extends AbstractTask<EventSegment, EventSegment> {
    public static final String TAG = "DelayUploadTask";

    public DelayUploadTask(TaskChain<AbstractTask<EventSegment, EventSegment>> chain) {
        super(chain, "v-delay-upload");
    }

    @Override
    public EventSegment apply(EventSegment segment) {
        if (Logger.verboseLog) {
            Logger.info(TAG, "apply:" +  segment + ", " + ServiceLocator.getEventType());
        }
        if (!ChannelUtils.isUploadEnabled()) {
            abort();
            return null;
        }
        if (segment != null) {
            final List<EventEntity> entities = segment.entities;
            HashSet<String> realTimeTypes = new HashSet<>();
            for (EventEntity eventEntity : entities) {
                if (eventEntity.getUseType() == 10) {
                    realTimeTypes.add(eventEntity.getType());
                }
            }
            final ConfigImpl cfg = ServiceLocator.getConfig();
            final int eventType = ServiceLocator.getEventType();
            JSONObject connection = ServiceLocator.getEventMerger().merge(entities, segment.session,
                    AppInfo.getBaseInfo(), cfg);
            // make sure json is exist.
            if (connection != null) {
                final String json = connection.toString();
                // create uploading request of a HTTP session.
                Request2 request = AppInfo.getHttpClient().createRequest(json, segment.count, eventType, false, realTimeTypes, AppInfo,
                        ServiceLocator.getConfig(), ServiceLocator.getUploadContext());
                // turn on transmitter to make a request.
                HttpResponse response = (HttpResponse) AppInfo.getHttpClient()
                        .newCall(request, ServiceLocator.getConfig().getRequestTimeout()).execute();
                // handle uploading results.
               handleUploadResult(response, eventType, json, entities, segment);
            } else {
                segment.setMarked(false);
                String data = null;
                if (Logger.verboseLog) {
                    data = "null json data! eventType:" + eventType;
                }
                ResultDispatcher.dispatch(Message2.obtain()
                        .buildWithAction(resultTarget, 211, resultTag, data));
            }
        } else {
            abort();
            int delayReq = ServiceLocator.getSendingDelayCount().decrementAndGet();
            if (Logger.verboseLog) {
                Logger.debug(TAG, "segment is null ,Decrement one sending delay , current : " + delayReq);
            }
            ResultDispatcher.dispatch(Message2.obtain()
                    .buildWithAction(resultTarget, 211, resultTag, "null json data!"));
        }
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
        if (!response.isNetworkOk()) {
            segment.setMarked(false);
            String data = buildLogMessage("has occurred a network exception! ", eventType, json);
            ResultDispatcher.dispatch(Message2.obtain()
                    .buildWithAction(resultTarget, response.status.getCode() + 200, resultTag, data));
            return;
        }
        if (Logger.verboseLog) {
            Logger.info(TAG, response.toString());
        }
        if (response.isSuccess()) {
            segment.setMarked(true);
            String data = buildLogMessage("upload data successfully!!", eventType, json);
            ResultDispatcher.dispatch(Message2.obtain()
                    .buildWithAction(resultTarget, 200, resultTag, data));
        } else {// 209 means the server returned an exception.
            segment.setMarked(false);
            String data = buildLogMessage("server return exception! ", eventType, json);
            ResultDispatcher.dispatch(Message2.obtain()
                    .buildWithAction(resultTarget, 209, resultTag, data));
        }
    }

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
