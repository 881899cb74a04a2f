package com.vivo.applog;

import java.util.List;

public class ImmRetryResultTask extends AbstractTask<MergedEvents, MergedEvents> {

    public static final String TAG = "ImmRetryResultHandleTask";

    public ImmRetryResultTask(Pool<AbstractTask<MergedEvents, MergedEvents>> pool) {
        super(pool, "v-retry-imme");
    }

    @Override
    public MergedEvents process(MergedEvents result) {
        HttpResponse response = result.getResponse();
        List<EventEntity> events = result.getEvents();
        result.getUploadAt();
        session.refresh();
        CacheAssistCallback callback = CacheAssistCallback.obtain(name, session);
        if (null == response) {
            if (Logger.verboseLog) {
                Logger.d(TAG, "response is exception!!!,interrupt");
            }
            interrupt();
        } else if (response.isSuccess()) {
            session.getEventCache().onUploadSuccess(events, callback);
            if (Logger.verboseLog) {
                Logger.d(TAG, "retry events upload success!");
            }
        } else {
            warnCallback.onWarn(ReportResult.obtain().setResult(name, 212, "重试上报失败")); // 通知回调重试上报失败
            session.getEventCache().onUploadFailure(events, callback);
            if (Logger.verboseLog) {
                Logger.d(TAG, "retry events upload failure!!!");
            }
        }
        callback.recycle();
        return result;
    }

    public static class CacheAssistCallback extends Pool.Poolable<CacheAssistCallback>
            implements EventCache.UploadCallback {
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
            CacheAssistCallback instance = POOL.obtain();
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
            POOL.recycle(this);
        }

        @Override
        public void onUploadResult(boolean success, List<EventEntity> delayEvents) {
            if (success) {
                // 有延迟事件上报成功时触发延迟上报调度
                uploader.schedule("uploadDelaySchedule");
            }
            if (delayEvents != null) {
                uploader.getDelayUploader().upload(eventName, delayEvents);
            }
        }
    }

}
