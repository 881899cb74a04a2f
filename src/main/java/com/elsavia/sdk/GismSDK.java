/*
 * Static facade: init creates the tagent initializer once and reapplies the config on each call,
 * and onEvent passes an event's map to the initializer's agent.
 */
package com.elsavia.sdk;

import android.util.Log;

import com.elsavia.service.security.SecurityService;
import com.elsavia.stat.TagentInitializer;
import com.elsavia.tagent.DebugConfig;

/**
 * UC Gism 统计入口，事件通过 tagent 引擎缓存并上报
 */
public class GismSDK {
    private static TagentInitializer sInitializer;

    public static void debug() {
        DebugConfig.DEBUG = true;
    }

    public static synchronized void init(GismConfig config) {
        if (sInitializer == null) {
            sInitializer = new TagentInitializer(config.application, new SecurityService(config.application));
        }
        // Runs on every init call, so a later config's id, name and channel are passed again while
        // the first Application is kept.
        sInitializer.init(config.appId, config.appName, config.appChannel, null);
    }

    public static void onLaunchApp() {
        onEvent(new GismEvent("launch"));
    }

    public static void onEvent(GismEvent event) {
        if (sInitializer == null) {
            Log.e("GismSDK", "not init, drop event " + event.values.get("ev_ac"));
            return;
        }
        sInitializer.agent.onEvent(event.values, true);
    }
}
