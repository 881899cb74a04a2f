/*
 * Single-app facade over the AnalyticsManager singleton: each method forwards to the matching
 * manager call with the fixed app ID "@none@" instead of taking one from the caller. It keeps no
 * state. Registration, user ID, event reporting, flushing, stopping and app configuration all go
 * to that one ID. setGlobalConfig and setConfig2 go to the manager-wide config instead.
 */
package com.vivo.applog;

import android.content.Context;

import com.vivo.applog.analytics.Callback;
import com.vivo.applog.analytics.Interceptor;
import com.vivo.applog.analytics.config.AppIdConfig;
import com.vivo.applog.analytics.config.Config;
import com.vivo.applog.analytics.config.GlobalConfig;
import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

/**
 * Android 数据采集外观类
 */
public final class TrackerFacade {
    public static final String TAG = "VivoTracker";

    public static void init(Context context) {
        // Passes false as the fourth argument and an empty key, whereas the multi-app API passes
        // the caller's key and true.
        AnalyticsManager.getInstance().initialize(context, "@none@", "", false);
    }

    public static void registerInterceptor(Interceptor interceptor) {
        AnalyticsManager.getInstance().registerInterceptor("@none@", interceptor);
    }

    public static void unregisterInterceptor(Interceptor interceptor) {
        AnalyticsManager.getInstance().unregisterInterceptor("@none@", interceptor);
    }

    public static void registerCallback(Callback callback) {
        AnalyticsManager.getInstance().registerCallback("@none@", callback);
    }

    public static void unregisterCallback(Callback callback) {
        AnalyticsManager.getInstance().unregisterCallback("@none@", callback);
    }

    public static void clearCallbacks() {
        // Passes a null callback, leaving it to unregisterCallback how null is handled.
        unregisterCallback(null);
    }

    public static void setUserId(String userId) {
        AnalyticsManager.getInstance().setUserId("@none@", userId);
    }

    public static void reportEvent(Event event) {
        AnalyticsManager.getInstance().reportEvent("@none@", event);
    }

    public static void reportEvents(List<Event> events) {
        AnalyticsManager.getInstance().reportEvents("@none@", events);
    }

    public static void trackEvent(Event event) {
        AnalyticsManager.getInstance().trackEvent("@none@", event);
    }

    public static void trackEvents(List<Event> events) {
        AnalyticsManager.getInstance().trackEvents("@none@", events);
    }

    public static void flush() {
        AnalyticsManager.getInstance().flush("@none@");
    }

    public static void stop() {
        AnalyticsManager.getInstance().stop("@none@");
    }

    public static void setGlobalConfig(GlobalConfig globalConfig) {
        AnalyticsManager.getInstance().setConfig(globalConfig);
    }

    public static void setAppIdConfig(AppIdConfig appIdConfig) {
        AnalyticsManager.getInstance().setAppIdConfig("@none@", appIdConfig);
    }

    @Deprecated
    public static void setConfig(Config config) {
        AnalyticsManager.getInstance().setAppIdConfig("@none@", config);
    }

    @Deprecated
    public static void setConfig2(Config config) {
        AnalyticsManager.getInstance().setConfig(config);
    }

    public static void init(Context context, String appId) {
        AnalyticsManager.getInstance().initialize(context, appId, "", false);
    }
}
