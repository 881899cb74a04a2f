/*
 * Runs the analytics dispatch core on its own "v-dispatcher" HandlerThread. Requests arrive as
 * numbered AnalyticsMessage codes, and DispatcherHandler routes each one to a method here, so the
 * work reached that way runs one message at a time. Message 4 builds the shared services once in
 * initInner2, then creates a ConfigImpl and a RequestExtra for each appId; any message numbered
 * above 4 is rejected until that is done. Event lists go through processEvent to a DataDispatcher
 * per event type, which calls back through dataProcessorCallback for strategies, traffic stats and
 * callbacks, and to pause or resume sending. Automatic reports come from lifecycle, network and
 * battery observers and from a Timer-driven retry loop that posts back to the handler, and
 * outcomes reach apps as ReportResult objects through a CallbackDispatcher per appId.
 */
package com.vivo.applog;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.applog.analytics.Interceptor;
import com.vivo.applog.analytics.config.AppIdConfig;
import com.vivo.applog.analytics.config.Config;
import com.vivo.applog.analytics.config.GlobalConfig;
import com.vivo.applog.analytics.core.event.Event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * As an AppContext it gives dispatchers and configs the shared services; as ComponentCallbacks2 it
 * is registered on the application context in initInner2 and turns memory callbacks into handler
 * messages.
 */
public final class HandlerFactory extends ContextSupport.Base implements AppContext, ComponentCallbacks2 {

    public static final String TAG = "Dispatcher";

    /**
     * Set to true only as the last step of initInner2. initInner2 reads it so the shared services
     * are built once, and checkInitialized reads it to reject messages numbered above 4 until
     * then.
     */
    public boolean initialized = false;

    /**
     * DispatcherHandler on the "v-dispatcher" looper. Lifecycle hooks, device observers, the retry
     * timer and memory callbacks post messages here rather than doing the work on their own
     * threads.
     */
    public final Handler handler;

    public ProcessMode helper;
    /**
     * A private copy made by the first setGlobalConfig call; later calls merge into it. Each new
     * ConfigImpl and the tracker receive it, and it stays null if setGlobalConfig is never called.
     */
    public Config globalConfig;
    /**
     * One DataDispatcher per event type, created lazily by getDataProcessor2 and never removed
     * here.
     */
    public final SparseArray<DataDispatcher> dataProcessors = new SparseArray<>(4);

    /**
     * A key here is what marks an appId as initialized for hasConfig and checkAppIdInited.
     */
    public final Map<String, ConfigImpl> configs = new ConcurrentHashMap<>(4);
    /**
     * Holds configs set before their appId has a ConfigImpl; initConfig removes the entry and
     * applies it once the ConfigImpl exists.
     */
    public final Map<String, Config> pendingConfigs = new HashMap<>(4);
    /**
     * One RequestExtra per appId, created once by initTrafficStats2. canUpload calls
     * resetIfExpired on it before each event batch or upload, and dispatchers fetch it through
     * getHandler.
     */
    public final Map<String, RequestExtra> trafficStats = new HashMap<>(4);
    public final Map<String, CallbackDispatcher> callbacks = new ConcurrentHashMap<>();

    public ServiceProxyFactory serviceContainer;

    public UrlManager sessionManager;
    public ClientInfo infoStore;
    public ManifestParser appIdProvider;
    public HttpService pageSession;
    public TaskHub eventStore;
    public AppInfoProvider configManager;

    /**
     * Looper of the "v-extra-work" thread started in initInner2, handed out by getWorkerLooper.
     */
    public Looper extraLooper;

    /**
     * The application context, stored in initInner2; it stays null until then.
     */
    public Context context;

    /**
     * Built in initInner2 with processLifecycleListener; isDebug returns its foreground state.
     */
    public ProcessLifecycle networkMonitor;

    /**
     * Each list is a CopyOnWriteArrayList, so callers of getInterceptors can iterate over it while
     * addInterceptor or removeInterceptor change it.
     */
    public final Map<String, CopyOnWriteArrayList<Interceptor>> interceptors =
            new HashMap<>();

    /**
     * Set by processEvent. Messages 7 and 17 run automatic reports only once this is true, so
     * nothing is auto-reported before the first event batch.
     */
    public boolean eventProcessed = false;

    /**
     * retryTimer and retryTimerTask are created together by startRetryTimer, and isRetryRunning
     * requires both to be non-null.
     */
    public Timer retryTimer;

    public TimerTask retryTimerTask;

    /**
     * Set on every timer tick and cleared by pauseSending, so at most one failure is counted per
     * retry period.
     */
    public volatile boolean retryPeriodStarted;

    /**
     * Counts failed retry periods since startRetryTimer last reset it to 0; pauseSending compares
     * it with the strategy's getRtyCount.
     */
    public AtomicInteger retryCount = new AtomicInteger(0);

    public DeviceStateObserver systemMonitor;

