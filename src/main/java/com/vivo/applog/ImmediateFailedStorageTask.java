/*
 * Handles the outcome of one immediate upload packet: it reads the HTTP response, the events and
 * their merged storage entities from the Packet, updates storage and dispatches ReportResult
 * objects through the scheduler. A null response only interrupts the task. On success the entities
 * are marked uploaded; on failure they are passed to onRemoveUploadFailed and an extra report with
 * type 213 is sent. CacheAssistCallback is a pooled callback handed to those storage calls; it
 * cleans the in-memory data store and, when asked, schedules a delayed upload. Each packet borrows
 * one callback, which is recycled at the end of execute.
 */
package com.vivo.applog;

import android.text.TextUtils;

import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmediateFailedStorageTask extends Task<Packet, List<Event>> {
    public static final String TAG = "ImmFailedStorageTask";

    public ImmediateFailedStorageTask(Pool<Task<Packet, List<Event>>> pool) {
        super(pool, "v-imm-result");
    }

    @Override
    public List<Event> execute(Packet packet) {
        final HttpResponse response = packet.getResult();
        final List<Event> events = packet.getEvents();
        final List<EventEntity> entities = packet.getMergeEvents();
        final String clientKey = packet.getKey();
        final int eventType = eventInfo.getEventType();
        if (response == null) {
            interrupt2();
        } else {
            CacheAssistCallback callback = CacheAssistCallback.obtain(appId, eventInfo);
            String msg;
            int code;
            if (response.isSuccess()) {
                interrupt2();
                msg = buildMsgJson("upload successfully! ", eventType, clientKey);
                code = 200;
                eventInfo.getStorage().onEventsUploaded(entities, callback);
            } else {
                if (!response.isOk()) {
                    msg = buildMsgJson("has occurred a network exception! ", eventType, clientKey);
                    // A network failure folds its error code into the report type, e.g. an error
                    // code of 5 gives 205; a response that is ok but not successful uses the fixed
                    // 209.
                    code = 200 + response.error.getCode();
                } else {
                    msg = buildMsgJson("server return exception! ", eventType, clientKey);
                    code = 209;
                }
                eventInfo.getStorage().onRemoveUploadFailed(entities, callback);
                // This extra result carries only a message, no events, and is dispatched before
                // the per-event result below.
                scheduler.dispatch(ReportResult.obtain().buildWithMessage(appId, 213, "实时埋点上报失败"));
            }
            // Sent for both success and failure, with the same events list that execute returns.
            scheduler.dispatch(ReportResult.obtain().buildWithEvents(appId, events, code, msg));
            callback.recycle();
        }
        return events;
    }

    private String buildMsgJson(String msg, int eventType, String clientKey) {
        // The client key is embedded only when sensitive logging is on and the key is non-empty,
        // producing a JSON object with msg, eventType and data; otherwise, or if building the JSON
        // throws, the plain message text is returned.
        if (Logger.sensitiveLogEnabled && !TextUtils.isEmpty(clientKey)) {
            try {
                JSONObject object = new JSONObject();
                object.put("msg", msg);
                object.put("eventType", eventType);
                object.put("data", clientKey);
                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    public static class CacheAssistCallback extends Pool.Poolable<CacheAssistCallback> implements ImmFailedEventCache.UploadCallback {
        /**
         * Pool created with size 2; obtain fills an instance and recycle returns it, after which
         * reset clears its key and Session.
         */
        public static final Pool<CacheAssistCallback> POOL = new Pool<CacheAssistCallback>(2, "CacheAssistCallback", new Pool.PoolFactory<CacheAssistCallback>() {
            @Override
            public CacheAssistCallback create() {
                return new CacheAssistCallback();
            }
        });

        public static CacheAssistCallback obtain(String clientKey, Session creator) {
            CacheAssistCallback callback = POOL.acquire();
            // When acquire yields null, no fields are set and null goes back to the caller.
            if (callback != null) {
                callback.storage = creator;
                callback.key = clientKey;
            }
            return callback;
        }

        public String key;
        public Session storage;

        @Override
        public void reset() {
            this.storage = null;
            this.key = null;
        }

        public void recycle() {
            POOL.release(this);
        }

        @Override
        public void onComplete(boolean originEventFlag, List<EventEntity> events) {
            // Events handed back are removed from the data store under the stored key before any
            // upload is scheduled.
            if (events != null) {
                // 未能写入缓存的事件放回内存
                storage.getDataStore().removeItems(key, events);
            }
            // originEventFlag requests a delayed upload through the Session that was passed to
            // obtain.
            if (originEventFlag) {
                storage.scheduleUpload("uploadDelaySchedule");
            }
        }
    }
}
