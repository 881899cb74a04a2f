/*
 * Static entry points for callers that manage several app IDs: each method forwards its arguments
 * unchanged to the AnalyticsManager singleton, keyed by the given app ID. Initialization,
 * interceptors, callbacks, user ID, event reporting, flushing, stopping and configuration are all
 * routed this way. The class keeps no state of its own.
 */
package com.vivo.applog;

import android.content.Context;

import com.vivo.applog.analytics.Callback;
import com.vivo.applog.analytics.Interceptor;
import com.vivo.applog.analytics.config.AppIdConfig;
import com.vivo.applog.analytics.config.Config;
import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

public final class AppLogApi {

    // ---APPID相关接口---//
    public static void init(Context context, String appId, String appKey) {
        // The fourth argument is true here, whereas the single-app facade passes false; the key is
        // passed through as given.
        AnalyticsManager.getInstance().initialize(context, appId, appKey, true);
    }
    
    public static void registerInterceptor(String appID, Interceptor interceptor) {
        AnalyticsManager.getInstance().registerInterceptor(appID, interceptor);
    }
    
    public static void unregisterInterceptor(String appID, Interceptor interceptor) {
        AnalyticsManager.getInstance().unregisterInterceptor(appID, interceptor);
    }
    
    public static void registerCallback(String appID, Callback callback) {
        AnalyticsManager.getInstance().registerCallback(appID, callback);
    }
    
    public static void unregisterCallback(String appID, Callback callback) {
        AnalyticsManager.getInstance().unregisterCallback(appID, callback);
    }
    
    public static void clearCallbacks(String appID) {
        // Delegates with a null callback, so how unregisterCallback treats null decides what gets
        // cleared.
        unregisterCallback(appID, null);
    }
    
    public static void setUserId(String appID, String userId) {
        AnalyticsManager.getInstance().setUserId(appID, userId);
    }
    
    public static void reportEvent(String appID, Event event) {
        AnalyticsManager.getInstance().reportEvent(appID, event);
    }
    
    public static void reportEvents(String appID, List<Event> events) {
        AnalyticsManager.getInstance().reportEvents(appID, events);
    }
    
    public static void trackEvent(String appID, Event event) {
        AnalyticsManager.getInstance().trackEvent(appID, event);
    }
    
    public static void trackEvents(String appID, List<Event> events) {
        AnalyticsManager.getInstance().trackEvents(appID, events);
    }
    
    public static void flush(String appID) {
        AnalyticsManager.getInstance().flush(appID);
    }
    
    public static void stop(String appID) {
        AnalyticsManager.getInstance().stop(appID);
    }
    
    public static void setAppIdConfig(String appID, AppIdConfig appIdConfig) {
        AnalyticsManager.getInstance().setAppIdConfig(appID, appIdConfig);
    }
    
    /**
     * The older Config type goes to the same per-app setter as setAppIdConfig, not to a
     * manager-wide config.
     */
    @Deprecated
    public static void setConfig(String appID, Config config) {
        AnalyticsManager.getInstance().setAppIdConfig(appID, config);
    }
}
