/*
 * Handles the response of an immediate retry upload carried in a Packet, together with the retry
 * events it holds. A null response interrupts the task chain. A success passes the events to
 * storage's onRetryUploadSuccess. Any other response dispatches a ReportResult with code 212 and
 * passes the events to onRetryUploadFailed. Storage receives a pooled CacheAssistCallback, whose
 * onComplete schedules a delayed upload on success and removes the given delay events from the
 * data store.
 */
package com.vivo.applog;

import java.util.List;

public class ImmRetryResultTask extends Task<Packet, Packet> {

    public static final String TAG = "ImmRetryResultHandleTask";

    public ImmRetryResultTask(Pool<Task<Packet, Packet>> pool) {
        super(pool, "v-retry-imme");
    }

    @Override
    public Packet execute(Packet result) {
        HttpResponse response = result.getResult();
        List<EventEntity> events = result.getRetryEvents();
        // obtain receives appId as its name and eventInfo as the Session, so onComplete removes
        // delay events under appId.
        CacheAssistCallback callback = CacheAssistCallback.obtain(appId, eventInfo);
        if (null == response) {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "response is exception!!!,interrupt");
            }
            interrupt2();
        } else if (response.isSuccess()) {
            eventInfo.getStorage().onRetryUploadSuccess(events, callback);
            if (Logger.verboseLog) {
                Logger.debug(TAG, "retry events upload success!");
            }
        } else {
            scheduler.dispatch(ReportResult.obtain().buildWithMessage(appId, 212, "重试上报失败")); // 通知回调重试上报失败
            eventInfo.getStorage().onRetryUploadFailed(events, callback);
            if (Logger.verboseLog) {
                Logger.debug(TAG, "retry events upload failure!!!");
            }
        }
        // Every branch reaches this point, so the callback is handed back to the pool after
        // storage has been called; reset then clears both of its fields.
        callback.recycle();
        return result;
    }

    public static class CacheAssistCallback extends Pool.Poolable<CacheAssistCallback>
            implements ImmFailedEventCache.UploadCallback {
        public Session uploader;
        public String eventName;

        public static final Pool<CacheAssistCallback> POOL = new Pool<>(2,
                "CacheAssistCallback", new Pool.PoolFactory<CacheAssistCallback>() {
            @Override
            public CacheAssistCallback create() {
                return new CacheAssistCallback();
            }
        });

        public static CacheAssistCallback obtain(String name, Session u) {
            CacheAssistCallback instance = POOL.acquire();
            // A null from the pool is returned unchanged rather than as an unset instance.
            if (null != instance) {
                instance.uploader = u;
                instance.eventName = name;
            }
            return instance;
        }

        @Override
        public void reset() {
            this.eventName = null;
            this.uploader = null;
        }

        public void recycle() {
            POOL.release(this);
        }

        @Override
        public void onComplete(boolean success, List<EventEntity> delayEvents) {
            // Only a successful upload triggers scheduleUpload, but a non-null delayEvents list is
            // removed from the data store either way.
            if (success) {
                // 有延迟事件上报成功时触发延迟上报调度
                uploader.scheduleUpload("uploadDelaySchedule");
            }
            if (delayEvents != null) {
                uploader.getDataStore().removeItems(eventName, delayEvents);
            }
        }
    }

}
