/*
 * Defines Base, the contract an implementation fills in: initialization, event intake, flushing
 * and manual reporting, configuration, user tags, and registration of callbacks and interceptors.
 */
package com.vivo.applog;

import android.content.Context;

import com.vivo.applog.analytics.Callback;
import com.vivo.applog.analytics.Interceptor;
import com.vivo.applog.analytics.config.Config;
import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

/**
 * 分发器（HandlerFactory）在工作线程上执行的操作
 */
public final class ContextSupport {

    /**
     * Every operation except setGlobalConfig takes an appId, so one implementation can serve
     * several apps.
     */
    public abstract static class Base {

        public abstract void init2(Context context, String appId, String appVersion);

        public abstract void onEvent2(String appId, List<Event> events);

        public abstract void flushData(String appId);

        public abstract void manualReport2(String appId);

        public abstract void setGlobalConfig(Config config);

        public abstract void setAppIdConfig(String appId, Config config);

        public abstract void setUserTag2(String appId, String tag);

        public abstract void registerCallback(String appId, Callback callback);

        public abstract void unRegisterCallback(String appId, Callback callback);

        public abstract void addInterceptor(String appId, Interceptor interceptor);

        public abstract void removeInterceptor(String appId, Interceptor interceptor);
    }
}
