/*
 * Configures the event agent once: the constructor builds a TagentManager, whose worker thread
 * starts at once, around a StatCodec wrapping this instance, and init fills in the retention
 * window, upload host, global app parameters, cache size and flush interval before setting the
 * started flag. Until that flag is set, the manager's onEvent and scheduleAction return without
 * posting, so earlier events are dropped rather than queued.
 */
package com.elsavia.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.service.security.SecurityService;
import com.elsavia.tagent.Agent;
import com.elsavia.tagent.DebugConfig;
import com.elsavia.tagent.TagentManager;
import com.elsavia.tagent.TagentParams;
import com.elsavia.tagent.TagentTool;
import com.elsavia.tagent.UploadClient;
import com.elsavia.tagent.monitor.MonitorFileStore;

public class TagentInitializer implements StatListener {

    public final Context context;
    public final SecurityService security;
    public Agent agent;

    public TagentInitializer(Context context, SecurityService security) {
        this.context = context;
        this.security = security;
        this.agent = new TagentManager(context, new StatCodec(this));
    }

    /**
     * Empty key or name become null. Because of the started check, only the first call made while
     * the handler exists takes effect; later calls change nothing.
     */
    public void init(String appKey, String appName, String appChannel, String userId) {
        if (TextUtils.isEmpty(appKey)) {
            appKey = null;
        }

        if (TextUtils.isEmpty(appName)) {
            appName = null;
        }

        String targetHost = !TextUtils.isEmpty("collect.example/callback/aai") ? "collect.example/callback/aai" : null;

        TagentManager manager = (TagentManager) agent;
        //only configure once, and only when the worker thread is ready
        if (manager.handler != null && !manager.started) {
            if (DebugConfig.DEBUG) {
                Log.d("TagentManager",
                        "[retention time 259200, request host " + targetHost + ", sdk version 1.3.1, app id " + appKey
                        + ", cache size 5, flush interval 15]");
            }
            // Seconds, i.e. three days; TagentModel deletes stored files older than this.
            manager.model.retentionTime = 259200L;
            UploadClient network = manager.network;
            network.host = targetHost;
            network.context = context;
            TagentParams.appContext = context;
            try {
                TagentParams.targetSdk = context.getApplicationInfo().targetSdkVersion;
            } catch (Exception ignored) {
            }
            TagentParams.init();
            TagentTool.setup(TagentParams.appContext);
            TagentTool.getOaid(TagentParams.appContext);
            TagentParams.appId = appKey;
            TagentParams.appName = appName;
            TagentParams.appChannel = appChannel;
            TagentParams.userId = userId;
            TagentParams.sdkVersion = "1.3.1";
            // Five distinct event keys trigger an immediate flush; otherwise counts are saved 15
            // seconds after the last event.
            manager.cacheSize = 5;
            manager.flushInterval = 15L;
            if (DebugConfig.DEBUG) {
                MonitorFileStore.initBasePath(context);
            }
            manager.started = true;
        }
    }

}