    /**
     * Turns process lifecycle changes into handler work: going idle schedules a delayed report and
     * stops all dispatchers at once, and resuming cancels the delayed report.
     */
    public final ProcessLifecycle.Listener processLifecycleListener = new ProcessLifecycle.Listener() {

        private static final int DELAY_SHORT = 3000;
        // Delay in milliseconds, 30 seconds, between going idle and the automatic report from
        // message 17.
        private static final int DELAY_LONG = 30000;

        @Override
        public void onForeground() {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "onAppStart()");
            }
        }

        @Override
        public void onBackground() {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "onAppStop()");
            }
            // Writes buffered file logs when the app goes to the background.
            Logger.flushFileLog();
        }

        @Override
        public void onIdle() {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "onAppPause()");
            }
            // Message 17 is handled like message 7 and reports every appId at MODE_1 priority.
            // onResumed removes it, so resuming within 30 seconds cancels the report.
            AnalyticsMessage.obtain(17)
                    .setPriority(ReportMode.MODE_1)
                    .sendDelayed(handler, DELAY_LONG);
            // Sent without delay, so every DataDispatcher is told to stopAll as soon as the
            // process goes idle.
            handler.sendEmptyMessage(14);

        }

        @Override
        public void onResumed() {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "onAppResume()");
            }
            // Drops a pending message 17 that onIdle posted.
            handler.removeMessages(17);
        }
    };

    /**
     * The hooks a DataDispatcher uses to read per-appId state and to drive the retry loop when
     * immediate sending fails or recovers.
     */
    public final DataDispatcher.DispatcherCallback dataProcessorCallback =
            new DataDispatcher.DispatcherCallback() {

                @Override
                public void pauseSending(String appId) {
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "onRetryFail appId: " + appId
                                + " isNewRetryPeriodStart: " + retryPeriodStarted
                                + " mCurrentRetryCount: " + retryCount.get());
                    }

                    // Only the first failure after a timer tick counts. Clearing the flag makes
                    // further failures in the same period return without counting.
                    if (retryPeriodStarted) {
                        retryPeriodStarted = false;
                        // The limit comes from the main appId's strategy whatever appId failed;
                        // without that strategy the failure is not counted.
                        ConfigImpl strategy = configs.get(appIdProvider.getAppId());
                        if (strategy == null) {
                            return;
                        }
                        // Example: with getRtyCount 3, the third period that reports a failure
                        // brings the counter to 3 and stops the timer.
                        int retryCountNum = retryCount.incrementAndGet();
                        if (retryCountNum >= strategy.getRtyCount()) {
                            stopRetryTimer();
                        }
                    }
                }

                @Override
                public RequestExtra getHandler(String appId) {
                    return trafficStats.get(appId);
                }

                @Override
                public void resumeSending(String appId) {
                    // TYPE_1 starts the retry timer if it is not already running;
                    // startImmeRetryTask acts only when this appId is the main appId.
                    ConfigImpl strategy = configs.get(appId);
                    if (strategy != null) {
                        startImmeRetryTask(strategy, RetryType.TYPE_1);
                    }
                }


                @Override
                public ConfigImpl getStrategy(String appId) {
                    return configs.get(appId);
                }

                @Override
                public CallbackDispatcher getResponseCallback(String appId) {
                    // Creates the dispatcher on first use, so the caller always gets a non-null
                    // result.
                    return getOrCreateCallback(appId);
                }
            };

    /**
     * The thread starts at construction, so messages can be queued before init; messages numbered
     * above 4 are still rejected until initInner2 finishes.
     */
    public HandlerFactory() {
        HandlerThread thread = new HandlerThread("v-dispatcher");
        thread.setUncaughtExceptionHandler(CrashHandler.getInstance());
        thread.start();
        this.handler = new DispatcherHandler(thread.getLooper());
    }

    /**
     * Registers the network listener on every call. Screen and battery listeners are registered or
     * unregistered according to config, and with a null config only the network listener is
     * touched. initInner2 calls this, and setGlobalConfig calls it again once systemMonitor
     * exists.
     */
    private void observeSystemChanges(final Config config) {

        boolean networkResult = systemMonitor.registerNetworkListener(new DeviceStateObserver.ResultCallback<Boolean>() {
            @Override
            public boolean onValueChanged(Boolean available) {
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "current network available: " + available);
                }

                // 网络变化触发上报事件
                if (available != null && available) {
                    // Asks for a MODE_2 report over any network, with at least one minute since
                    // the previous automatic report.
                    scheduleAutoReport(ReportMode.MODE_2, false, TimeUnit.MINUTES.toMillis(1), "network change");
                    return true;
                }

                return false;
            }
        });

        if (networkResult) {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "observe network change success");
            }
        }

        if (config != null) {
            // When reporting is not allowed with the screen off, a screen listener is registered
            // that only logs; otherwise the screen receiver is unregistered.
            if (!config.isReportEnableWhenScreenOff()) {
                boolean screenResult = systemMonitor.registerScreenListener(new DeviceStateObserver.ResultCallback<Boolean>() {
                    @Override
                    public boolean onValueChanged(Boolean screenOn) {
                        if (Logger.verboseLog) {
                            Logger.debug(TAG, "current screenOn: " + screenOn);
                        }
                        return true;
                    }
                });

                if (screenResult) {
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "observe screen change success");
                    }
                }
            } else {
                if (systemMonitor.unregisterScreenReceiver()) {
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "unObserve screen change success");
                    }
                }
            }


            // The battery listener is needed if low-power reporting is off or charging-triggered
            // reporting is on; otherwise the battery receiver is unregistered.
            if (!config.isReportEnableWhenLowPower() || config.isReportEnableWhenBatteryCharging()) {
                boolean batteryResult = systemMonitor.registerBatteryListener(new DeviceStateObserver.ResultCallback<DeviceStateObserver.BatteryState>() {
                    @Override
                    public boolean onValueChanged(DeviceStateObserver.BatteryState batteryState) {
                        if (Logger.verboseLog) {
                            Logger.debug(TAG, "current battery info: " + batteryState);
                        }

                        // 电池充电时触发上报时间
                        if (batteryState.health == BatteryManager.BATTERY_HEALTH_GOOD) {
                            // Stays -1 unless health is good and the battery is either charging at
                            // level 50 or more or full. Example: charging at level 40 leaves -1,
                            // so no report is scheduled.
                            long timeOffset = -1;
                            if (batteryState.status == BatteryManager.BATTERY_STATUS_CHARGING && batteryState.level >= 50) {
                                timeOffset = TimeUnit.MINUTES.toMillis(3);
                            } else if (batteryState.status == BatteryManager.BATTERY_STATUS_FULL) {
                                timeOffset = TimeUnit.MINUTES.toMillis(3);
                            }

                            if (timeOffset > 0) {
                                // Per config, charging-triggered reports may need Wi-Fi rather
                                // than any network.
                                boolean isReportByWifi = config.isBatteryChargingReportOnlyWifi();
                                scheduleAutoReport(ReportMode.MODE_3, isReportByWifi, timeOffset, "battery charging status change");
                            }
                        }

                        return true;
                    }
                });

                if (batteryResult) {
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "observe battery change success");
                    }
                }
            } else {
                if (systemMonitor.unregisterBatteryReceiver()) {
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "unObserve battery change success");
                    }

                }
            }


        }
    }





    @Override
    public void onTrimMemory(int level) {
        // Only levels above TRIM_MEMORY_UI_HIDDEN are forwarded. Message 21 carries the level in
        // its flags and resizes the worker count and object pools on the handler thread.
        if (level > TRIM_MEMORY_UI_HIDDEN) {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "onTrimMemory() level: " + level);
            }
            AnalyticsMessage.obtain(21)
                    .setFlags(level)
                    .send(handler);
        }
    }

    @Override
    public void onLowMemory() {
        if (Logger.verboseLog) {
            Logger.debug(TAG, "onLowMemory()");
        }
        // Message 22 releases the task hub and clears every object pool on the handler thread.
        AnalyticsMessage.obtain(22).send(handler);
    }

    private void initAppIdProvider(Context context) {
        // Only the first call with a non-null context creates the provider; later calls keep it.
        if (this.appIdProvider == null && context != null) {
            this.appIdProvider = ManifestParser.getInstance(context.getApplicationContext());
        }
    }

    /**
     * Returns true only when it creates a new RequestExtra; an existing one is kept and false is
     * returned.
     */
    private boolean initTrafficStats2(Context context, String appId) {
        RequestExtra trafficStats = this.trafficStats.get(appId);
        if (trafficStats == null) {
            trafficStats = new RequestExtra(context, this.infoStore, appId);
            this.trafficStats.put(appId, trafficStats);
            return true;
        }
        return false;
    }

    /**
     * Returns false only when the context or appId check fails. If the ConfigImpl already existed,
     * it returns true at once and skips traffic stats and the tracker call.
     */
    private boolean initAppId2(String appId, String appVersion) {


        long started = SystemClock.elapsedRealtime();
        if (Logger.verboseLog) {
            Logger.debug(TAG, "starting init appId: " + appId + " detail config");
        }
        // initConfig returns false when the ConfigImpl already existed; that still counts as
        // success here.
        if (!initConfig(this.context, appId)) {
            return true;
        }
        if (checkContext(this.context, appId) ||
                checkAppIdNotNull(appId, "init")) {
            return false;
        }
        boolean res = initTrafficStats2(this.context, appId);
        if (Logger.verboseLog) {
            Logger.debug(TAG, "initTrafficStats() of " + appId + ", result: " + res);
        }


        this.configManager.containsEntry(appId, appVersion);

        // Elapsed time comes from elapsedRealtime, which is monotonic and keeps running during
        // deep sleep.
        long spentTime = SystemClock.elapsedRealtime() - started;

        if (Logger.verboseLog) {

            Logger.debug(TAG, "config initAppId() use time: " + spentTime + " ms");
        }
        return true;
    }

    private CallbackDispatcher getOrCreateCallback(String appId) {
        // Callers always get a dispatcher, so results for an appId that no one registered for are
        // held by a dispatcher that has no callbacks.
        CallbackDispatcher callbackDispatcher = this.callbacks.get(appId);
        if (callbackDispatcher == null) {
            callbackDispatcher = new CallbackDispatcher();
            this.callbacks.put(appId, callbackDispatcher);
        }
        return callbackDispatcher;
    }

    private boolean hasConfig(String appId) {
        return this.configs.get(appId) != null;
    }

    private void migrateNoneCallback(String appId) {
        CallbackDispatcher callbackDispatcher = this.callbacks.get("@none@");
        if (callbackDispatcher != null) {
            this.callbacks.remove("@none@");
            this.callbacks.put(appId, callbackDispatcher);
        }
    }

    @Override
    public int getIntConfig(String appId) {
        String mainAppId = this.appIdProvider.getAppId();
        int resultConfig = 0;

        ConfigImpl mainConfig = this.configs.get(mainAppId);
        ConfigImpl config = this.configs.get(appId);
        // With no config for the appId the mask is 0, so nothing is cleared.
        int forbiddenConfig = 0;
        if (config != null) {
            forbiddenConfig = config.getIdentifiersMask();
        }

        if (config != null && config.hasIdentifiers()) {
            resultConfig = config.getIdentifiers();
        } else if (mainConfig != null && mainConfig.hasIdentifiers()) {
            resultConfig = mainConfig.getIdentifiers();
            if (Logger.verboseLog) {
                Logger.error(TAG, "appId: " + appId + " not setIdentifiers() or setOverseaIdentifiers(), use main app(" + mainAppId + ") identifiers: " + "0x" + Integer.toHexString(resultConfig));
            }
        } else {
            try {
                // A Throwable during the loop is logged and ends it, leaving the OR of the configs
                // visited so far.
                for (ConfigImpl appConfig : this.configs.values()) {
                    if (appConfig != null) {
                        resultConfig |= appConfig.getIdentifiers();
                    }
                }
            } catch (Throwable t) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "union of all configs", t);
                }

            }
            if (Logger.verboseLog) {
                Logger.error(TAG, "appId: " + appId + " not setIdentifiers() or setOverseaIdentifiers(), use all appId union identifiers: " + "0x" + Integer.toHexString(resultConfig));
            }
        }
        resultConfig = resultConfig & (~forbiddenConfig);
        CallbackDispatcher callbackDispatcher = getOrCreateCallback(appId);
        callbackDispatcher.onIdsChanged(appId, this, resultConfig, config);
        return resultConfig;
    }

    @Override
    public AppInfoProvider getEventStore() {
        return this.configManager;
    }

    @Override
    public TaskHub getTaskHub() {
        return this.eventStore;
    }

    @Override
    public Looper getWorkerLooper() {
        return this.extraLooper;
    }

    @Override
    public String getAppId() {
        return this.appIdProvider.getAppId();
    }

    @Override
    public ServiceProxyFactory getConverter() {
        return this.serviceContainer;
    }

    /**
     * Creates the config of the given appId if missing and applies its pending config.
     *
     * @return true if the config was newly created
     */
    public boolean initConfig(Context context, String appId) {
        ConfigImpl config = this.configs.get(appId);
        boolean created;
        if (config == null) {
            config = new ConfigImpl(context, appId, this.sessionManager, this.globalConfig, this.infoStore, this.configManager, this);
            if (Logger.verboseLog) {
                Logger.debug(TAG, "old config: " + config.toString());
            }
            this.configs.put(appId, config);
            created = true;
        } else {
            created = false;
        }
        // The pending entry is removed and applied even when the ConfigImpl already existed; if
        // none is pending, setAppConfig receives null.
        config.setAppConfig(this.pendingConfigs.remove(appId));
        return created;
    }

    @Override
    public boolean isEnabled() {
        try {
            for (ConfigImpl config : this.configs.values()) {
                if (config.hasIdentifiers()) {
                    return true;
                }
            }
        } catch (Throwable t) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "search any identifiers", t);
            }
        }
        return false;
    }

    @Override
    public ClientInfo getDeviceInfo() {
        return this.infoStore;
    }

    @Override
    public void onEvent2(String appId, List<Event> eventList) {
        if (Logger.verboseLog) {
            Logger.verbose(TAG, "onEvent:" + appId + ", count: " + (eventList != null ? eventList.size() : "-1") + ", events:" + eventList);
        }
        if (checkAppIdValid(appId, "onEvent")) {
            return;
        }
        if (eventList == null || eventList.isEmpty()) {
            ReportResult result = ReportResult.obtain().buildWithAction(appId, 210, "onEvent", "null event!!!");
            getOrCreateCallback(appId).dispatch(result);
            return;
        }
        // An event type of -1 gives a null dispatcher, and processEvent then returns false.
        DataDispatcher dataDispatcher = getDataProcessor2(eventList.get(0).getEventType());
        boolean success = processEvent(dataDispatcher, appId, eventList);
        if (!success) {
            Logger.verbose(TAG, "onEvent() process result is false!");
        }
    }

    public Handler getHandler() {
        return this.handler;
    }

    @Override
    public void init2(Context context, String appId, String appVersion) {
        initWithVersion(context, appId, appVersion, !"@none@".equals(appId));
    }

    private void initWithVersion(Context context, String appId, String appVersion, boolean fromInitFunc) {
        // Checks the context and appId, resolves "@none@" to the manifest appId, builds the shared
        // services once, then sets up the appId and sends result 100 on success. An appId that
        // already has a config returns early and sends no result.
        if (Logger.verboseLog) {
            Logger.debug(TAG, "init(context, appId, version), appId: " + appId + ", version: " + appVersion);
        }
        if (checkContext(context, appId) ||
                checkAppIdNotNull(appId, "init")) {
            return;
        }
        initAppIdProvider(context);
        if ("@none@".equals(appId)) {
            appId = this.appIdProvider.getAppId();
        }
        if (hasConfig(appId)) {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "current appId:" + appId + " is initialled!!");
            }
            return;
        }
        // When not called from the init entry point, the provider takes this appId, and callbacks
        // and pending config parked under "@none@" move to it. This must happen before initInner2,
        // which reads the provider's appId as base URL.
        if (!fromInitFunc) {
            this.appIdProvider.setAppId(appId);
            migrateNoneCallback(appId);
            Config config = this.pendingConfigs.get("@none@");
            if (config != null) {
                this.pendingConfigs.remove("@none@");
                this.pendingConfigs.put(appId, config);
            }
        }
        if (!initInner2(context)) {
            return;
        }
        String version = appVersion;
        // An empty version falls back to the version name returned by VersionUtil for this
        // context.
        if (TextUtils.isEmpty(appVersion)) {
            version = VersionUtil.getVersionName(context);
        }
        if (initAppId2(appId, version)) {
            String desc = "init appId " + appId + " successfully";
            ReportResult result = ReportResult.obtain().buildWithAction(appId, 100, "init", desc);
            getOrCreateCallback(appId).dispatch(result);
        }
    }

    private void manualReportAllAppId2(int priority) {
        // At MODE_2, the network-triggered priority, appIds whose strategy has session tickets
        // disabled are skipped; every other priority reports all configured appIds.
        if (Logger.verboseLog) {
            Logger.verbose(TAG, "manualReportAllAppId()");
        }
        for (String key : this.configs.keySet()) {
            ConfigImpl strategy = this.configs.get(key);
            boolean skip = priority == ReportMode.MODE_2 && strategy != null && !strategy.isSessionTicketsEnabled();
            if (!skip) {
                manualReport2(key);
            }
        }
    }

    @Override
    public void flushData(String appId) {
        if (Logger.verboseLog) {
            Logger.verbose(TAG, "flush data to database for appId:" + appId);
        }
        if (!TextUtils.isEmpty(appId)) {
            SparseArray<DataDispatcher> dataProcessors = this.dataProcessors;
            for (int i = 0, len = dataProcessors.size(); i < len; i++) {
                DataDispatcher dataDispatcher = dataProcessors.valueAt(i);
                if (dataDispatcher != null) {
                    dataDispatcher.startCategory(appId);
                }
            }
        }
    }

    /**
     * Ignores appId and always returns type 102, so manual reports and retries reach only that
     * type's dispatcher.
     */
    private int[] getEventTypes(String appId) {
        return new int[]{102};
    }

    @Override
    public void removeInterceptor(String appId, Interceptor interceptor) {
        if (this.interceptors.containsKey(appId) && this.interceptors.get(appId) != null) {
            if (Logger.verboseLog) {
                Logger.verbose(TAG, "remove interceptor:" + interceptor);
            }
            this.interceptors.get(appId).remove(interceptor);
        }
    }

    @Override
    public Looper getMainLooper() {
        return this.handler.getLooper();

    }

    /**
     * Returns true on failure: with no config it sends result 102 marked as an exception.
     */
    private boolean checkAppIdInited(String appId, String action) {
        if (this.configs.get(appId) == null) {
            String desc = " failed!! " + appId + " not init!!!";
            ReportResult result = ReportResult.obtain().buildWithAction(appId, 102, action, desc);
            result.recordException(true);
            getOrCreateCallback(appId).dispatch(result);
            return true;
        }

        return false;
    }

    /**
     * True means invalid. The empty-appId check runs first, so an empty appId produces result 101
     * and never 102.
     */
    private boolean checkAppIdValid(String appId, String action) {
        if (checkAppIdNotNull(appId, action) || checkAppIdInited(appId, action)) {
            return true;
        }
        return false;
    }

    @Override
    public HttpService getConfig() {
        return this.pageSession;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * Returns true on failure: an empty appId sends result 101 marked as an exception.
     */
    private boolean checkAppIdNotNull(String appId, String action) {
        if (TextUtils.isEmpty(appId)) {
            String desc = " appId is null";
            ReportResult result = ReportResult.obtain().buildWithAction(appId, 101, action, desc);
            result.recordException(true);
            getOrCreateCallback(appId).dispatch(result);
            return true;
        }
        return false;
    }

    @Override
    public List<Interceptor> getInterceptors(String appId) {
        return this.interceptors.get(appId);
    }

    @Override
    public void registerCallback(String appId, com.vivo.applog.analytics.Callback callback) {
        // A null callback is ignored after the appId check passes.
        if (checkAppIdNotNull(appId, "registerAppIdCallback") || callback == null) {
            return;
        }
        CallbackDispatcher callbackDispatcher = this.callbacks.get(appId);
        if (callbackDispatcher == null) {
            callbackDispatcher = new CallbackDispatcher();
            this.callbacks.put(appId, callbackDispatcher);
        }
        callbackDispatcher.addCallback(callback);
    }

    @Override
    public boolean isDebug() {
        return this.networkMonitor.isForeground();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    private boolean initInner2(Context context) {

        if (this.initialized) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "initInner() already init");
            }
            return true;
        }

        if (Logger.verboseLog) {
            Logger.verbose(TAG, "initInner() protocolType: 1");
        }
        this.context = context.getApplicationContext();
        long started = SystemClock.elapsedRealtime();
        long spentTime;
        Logger.initialize(this.context, false);
        spentTime = SystemClock.elapsedRealtime() - started;

        if (Logger.verboseLog) {

            Logger.debug(TAG, "DLog init() use time: " + spentTime + " ms");
        }

        this.infoStore = new ClientInfo(this.context);
        this.helper = new ProcessMode();
        // globalConfig may still be null here; a later setGlobalConfig call initializes the
        // tracker with the merged config.
        this.configManager = TrackerFactory.create(this.context, this.globalConfig, this.infoStore, this, 2);
        this.sessionManager = new UrlManager(context);

        this.networkMonitor = new ProcessLifecycle().setListener(this.processLifecycleListener).init(this.context);
        this.serviceContainer = new ServiceProxyFactory.Builder(this.context)
                .setBaseUrl(this.appIdProvider.getAppId())
                .setLogPrinter(Logger.verboseLog ? new LogAdapter() : null)
                .build();

        // Registers WarnParamDao with a database helper and a factory that takes records from the
        // WarnEntity pool.
        serviceContainer.create(WarnParamDao.class, new ExtraDbHelper(this.context, infoStore), new SqlRecordDao.DaoFactory() {
            @Override
            public SqlRecordDao create() {
                return WarnEntity.obtain();
            }
        });
        // A second worker thread whose looper is handed to other components through
        // getWorkerLooper.
        HandlerThread extraThread = new HandlerThread("v-extra-work");
        extraThread.setUncaughtExceptionHandler(CrashHandler.getInstance());
        extraThread.start();

        this.extraLooper = extraThread.getLooper();
        this.pageSession = new HttpService(this.context, false);
        this.systemMonitor = new DeviceStateObserver(this.context);

        // With no global config yet, only the network listener is registered; setGlobalConfig
        // registers the rest later.
        observeSystemChanges(globalConfig);


        this.eventStore = new TaskHub();

        // From here on, memory callbacks reach onTrimMemory and onLowMemory.
        this.context.registerComponentCallbacks(this);
        this.initialized = true;


        return true;
    }

    @Override
    public void setGlobalConfig(Config config) {
        if (this.globalConfig != null) {
            this.globalConfig.merge(config);
        } else if (config instanceof GlobalConfig) {
            // A GlobalConfig is rebuilt through its own builder; any other Config goes through the
            // generic Config.Builder.
            this.globalConfig = ((GlobalConfig) config).newBuilder().build();
        } else if (config != null) {
            this.globalConfig = ((Config.Builder) config.newBuilder()).build();
        }

        Iterator<ConfigImpl> it = this.configs.values().iterator();
        while (it.hasNext()) {
            it.next().initialize(this.context, this.globalConfig);
        }
        if (this.configManager != null) {
            this.configManager.initialize(this.context, this.globalConfig);
        }


        if (this.systemMonitor != null) {
            observeSystemChanges(globalConfig);
        }

        if (Logger.verboseLog) {
            Logger.verbose(TAG, "setGlobalConfig: " + config);
        }
    }

    @Override
    public void setAppIdConfig(String appId, Config config) {
        ConfigImpl strategy = this.configs.get(appId);
        if (strategy != null) {
            strategy.setAppConfig(config);
        } else {
            Config pendingConfig = this.pendingConfigs.get(appId);
            if (pendingConfig != null) {
                pendingConfig.merge(config);
            } else if (config instanceof AppIdConfig) {
                pendingConfig = ((AppIdConfig) config).newBuilder().build();
                this.pendingConfigs.put(appId, pendingConfig);
            } else if (config != null) {
                pendingConfig = ((Config.Builder) config.newBuilder()).build();
                this.pendingConfigs.put(appId, pendingConfig);
            }
        }
    }

    @Override
    public void setUserTag2(String appId, String tag) {
        // Passes the tag to the tracker without checking the appId.
        this.configManager.storeValue(appId, tag);
        if (Logger.verboseLog) {
            Logger.debug(TAG, "setUserTag() appId: " + appId);
        }
    }

    @Override
    public void manualReport2(String appId) {

        // Reports only the event types from getEventTypes, which is currently type 102.
        manualReportTypes(appId, getEventTypes(appId));
    }

    private boolean manualReportTypes(String appId, int[] types) {
        // Returns false for an empty or uninitialized appId after sending the matching result;
        // otherwise it returns uploadAll's result.
        if (checkAppIdValid(appId, "manualReport")) {
            return false;
        }
        SparseArray<DataDispatcher> processors = getDataProcessors(types);
        boolean success = uploadAll(processors, appId);
        if (!success) {
            Logger.verbose(TAG, "manualReport(appId, eventTypes) process result is false!");
        }
        return success;
    }

    @Override
    public void addInterceptor(String appId, Interceptor interceptor) {
        // Creates the appId's list on first use. Adding the same interceptor twice stores it
        // twice.
        if (!this.interceptors.containsKey(appId)) {
            this.interceptors.put(appId, new CopyOnWriteArrayList<>());
        }
        if (Logger.verboseLog) {
            Logger.verbose(TAG, "add interceptor:" + interceptor);
        }
        this.interceptors.get(appId).add(interceptor);
    }

    private boolean processEvent(DataDispatcher dataDispatcher, String appId, List<Event> events) {
        // Fails for a null dispatcher, an empty list or an empty appId. Otherwise it resets the
        // appId's traffic stats if they expired, marks that an event was processed so automatic
        // reports can run, and returns the dispatcher's result.
        if (dataDispatcher == null || events == null || events.isEmpty() || TextUtils.isEmpty(appId)) {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "processEvent() failed!! dataDispatcher: " + dataDispatcher + ", events: " + events.size() + ", appId: " + appId);
            }
            return false;
        } else {
            ConfigImpl configImpl = this.configs.get(appId);
            boolean resetSuccess = canUpload(this.trafficStats.get(appId));
            if (resetSuccess && Logger.verboseLog) {
                Logger.debug(TAG, "TrafficStats.reset() of appId: " + appId + ", result: " + resetSuccess);
            }
            this.eventProcessed = true;
            return dataDispatcher.processEvents(appId, this.dataProcessorCallback, events);
        }
    }

    private boolean uploadAll(SparseArray<DataDispatcher> processors, String appId) {
        // Resets expired traffic stats, then asks each dispatcher for a manual report. After the
        // appId check passes it returns true, even with no dispatchers.
        int size = processors.size();
        if (Logger.verboseLog) {
            Logger.verbose(TAG, "upload:" + appId + ", dataProcessor size: " + size);
        }
        if (checkAppIdNotNull(appId, "manualReport")) {
            return false;
        }
        ConfigImpl configImpl = this.configs.get(appId);
        boolean resetSuccess = canUpload(this.trafficStats.get(appId));
        if (resetSuccess && Logger.verboseLog) {
            Logger.debug(TAG, "TrafficStats.reset() of appId: " + appId + ", result: " + resetSuccess);
        }
        for (int i = 0; i < size; i++) {
            DataDispatcher dataDispatcher = processors.valueAt(i);
            if (dataDispatcher != null) {

                dataDispatcher.manualReport(appId, dataProcessorCallback);
            }
        }
        return true;
    }

    private boolean canUpload(RequestExtra handler) {
        // False when the appId has no RequestExtra; otherwise the result of resetIfExpired.
        return handler != null && handler.resetIfExpired();
    }

    private DataDispatcher getDataProcessor2(int eventType) {
        // Type -1 yields null; any other type gets a cached or newly created dispatcher.
        DataDispatcher dataProcessor = null;
        if (eventType != -1) {
            dataProcessor = this.dataProcessors.get(eventType);
            if (dataProcessor == null) {
                dataProcessor = new DataDispatcher(this.context, this, eventType);
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "getDataProcessor() eventType: " + eventType);
                }
                this.dataProcessors.put(eventType, dataProcessor);
            }
        }
        return dataProcessor;
    }

    private SparseArray<DataDispatcher> getDataProcessors(int[] eventTypes) {
        // Types that yield a null dispatcher are left out, so the array may be smaller than the
        // input.
        SparseArray<DataDispatcher> processors = new SparseArray();
        for (int eventType : eventTypes) {
            DataDispatcher dataProcessor = getDataProcessor2(eventType);
            if (dataProcessor != null) {
                processors.put(eventType, dataProcessor);
            }
        }
        return processors;
    }

    private boolean checkContext(Context context, String appId) {
        // Returns true on failure: a null context or application context sends result 104 under
        // the given appId.
        if (context == null || context.getApplicationContext() == null) {
            ReportResult result = ReportResult.obtain().buildWithAction(appId, 104, "init", "context is null!!!");
            result.recordException(true);
            getOrCreateCallback(appId).dispatch(result);
            return true;
        }
        return false;
    }

    private boolean checkInitialized(int what, String action) {
        // Returns true when init has not finished. The result is sent to the "@none@" dispatcher
        // with the message number, and its appId is empty if no provider exists yet.
        if (!this.initialized) {
            String desc = action + " failed!! must call after init()!!!";
            String appId = "";
            if (this.appIdProvider != null) {
                appId = this.appIdProvider.getAppId();
            }
            ReportResult result = ReportResult.obtain().buildWithCode(appId, 103, what, desc);
            getOrCreateCallback("@none@").dispatch(result);
            return true;
        }
        return false;
    }

    @Override
    public void unRegisterCallback(String appId, com.vivo.applog.analytics.Callback callback) {
        if (checkAppIdNotNull(appId, "unRegisterCallback")) {
            return;
        }
        if (callback == null) {
            this.callbacks.remove(appId);
            return;
        }
        CallbackDispatcher callbackDispatcher = this.callbacks.get(appId);
        if (callbackDispatcher != null) {
            callbackDispatcher.removeCallback(callback);
        }
    }

    private void startImmeRetryTask(ConfigImpl configImpl, int retryType) {
        // Acts only for the main appId. If retry is off or its count is 0, the timer stops. TYPE_2
        // restarts a running timer so the new period applies, while TYPE_1 starts it only if it is
        // not running.
        if (Logger.verboseLog) {
            Logger.debug(TAG, "startImmeRetryTask appId: " + configImpl.getAppId() + " retryType: " + retryType);
        }
        if (configImpl.getAppId().equals(this.appIdProvider.getAppId())) {
            if (configImpl.isRetry() && configImpl.getRtyCount() > 0) {
                if (retryType == RetryType.TYPE_2 && isRetryRunning()) {
                    stopRetryTimer();
                    startRetryTimer(configImpl);
                } else if (retryType == RetryType.TYPE_1) {
                    startRetryTimer(configImpl);
                }
            } else {
                stopRetryTimer();
            }
        }
    }

    private void scheduleAutoReport(int priority, boolean onlyWifi, long minimumOffset, String action) {
        // Needs Wi-Fi or any network, as asked. lastRetryTime throttles all triggers together: a
        // battery trigger 2 minutes after a network trigger, with a 3-minute offset, is dropped.
        // The report is then posted as message 7 after a random 0 to 59 seconds.
        boolean networkEnabled = onlyWifi ? NetworkUtils.isWifiConnected() : NetworkUtils.isNetworkAvailable();
        if (networkEnabled) {
            if (lastRetryTime != -1 && SystemClock.elapsedRealtime() - lastRetryTime < minimumOffset) {
                if (Logger.verboseLog) {
                    Logger.debug(TAG, action + ", but time is not due!");
                }
                return;
            }
            lastRetryTime = SystemClock.elapsedRealtime();
            int delaySeconds = new Random().nextInt(60);
            if (Logger.verboseLog) {
                Logger.debug(TAG, action + ", try send data after " + delaySeconds + "s");
            }
            AnalyticsMessage.obtain(7)
                    .setPriority(priority)
                    .sendDelayed(handler, TimeUnit.SECONDS.toMillis(delaySeconds));
        }
    }

    private void startRetryTimer(ConfigImpl configImpl) {
        // A running timer is left as is. Otherwise the failure count restarts at 0 and the period
        // in seconds is at least 5: getRetryTimes 2 gives ticks every 5000 ms.
        if (!isRetryRunning()) {
            retryCount.set(0);
            int timerTime = configImpl.getRetryTimes();
            if (timerTime < 5) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "timeCycle is less then 5s!!!!");
                }
                timerTime = 5;
            }
            retryTimer = new Timer();
            retryTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The tick runs on the Timer's own thread, so it only raises the flag and
                    // posts message 23; the retry itself runs on the handler thread.
                    retryPeriodStarted = true;

                    AnalyticsMessage.obtain(23).send(handler);
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "retry report schedule run...");
                    }
                }
            };
            retryTimer.schedule(retryTimerTask, timerTime * 1000, timerTime * 1000);
            if (Logger.verboseLog) {
                Logger.debug(TAG, "imm failure events retry report timer  started !!!,timeCycle : " + timerTime);
            }
        } else if (Logger.verboseLog) {
            Logger.debug(TAG, "imm failure events retry report timer is running now!!!");
        }
    }


    private boolean isRetryRunning() {
        // True only while both timer and task are set.
        return !(retryTimer == null || retryTimerTask == null);
    }

    private void stopRetryTimer() {

        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        if (retryTimerTask != null) {
            retryTimerTask.cancel();
            retryTimer = null;
        }
        if (Logger.verboseLog) {
            Logger.debug(TAG, "imm events retry report timer stop !!!");
        }
    }

    private void retryFailedEvents() {
        // Stays true unless some dispatcher starts a retry, in which case the timer keeps running.
        boolean hasImmedDefaultImmeReportStg = true;
        // With no network or no configs the method returns without stopping the timer, so the next
        // tick tries again.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "retry upload imme failed events need to retry cancel !!!, Network is unAvailable!!!!");
            }
        } else if (this.configs.isEmpty()) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "upload imme failed events need to retry cancel !!!, mConfigImpls isEmpty!!!!");
            }
        } else {
            for (String appId : this.configs.keySet()) {
                if (TextUtils.isEmpty(appId)) {
                    if (Logger.verboseLog) {
                        Logger.error(TAG, "'retry upload failure !!!,appId is null");
                    }
                } else {
                    ConfigImpl strategy = this.configs.get(appId);
                    boolean skipUpload = strategy.shouldSkipReport();
                    if (skipUpload) {
                        if (Logger.verboseLog) {
                            Logger.error(TAG, "upload imme failed events need to retry cancel !!!, Upload is Disable!!!!");
                        }
                    } else if (!strategy.isRetry()) {
                        if (Logger.verboseLog) {
                            Logger.debug(TAG, "appid = " + appId + "  not open retry report!");
                        }
                    } else {
                        int[] eventTypes = getEventTypes(appId);

                        if (Logger.verboseLog) {
                            Logger.debug(TAG, "appid = " + appId + " open retry report!!!!");
                        }

                        SparseArray<DataDispatcher> dataDispatcherArr = getDataProcessors(eventTypes);

                        if (dataDispatcherArr.size() != 0) {
                            int dispatcherSize = dataDispatcherArr.size();
                            for (int i = 0; i < dispatcherSize; i++) {
                                DataDispatcher dataDispatcher = (DataDispatcher) dataDispatcherArr.valueAt(i);
                                // A dispatcher already running for this appId is skipped; only
                                // idle ones are asked to retry.
                                if (dataDispatcher != null && !dataDispatcher.isRunning(appId)) {
                                    if (Logger.verboseLog) {
                                        Logger.debug(TAG, "upload imme failed events:appid:" + appId);
                                    }
                                    dataDispatcher.retryImmeUpload(appId, this.dataProcessorCallback);
                                    hasImmedDefaultImmeReportStg = false;
                                }
                            }
                        }
                    }
                }
            }
            // When no appId needed a retry, the timer is stopped until resumeSending starts it
            // again.
            if (hasImmedDefaultImmeReportStg) {
                stopRetryTimer();
            }
        }
    }

    /**
     * -1 means no automatic report has been scheduled yet; scheduleAutoReport compares
     * elapsedRealtime against it.
     */
    public volatile long lastRetryTime = -1;

    /**
     * Passed to startImmeRetryTask: TYPE_1 starts the timer if idle, and TYPE_2 restarts it only
     * while it is running.
     */
    public static final class RetryType {

        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;

    }

    /**
     * Priorities carried by messages 7 and 17; manualReportAllAppId2 treats only MODE_2 specially.
     */
    public static final class ReportMode {

        public static final int MODE_0 = 0;
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_3 = 3;

    }

    /**
     * Turns each message number into a call on the outer class, then returns the message to its
     * pool.
     */
    public class DispatcherHandler extends TimedHandler<AnalyticsMessage> {


        public DispatcherHandler(Looper looper) {
            super(looper);
        }

        @Override
        public String getTag() {
            return "DispatcherHandler";
        }

        @Override
        public boolean handleWhat(int what, AnalyticsMessage message) {
            int messageId = what;
            boolean processed;
            // messages above 4 require init() to have completed
            if (messageId > 4 && HandlerFactory.this.checkInitialized(messageId, "handleMessage:" + messageId)) {
                return false;
            }
            String appId;

            processed = true;
            switch (messageId) {
                // Stops every dispatcher; onIdle posts this.
                case 14:
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "app enter background");
                    }
                    for (int i = 0; i < HandlerFactory.this.dataProcessors.size(); i++) {
                        ((DataDispatcher) HandlerFactory.this.dataProcessors.valueAt(i)).stopAll();
                    }
                    break;

                case 1:
                    appId = resolveAppId(message);
                    HandlerFactory.this.registerCallback(appId, message.getCallback());
                    break;

                case 2:
                    HandlerFactory.this.setGlobalConfig(message.getConfig());
                    break;

                case 3:
                    appId = resolveAppId(message);
                    HandlerFactory.this.setAppIdConfig(appId, message.getConfig());
                    break;

                case 4:
                    // The message's package-name field carries the version, and its foreground
                    // flag becomes fromInitFunc.
                    HandlerFactory.this.initWithVersion(message.getContext(), message.getAppKey(), message.getPackageName(), message.isForeground());
                    break;

                case 5:

                    appId = resolveAppId(message);
                    HandlerFactory.this.onEvent2(appId, message.getEvents());
                    break;

                case 6:

                    appId = resolveAppId(message);
                    int limit = message.getLimit();
                    // A limit of -1 reports the default types; any other value is used as the
                    // single event type.
                    if (limit == -1) {
                        HandlerFactory.this.manualReport2(appId);
                    } else {
                        HandlerFactory.this.manualReportTypes(appId, new int[]{limit});
                    }
                    break;

                case 7:
                // Automatic reports from observers or idle run only after some event has been
                // processed.
                case 17:
                    int priority = message.getPriority();
                    if (HandlerFactory.this.eventProcessed) {
                        HandlerFactory.this.manualReportAllAppId2(priority);
                    } else if (Logger.verboseLog) {
                        Logger.debug(TAG, "auto report failed!!! type: " + priority + ", the processedEvent is false.");
                    }
                    break;

                case 8:
                    appId = resolveAppId(message);
                    HandlerFactory.this.setUserTag2(appId, message.getTag());
                    break;

                case 15:
                    appId = resolveAppId(message);
                    com.vivo.applog.analytics.Callback uninitCallback = message.getCallback();
                    HandlerFactory.this.unRegisterCallback(appId, uninitCallback);
                    break;

                case 16:
                    appId = resolveAppId(message);
                    HandlerFactory.this.flushData(appId);
                    break;

                case 22:
                    // Low-memory handling releases the task hub's resources and empties every
                    // object pool.
                    HandlerFactory.this.eventStore.releaseAll();
                    AnalyticsMessage.clearPool();
                    ReportResult.clearPool();
                    EventEntity.clearPool();
                    WarnEntity.clearPool();
                    EventSegment.clearPool();
                    EventChain.clearPool();
                    break;

                case 18:

                    appId = resolveAppId(message);
                    Interceptor interceptor = message.getInterceptor();
                    HandlerFactory.this.addInterceptor(appId, interceptor);
                    break;

                case 19:

                    appId = resolveAppId(message);
                    Interceptor interceptor2 = message.getInterceptor();
                    HandlerFactory.this.removeInterceptor(appId, interceptor2);
                    break;

                case 21:
                    // Sizes the worker count and each pool from the trim level carried in the
                    // flags.
                    int level = message.getFlags();
                    HandlerFactory.this.eventStore.setWorkerCount(level);
                    AnalyticsMessage.prefill(level);
                    ReportResult.initPool(level);
                    EventEntity.recycleById(level);
                    WarnEntity.setPoolCapacity(level);
                    EventSegment.trimPool(level);
                    EventChain.trimPool(level);
                    break;
                case 23:
                    // Posted by each retry timer tick.
                    HandlerFactory.this.retryFailedEvents();
                    break;

                default:
                    // Unknown numbers return false but still recycle the message below.
                    processed = false;
                    break;
            }
            if (message != null) {
                // The message is recycled after each handled case, so no case may keep it for
                // later.
                message.recycle();
            }
            return processed;
        }

        private String resolveAppId(AnalyticsMessage message) {
            // Replaces "@none@" with the provider's appId; before a provider exists, "@none@" is
            // returned unchanged.
            String appId = message.getAppKey();
            if ("@none@".equals(appId) && HandlerFactory.this.appIdProvider != null) {
                appId = HandlerFactory.this.appIdProvider.getAppId();
            }
            return appId;
        }
    }

    public class ProcessMode {

        public static final int MODE_0 = 0;
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;

        public ProcessMode() {

        }
    }

}
