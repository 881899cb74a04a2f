/*
 * Front door of the analytics client. Each public method packs its arguments into an
 * AnalyticsMessage tagged with one of the MSG_ codes and hands it to a single Handler; no method
 * here does the work itself. getInstance returns one shared manager, created lazily through
 * InstanceHolder. Event reporting first stamps each event with an origin type through EventTags,
 * then sends the list under MSG_REPORT_EVENTS. Configuration, callback, interceptor, user-id,
 * flush and stop calls each send their own code, keyed by app id.
 */
package com.vivo.applog;

import android.content.Context;
import android.os.Handler;

import com.vivo.applog.analytics.Callback;
import com.vivo.applog.analytics.Interceptor;
import com.vivo.applog.analytics.config.Config;
import com.vivo.applog.analytics.core.event.Event;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsManager {
    /**
     * Codes tell the handler's receiver which request a message carries. No constant uses 9. NONE,
     * the RESERVED codes, 10 and 11 are sent by no method in this class.
     */
    public static final int MSG_NONE = 0;
    public static final int MSG_SET_CALLBACK = 1;
    public static final int MSG_SET_CONFIG = 2;
    public static final int MSG_SET_APP_CONFIG = 3;
    public static final int MSG_INIT = 4;
    public static final int MSG_REPORT_EVENTS = 5;
    public static final int MSG_FLUSH = 6;
    public static final int MSG_RESERVED_7 = 7;
    public static final int MSG_SET_NET_NAME = 8;
    public static final int MSG_REPORT_PRIORITY_EVENT = 10;
    public static final int MSG_REPORT_ORIGIN_EVENT = 11;
    public static final int MSG_RESERVED_12 = 12;
    public static final int MSG_RESERVED_13 = 13;
    public static final int MSG_RESERVED_14 = 14;
    public static final int MSG_SET_APP_CALLBACK = 15;
    public static final int MSG_FLUSH_CACHE = 16;
    public static final int MSG_RESERVED_17 = 17;
    public static final int MSG_SET_APP_INTERCEPTOR = 18;
    public static final int MSG_SET_INTERCEPTOR = 19;
    public static final int MSG_RESERVED_20 = 20;
    public static final int MSG_RESERVED_21 = 21;
    public static final int MSG_RESERVED_22 = 22;
    public static final int MSG_RESERVED_23 = 23;

    /**
     * Every request from this manager goes through this handler, which is fixed at construction.
     */
    public final Handler handler;

    public AnalyticsManager() {
        Handler h = new HandlerFactory().getHandler();
        handler = h;
    }

    /**
     * InstanceHolder is built when it is first touched, and JVM class initialization makes that
     * happen once, even under concurrent calls. The public constructor still allows separate
     * managers, each with its own handler.
     */
    public static final class InstanceHolder {
        public static final AnalyticsManager INSTANCE = new AnalyticsManager();

        public static AnalyticsManager getInstance() {
            return INSTANCE;
        }
    }

    public static AnalyticsManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Same as initialize with foregroundEvent set to false.
     */
    public void init(Context context, String packageName, String channel) {
        initialize(context, packageName, channel, false);
    }

    public void initialize(Context context, String packageName, String channel, boolean foregroundEvent) {
        // packageName becomes the message's app key, and channel goes through setPackageName.
        AnalyticsMessage.obtain(MSG_INIT)
                .setContext(context)
                .setAppKey(packageName)
                .setPackageName(channel)
                .setForeground(foregroundEvent)
                .send(handler);
    }

    public void setConfig(Config config) {
        // Unlike the other requests, this one takes no caller app id and is sent with the extra
        // send flag set to true.
        AnalyticsMessage.obtain(MSG_SET_CONFIG)
                .setAppKey("")
                .setConfig(config)
                .send(handler, true);
    }

    public void reportEvent(String appId, Event event) {
        // Wraps the event in a one-element list so it follows the batch path, including origin
        // type 10.
        List<Event> events = new ArrayList<>(1);
        events.add(event);
        reportEvents(appId, events);
    }

    public void reportEvents(String appId, List<Event> events) {
        // Marks each event with origin type 10 in place, so the caller's Event objects are
        // changed. An empty list still sends a message, and a null list throws
        // NullPointerException here.
        for (Event event : events) {
            EventTags.setOriginType(event, 10);
        }
        AnalyticsMessage.obtain(MSG_REPORT_EVENTS)
                .setAppKey(appId)
                .setEvents(events)
                .send(handler);
    }


    public void flush(String appId) {
        AnalyticsMessage.obtain(MSG_FLUSH)
                .setAppKey(appId)
                .send(handler);
    }

    public void registerCallback(String appId, Callback callback) {
        AnalyticsMessage.obtain(MSG_SET_CALLBACK)
                .setAppKey(appId)
                .setCallback(callback)
                .send(handler);
    }

    public void unregisterCallback(String appId, Callback callback) {
        // Sends MSG_SET_APP_CALLBACK with the same fields registerCallback sets; only the code
        // differs.
        AnalyticsMessage.obtain(MSG_SET_APP_CALLBACK)
                .setAppKey(appId)
                .setCallback(callback)
                .send(handler);
    }

    public void registerInterceptor(String appId, Interceptor interceptor) {
        AnalyticsMessage.obtain(MSG_SET_APP_INTERCEPTOR)
                .setAppKey(appId)
                .setInterceptor(interceptor)
                .send(handler);
    }

    public void unregisterInterceptor(String appId, Interceptor interceptor) {
        // Sends MSG_SET_INTERCEPTOR with the same fields registerInterceptor sends under
        // MSG_SET_APP_INTERCEPTOR.
        AnalyticsMessage.obtain(MSG_SET_INTERCEPTOR)
                .setAppKey(appId)
                .setInterceptor(interceptor)
                .send(handler);
    }

    public void setAppIdConfig(String appId, Config config) {
        AnalyticsMessage.obtain(MSG_SET_APP_CONFIG)
                .setAppKey(appId)
                .setConfig(config)
                .send(handler);
    }

    public void trackEvent(String appId, Event event) {
        List<Event> events = new ArrayList<>(1);
        events.add(event);
        trackEvents(appId, events);
    }

    public void trackEvents(String appId, List<Event> events) {
        for (Event event : events) {
            // Same as reportEvents except the origin type is 11. Both send MSG_REPORT_EVENTS, so
            // the origin type is the only difference in the message.
            EventTags.setOriginType(event, 11);
        }
        AnalyticsMessage.obtain(MSG_REPORT_EVENTS)
                .setAppKey(appId)
                .setEvents(events)
                .send(handler);
    }

    public void setUserId(String appId, String userId) {
        // The user id travels in the message's tag field under MSG_SET_NET_NAME.
        AnalyticsMessage.obtain(MSG_SET_NET_NAME)
                .setTag(userId)
                .setAppKey(appId)
                .send(handler);
    }

    public void stop(String appId) {
        // Sends MSG_FLUSH_CACHE, a different code from the MSG_FLUSH that flush sends.
        AnalyticsMessage.obtain(MSG_FLUSH_CACHE)
                .setAppKey(appId)
                .send(handler);
    }
}
