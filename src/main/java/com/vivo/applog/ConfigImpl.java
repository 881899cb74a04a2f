package com.vivo.applog;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.applog.analytics.config.AppIdConfig;
import com.vivo.applog.analytics.config.Config;
import com.vivo.applog.analytics.core.event.Event;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ConfigBase.Name("vivo-data-config")
public final class ConfigImpl extends ConfigBase implements Initializer {
    /**
     * Three-state values shared by imdMerge and appConfig.isImdMergeReportEnable(): 0 off, 1 on,
     * and 2 auto, which means "defer to the other side" in isImdMergeReportEnable.
     */
    public static final int MERGE_AUTO = 2;
    public static final int MERGE_OFF = 0;
    public static final int MERGE_ON = 1;
    public static final String TAG = "ConfigImpl";

    @ConfigBase.Key("events")
    public String eventConfigJson;

    @ConfigBase.Key("param-forbid")
    public String paramForbidJson;

    @ConfigBase.Key("rtyCount")
    public int rtyCount = 10;

    @ConfigBase.Key("rtyTimes")
    public int retryTimes;
    /**
     * Not a ConfigBase.Key field, so load() does not touch it; the constructor assigns it only
     * after load(true) has run.
     */
    public String appId = "";

    @ConfigBase.Key("forbid")
    public boolean forbid = false;

    @ConfigBase.Key("imdMerge")
    public int imdMerge = 2;

    @ConfigBase.Key("delay")
    public long delay = 180L;

    @ConfigBase.Key("upSize")
    public int upSize = 100;

    @ConfigBase.Key("maxSize")
    public int maxSize = 3000;

    @ConfigBase.Key("netType")
    public int netType = 0;

    @ConfigBase.Key("delayNetType")
    public int delayNetType = 0;

    @ConfigBase.Key("retry")
    public int retry;

    @ConfigBase.Key("singleImdUrl")
    public String singleImdUrl = "";

    @ConfigBase.Key("singleDelayUrl")
    public String singleDelayUrl = "";

    @ConfigBase.Key("traceImdUrl")
    public String traceImdUrl = "";

    @ConfigBase.Key("traceDelayUrl")
    public String traceDelayUrl = "";
    /**
     * Not key-annotated and only ever "" in this class; getReportUrl passes it to
     * urlProvider.getConfigUrl.
     */
    public String imdUrlCache = "";
    public String delayUrlCache = "";

    /**
     * Zero means never updated: shouldRefresh and isForceRefresh then report expired, and
     * getNetType and the single-URL getters read appConfig instead of the local fields.
     */
    @ConfigBase.Key("last-update-time")
    public long lastUpdateTime = 0;

    @ConfigBase.Key(group = 1, value = "last-push-update-time")
    public long lastPushUpdateTime = 0;

    /**
     * refresh, pushRefresh and forceTime are in minutes; their getters convert them to
     * milliseconds and replace anything under 60 minutes with the default.
     */
    @ConfigBase.Key("refresh")
    public long refresh = TimeConstants.ONE_DAY_MINUTES;

    @ConfigBase.Key("push-refresh")
    public long pushRefresh = TimeConstants.ONE_HOUR_MINUTES;

    @ConfigBase.Key("force-time")
    public long forceTime = TimeConstants.FIVE_DAYS_MINUTES;

    @ConfigBase.Key("push-forbid")
    public boolean pushForbid = true;

    @ConfigBase.Key("vid")
    public long vid = 0;

    /**
     * The four limits are disabled at any value <= 0 (default -1). Flow limits are in bytes,
     * because their setters convert from megabytes.
     */
    @ConfigBase.Key("immediate-limit-count")
    public int immediateLimitCount = -1;

    @ConfigBase.Key("immediate-limit-flow")
    public long immediateLimitFlow = -1;

    @ConfigBase.Key("delay-limit-count")
    public int delayLimitCount = -1;

    @ConfigBase.Key("delay-limit-flow")
    public long delayLimitFlow = -1;

    /**
     * splCache memoises isSplEnabled as -1 (not computed), 0 or 1; setSpl resets it so the new spl
     * takes effect.
     */
    @ConfigBase.Key("spl")
    public int spl = -1;

    @ConfigBase.Key("session-tickets")
    public boolean sessionTickets = true;
    /**
     * Kept in milliseconds, unlike the minute-based fields; getSessionTimeMillis replaces values
     * under three days.
     */
    public long sessionTime = TimeConstants.FIFTEEN_DAYS_MILLIS;
    /**
     * Volatile so that a timestamp written by setPersistentTime is seen by isPersistentValid on
     * other threads.
     */
    public volatile long persistentTime = 0;
    public Config configOverride;
    public Config appConfig;
    public Map<String, EventConfig> eventConfigs;
    public final AppInfoProvider eventConfigRegistry;
    public final AppContext identifierStore;
    /**
     * Bits listed in param-forbid; getIdentifiers clears them from whatever the identifier source
     * yields.
     */
    public int identifiersMask;
    public final UrlManager urlProvider;
    public int splCache;

    /**
     * The order of steps matters: eventConfigRegistry must be set before parseIdentifiers reads
     * its counts, and load(true) must run before eventConfigJson and paramForbidJson are parsed,
     * so the parse sees the loaded values.
     */
    public ConfigImpl(Context context, String str, UrlManager urlManager, Config config, ClientInfo clientInfo, AppInfoProvider appInfoProvider, AppContext appContext) {
        super(context, "", str);
        this.identifiersMask = 0;
        this.splCache = -1;
        this.eventConfigRegistry = appInfoProvider;
        load(true);
        this.appId = str;
        this.urlProvider = urlManager;
        this.eventConfigs = parseEventConfigs(this.eventConfigJson, false);
        this.identifiersMask = parseIdentifiers(this.paramForbidJson);
        this.configOverride = config;
        this.identifierStore = appContext;
    }

    public boolean hasIdentifiers() {
        if (this.appConfig != null) {
            return isOverseas() ? this.appConfig.hasOverseaIdentifiers() : this.appConfig.hasIdentifiers();
        }
        return false;
    }

    public String getReportUrl() {
        return this.urlProvider.getConfigUrl(this.imdUrlCache);
    }

    public String getAppId() {
        return this.appId;
    }

    public String getCustomPackageName() {
        Config config = this.appConfig;
        return config != null ? config.getCustomPackageName() : "";
    }

    public int getIdentifiersMask() {
        return this.identifiersMask;
    }

    /**
     * Splits on commas and ORs together the registry's int for every token it knows, e.g. "a,b"
     * with a->1 and b->4 gives 5. Unknown tokens are ignored, and duplicates are harmless because
     * of the OR. Tokens are not trimmed, so " b" would not match b. An empty or null input gives
     * 0.
     */
    private int parseIdentifiers(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        String[] strArrSplit = str.split(",");
        int iIntValue = 0;
        Map<String, Integer> counts = this.eventConfigRegistry.getCounts();
        for (String str2 : strArrSplit) {
            if (counts.containsKey(str2) && counts.get(str2) != null) {
                iIntValue |= counts.get(str2).intValue();
            }
        }
        return iIntValue;
    }

    public long getVid() {
        return this.vid;
    }

    /**
     * Both Configs must allow it; a null Config counts as allowing, so with neither set the result
     * is true.
     */
    public boolean isDefaultIdentifiersEnable() {
        Config config = this.configOverride;
        if (config != null && !config.isDefaultIdentifiersEnable()) {
            return false;
        }
        Config config2 = this.appConfig;
        return config2 == null || config2.isDefaultIdentifiersEnable();
    }

    /**
     * Overseas identifiers always lose bits 16 and 32 before the param-forbid mask is applied,
     * e.g. oversea value 63 with identifiersMask 1 gives 63 & ~48 & ~1 = 14. With no appConfig the
     * result is 0.
     */
    public int getIdentifiers() {
        Config config = this.appConfig;
        int identifiers = config != null ? isOverseas() ? (config.getOverseaIdentifiers() & (-17)) & (-33) : this.appConfig.getIdentifiers() : 0;
        return identifiers & (~this.identifiersMask);
    }

    @Deprecated
    public int getLegacyIdentifiers() {
        return this.identifierStore.getIntConfig(this.appId);
    }

    public ConfigImpl setRefresh(int refresh) {
        this.refresh = refresh;
        return this;
    }

    public ConfigImpl setPushRefresh(int pushRefresh) {
        this.pushRefresh = pushRefresh;
        return this;
    }

    public ConfigImpl setForceTime(int forceTime) {
        this.forceTime = forceTime;
        return this;
    }

    /**
     * A refresh of 30 minutes is below one hour, so TimeConstants.ONE_DAY_MINUTES is used instead;
     * 120 minutes gives 7,200,000 ms.
     */
    public long getRefreshMillis() {
        long j = this.refresh;
        if (j < TimeUnit.HOURS.toMinutes(1L)) {
            j = TimeConstants.ONE_DAY_MINUTES;
        }
        return TimeUnit.MINUTES.toMillis(j);
    }

    public long getPushRefreshMillis() {
        long j = this.pushRefresh;
        if (j < TimeUnit.HOURS.toMinutes(1L)) {
            j = TimeConstants.ONE_HOUR_MINUTES;
        }
        return TimeUnit.MINUTES.toMillis(j);
    }

    public long getForceTimeMillis() {
        long j = this.forceTime;
        if (j < TimeUnit.HOURS.toMinutes(1L)) {
            j = TimeConstants.FIVE_DAYS_MINUTES;
        }
        return TimeUnit.MINUTES.toMillis(j);
    }

    /**
     * If the local mode is auto (2), the app Config decides. If the app Config is auto, the local
     * mode decides. Otherwise both must be on (1). Without an appConfig only a local 1 enables it,
     * so auto counts as off.
     */
    public boolean isImdMergeReportEnable() {
        Config config = this.appConfig;
        if (config == null) {
            return this.imdMerge == 1;
        }
        int iIsImdMergeReportEnable = config.isImdMergeReportEnable();
        int i = this.imdMerge;
        if (i == 2) {
            return iIsImdMergeReportEnable == 1;
        }
        if (iIsImdMergeReportEnable == 2) {
            return i == 1;
        }
        return i == 1 && iIsImdMergeReportEnable == 1;
    }

    public ConfigImpl setImdMerge(int imdMerge) {
        this.imdMerge = imdMerge;
        return this;
    }

    /**
     * Any value other than 0 or 1 is treated as 1.
     */
    public int getDelayNetType() {
        int i = this.delayNetType;
        if (i != 0 && i != 1) {
            return 1;
        }
        return this.delayNetType;
    }

    public ConfigImpl setDelayNetType(int delayNetType) {
        this.delayNetType = delayNetType;
        return this;
    }

    /**
     * Either Config being true is enough; a null Config counts as false.
     */
    public boolean isSharedReport() {
        Config config = this.configOverride;
        if (config != null && config.isSharedReport()) {
            return true;
        }
        Config config2 = this.appConfig;
        return config2 != null && config2.isSharedReport();
    }

    /**
     * shouldRefresh and isForceRefresh measure the same lastUpdateTime against different
     * intervals, so with default settings a force refresh becomes due later than a normal refresh
     * only if forceTime exceeds refresh.
     */
    public boolean shouldRefresh() {
        return isTimeExpired(this.lastUpdateTime, getRefreshMillis(), "request api config of refresh");
    }

    public boolean isForceRefresh() {
        return isTimeExpired(this.lastUpdateTime, getForceTimeMillis(), "request api config of force time");
    }

    public boolean shouldRequestContentProvider() {
        return isTimeExpired(this.lastPushUpdateTime, getPushRefreshMillis(), "request contentProvider");
    }

    public boolean isPushForbid() {
        return this.pushForbid;
    }

    /**
     * Enabled if either Config enables it.
     */
    public boolean isIdTransformEnabled() {
        Config config = this.configOverride;
        if (config != null && config.getIdTransformEnable()) {
            return true;
        }
        Config config2 = this.appConfig;
        return config2 != null && config2.getIdTransformEnable();
    }

    public boolean isForbid() {
        return this.forbid;
    }

    public boolean hasImmediateLimit() {
        return this.immediateLimitCount > 0 || this.immediateLimitFlow > 0;
    }

    /**
     * A count or flow limit counts only when set above zero, and reaching either one is enough,
     * e.g. a count limit of 50 with count 50 returns true whatever the flow is.
     */
    public boolean isImmediateLimitReached(int count, long flow) {
        return (this.immediateLimitCount > 0 && count >= this.immediateLimitCount) || (this.immediateLimitFlow > 0 && flow >= this.immediateLimitFlow);
    }

    public ConfigImpl setImmediateLimitCount(int immediateLimitCount) {
        this.immediateLimitCount = immediateLimitCount;
        return this;
    }

    /**
     * Converts megabytes to bytes, e.g. 5 gives 5,242,880. Zero or a negative value stores -1,
     * which disables the flow limit.
     */
    public ConfigImpl setImmediateLimitFlow(int megabytes) {
        this.immediateLimitFlow = megabytes > 0 ? megabytes * 1024 * 1024L : -1L;
        return this;
    }

    public boolean hasDelayLimit() {
        return this.delayLimitCount > 0 || this.delayLimitFlow > 0;
    }

    public ConfigImpl setDelayLimitCount(int delayLimitCount) {
        this.delayLimitCount = delayLimitCount;
        return this;
    }

    public ConfigImpl setDelayLimitFlow(int megabytes) {
        this.delayLimitFlow = megabytes > 0 ? megabytes * 1024 * 1024L : -1L;
        return this;
    }

    public boolean isDelayLimitReached(int count, long flow) {
        return (this.delayLimitCount > 0 && count >= this.delayLimitCount) || (this.delayLimitFlow > 0 && flow >= this.delayLimitFlow);
    }

    /**
     * With no usable cached network this always reports limited. Otherwise only a non-Wi-Fi type
     * is limited, and only when netType is 1.
     */
    public boolean isImmediateNetworkLimited(int networkType) {
        if (!NetworkUtils.isNetworkAvailable()) {
            return true;
        }
        return networkType != NetworkUtils.NETWORK_WIFI && this.netType == 1;
    }

    /**
     * Like isImmediateNetworkLimited, but delayNetType == 1 also restricts delayed reports to
     * Wi-Fi.
     */
    public boolean isDelayNetworkLimited(int networkType) {
        if (!NetworkUtils.isNetworkAvailable()) {
            return true;
        }
        return networkType != NetworkUtils.NETWORK_WIFI && (this.delayNetType == 1 || this.netType == 1);
    }

    /**
     * Replaces the override Config given to the constructor; appConfig is left as it is.
     */
    @Override // com.vivo.applog.Initializer
    public void initialize(Context context, Config config) {
        this.configOverride = config;
    }

    public boolean isRetry() {
        return this.retry == 1;
    }

    public boolean isEncryptEnable() {
        Config config = this.appConfig;
        if (config != null) {
            return config.isEncryptEnable();
        }
        return false;
    }

    /**
     * A present appConfig wins and its delay, in seconds, is used without range checks. Otherwise
     * the local delay is used, with a negative value becoming 180, giving 180,000 ms.
     */
    public long getDelayMillis() {
        Config config = this.appConfig;
        if (config != null) {
            return TimeUnit.SECONDS.toMillis(config.getDelay());
        }
        long delay = this.delay;
        if (delay < 0) {
            delay = 180;
        }
        return TimeUnit.SECONDS.toMillis(delay);
    }

    public boolean isOverseas() {
        return BitPacker.isOversea();
    }

    /**
     * Both Configs must allow it, and a null Config counts as allowing.
     */
    public boolean isNetworkChangeReportEnabled() {
        Config config = this.configOverride;
        if (config != null && !config.isReportEnableWhenNetWorkChange()) {
            return false;
        }
        Config config2 = this.appConfig;
        return config2 != null ? config2.isReportEnableWhenNetWorkChange() : true;
    }

    /**
     * Only configOverride can cause a skip, and it is checked step by step: reporting disabled,
     * then the screen-off rule tied to DeviceStateUtils.isPowerSaveFlag(), then save-power mode,
     * then a battery level at or below the override's threshold. With no override this never
     * skips.
     */
    public boolean shouldSkipReport() {
        Config config = this.configOverride;
        if (config != null) {
            if (!config.isReportEnable()) {
                return true;
            }
            if (!this.configOverride.isReportEnableWhenScreenOff() && !DeviceStateUtils.isPowerSaveFlag()) {
                return true;
            }
            if (!this.configOverride.isReportEnableWhenSavePower() && DeviceStateUtils.isSavePowerMode(this.context)) {
                return true;
            }
            if (!this.configOverride.isReportEnableWhenLowPower() && DeviceStateUtils.getBatteryLevel() <= this.configOverride.getLowPowerThreshold()) {
                return true;
            }
        }
        return false;
    }

    public ConfigImpl setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public ConfigImpl setUpSize(int upSize) {
        this.upSize = upSize;
        return this;
    }

    public ConfigImpl setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /**
     * Values outside 1..100 give 100, e.g. 0 or 250 gives 100.
     */
    public int getUpSize() {
        int i = this.upSize;
        return (i <= 0 || i > 100) ? 100 : i;
    }

    /**
     * Values outside 1000..10000 give 3000, e.g. 500 gives 3000 and 5000 stays 5000.
     */
    public int getMaxSize() {
        int i = this.maxSize;
        return (i < 1000 || i > 10000) ? 3000 : i;
    }

    /**
     * Anything shorter than three days is replaced with TimeConstants.FIFTEEN_DAYS_MILLIS.
     */
    public long getSessionTimeMillis() {
        long millis = TimeUnit.DAYS.toMillis(3L);
        long millis2 = this.sessionTime;
        return millis2 < millis ? TimeConstants.FIFTEEN_DAYS_MILLIS : millis2;
    }

    public ConfigImpl setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
        return this;
    }

    /**
     * Returns null for a null id or an empty map, and also when the id has no entry.
     */
    public EventConfig getEventConfig(String str) {
        if (str != null) {
            Map<String, EventConfig> map = this.eventConfigs;
            if (map != null && !map.isEmpty()) {
                EventConfig eventConfig = this.eventConfigs.get(str);
                if (this.eventConfigs != null) {
                    return eventConfig;
                }
                if (Logger.verboseLog) {
                    Logger.debug("VivoData.ConfigImpl", "Event Config Maps is Empty!!!,Event Id :" + str);
                    return null;
                }
                return null;
            }
        }
        if (Logger.verboseLog) {
            Logger.error("VivoData.ConfigImpl", "getEventConfig failure !!!,Event Config Maps is Empty");
            return null;
        }
        return null;
    }

    public int getRtyCount() {
        return this.rtyCount;
    }

    public ConfigImpl setRtyCount(int rtyCount) {
        this.rtyCount = rtyCount;
        return this;
    }

    /**
     * A timestamp of zero or less counts as expired. The absolute difference is used, so a clock
     * set backwards also counts as elapsed time. The result is true once the gap reaches the
     * interval, e.g. last 1,000 ms, now 3,601,000 ms and an interval of 3,600,000 gives true.
     */
    private boolean isTimeExpired(long j, long j2, String str) {
        if (j <= 0) {
            if (!Logger.verboseLog) {
                return true;
            }
            Logger.debug(TAG, "compareTime: " + str + " compare time, update time <= 0!!!");
            return true;
        }
        long jCurrentTimeMillis = System.currentTimeMillis();
        long jAbs = Math.abs(jCurrentTimeMillis - j);
        if (Logger.verboseLog) {
            String strFormatTime = TimeUtils.formatTime(j);
            Logger.info(TAG, "compare time of " + str + ", difference: " + (jAbs / 1000) + "s, last time: " + strFormatTime + ", current: " + TimeUtils.formatTime(jCurrentTimeMillis));
        }
        return jAbs >= j2;
    }

    public int getRetryTimes() {
        return this.retryTimes;
    }

    private void applyRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Once lastUpdateTime is set, the local netType rules, normalised to 0 or 1. Before that, 1
     * (Wi-Fi only) applies if either Config asks for Wi-Fi-only reporting, and otherwise 0.
     */
    public int getNetType() {
        if (this.lastUpdateTime > 0) {
            int i = this.netType;
            return (i == 0 || i == 1) ? this.netType : 1;
        }
        Config config = this.appConfig;
        if (config != null && config.isOnlyWifiReport()) {
            return 1;
        }
        Config config2 = this.configOverride;
        return (config2 == null || !config2.isOnlyWifiReport()) ? 0 : 1;
    }

    public ConfigImpl setNetType(int netType) {
        this.netType = netType;
        return this;
    }

    /**
     * Keeps the raw JSON and the parsed map in step; true asks the parser to log each entry.
     */
    public ConfigImpl setEventConfigs(String str) {
        this.eventConfigJson = str;
        this.eventConfigs = parseEventConfigs(str, true);
        return this;
    }

    public ConfigImpl setVid(long vid) {
        this.vid = vid;
        return this;
    }

    /**
     * The first non-null Config is rebuilt through its builder into a new appConfig, with
     * AppIdConfig using its own builder type. Any later call merges into the existing appConfig
     * instead of replacing it.
     */
    public ConfigImpl setAppConfig(Config config) {
        if (this.appConfig != null) {
            this.appConfig.merge(config);
        } else if (config instanceof AppIdConfig) {
            this.appConfig = ((AppIdConfig) config).newBuilder().build();
        } else if (config != null) {
            this.appConfig = ((Config.Builder) config.newBuilder()).build();
        }
        if (Logger.verboseLog && config != null) {
            Logger.debug(TAG, "setAppIdConfig() appId: " + this.appId + ", result: " + this.appConfig);
        }
        return this;
    }

    /**
     * After lastUpdateTime is set, the local URL is used, or the provider's post URL when it is
     * empty. Before that, appConfig's URL for the current device type is used if non-empty, and
     * the provider's post URL otherwise.
     */
    public String getSingleImdUrl() {
        if (this.lastUpdateTime > 0) {
            return !TextUtils.isEmpty(this.singleImdUrl) ? this.singleImdUrl : this.urlProvider.getPostUrl("");
        }
        Config config = this.appConfig;
        if (config != null && !TextUtils.isEmpty(config.getSingleImdUrl(ChannelUtils.getDeviceType2()))) {
            return this.appConfig.getSingleImdUrl(ChannelUtils.getDeviceType2());
        }
        return this.urlProvider.getPostUrl("");
    }

    public ConfigImpl setSingleImdUrl(String str) {
        this.singleImdUrl = str;
        return this;
    }

    /**
     * The same precedence as getSingleImdUrl, with the provider's delay URL as the fallback.
     */
    public String getSingleDelayUrl() {
        if (this.lastUpdateTime > 0) {
            return !TextUtils.isEmpty(this.singleDelayUrl) ? this.singleDelayUrl : this.urlProvider.getDelayUrl("");
        }
        Config config = this.appConfig;
        if (config != null && !TextUtils.isEmpty(config.getSingleDelayUrl(ChannelUtils.getDeviceType2()))) {
            return this.appConfig.getSingleDelayUrl(ChannelUtils.getDeviceType2());
        }
        return this.urlProvider.getDelayUrl("");
    }

    public ConfigImpl setSingleDelayUrl(String str) {
        this.singleDelayUrl = str;
        return this;
    }

    /**
     * The local flag and both Configs must all allow it; a null Config counts as allowing.
     */
    public boolean isSessionTicketsEnabled() {
        if (!this.sessionTickets) {
            return false;
        }
        Config config = this.configOverride;
        if (config != null && !config.isUseSessionTickets()) {
            return false;
        }
        Config config2 = this.appConfig;
        return config2 == null || config2.isUseSessionTickets();
    }

    public ConfigImpl setSessionTickets(boolean sessionTickets) {
        this.sessionTickets = sessionTickets;
        return this;
    }

    public ConfigImpl setForbid(boolean forbid) {
        this.forbid = forbid;
        return this;
    }

    public ConfigImpl setPushForbid(boolean pushForbid) {
        this.pushForbid = pushForbid;
        return this;
    }

    public ConfigImpl setSpl(int spl) {
        this.spl = spl;
        this.splCache = -1;
        return this;
    }

    public ConfigImpl setPushUpdateTime(long lastPushUpdateTime) {
        this.lastPushUpdateTime = lastPushUpdateTime;
        return this;
    }

    /**
     * Recomputes identifiersMask immediately, so getIdentifiers reflects the new list.
     */
    public ConfigImpl setParamForbid(String str) {
        this.paramForbidJson = str;
        this.identifiersMask = parseIdentifiers(str);
        return this;
    }

    public ConfigImpl setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    public ConfigImpl setRetryTimes(int retryTimes) {
        applyRetryTimes(retryTimes);
        return this;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public ConfigImpl setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        return this;
    }

    /**
     * Computed once from the legacy identifiers and spl, then cached. When the legacy identifiers
     * are 0 nothing is cached, so the call returns false and is tried again next time. A missing
     * registry entry is sampled with an empty value.
     */
    public boolean isSplEnabled() {
        if (this.splCache < 0) {
            int legacyIdentifiers = getLegacyIdentifiers();
            if (legacyIdentifiers != 0) {
                Map.Entry<String, String> entry = this.eventConfigRegistry.getEntry(legacyIdentifiers, isOverseas());
                String value = entry != null ? entry.getValue() : "";
                if (SampleUtil.shouldSample(this.spl, value)) {
                    this.splCache = 1;
                } else {
                    this.splCache = 0;
                }
            }
        }
        return this.splCache == 1;
    }

    /**
     * With true, valid only within one hour of setPersistentTime(true); a zero time counts as
     * expired, so the result is false. With false, it only checks that a time was set.
     */
    public boolean isPersistentValid(boolean z) {
        if (z) {
            return !isTimeExpired(this.persistentTime, TimeConstants.ONE_HOUR_MILLIS, "config of persistent");
        }
        return this.persistentTime > 0;
    }

    public ConfigImpl setPersistentTime(boolean persistent) {
        this.persistentTime = persistent ? System.currentTimeMillis() : 0L;
        return this;
    }

    /**
     * Expects a JSON array of objects with eventName, net, up, forbid, fl and rty, defaulting to
     * "", -1, -1, false, false and 0. Entries are keyed by event name, so a later duplicate
     * replaces an earlier one. On JSONException the entries already added are kept, and an
     * unparsable array yields an empty map. The result is never null, and z only turns on
     * per-entry logging.
     */
    private Map<String, EventConfig> parseEventConfigs(String str, boolean z) {
        HashMap<String, EventConfig> map = new HashMap<>();
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray jSONArray = new JSONArray(str);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObjectOptJSONObject = jSONArray.optJSONObject(i);
                    EventConfig eventConfigBuild = new EventConfig.Builder().setEventName(JsonUtils.optString(jSONObjectOptJSONObject, "eventName", "")).setNetLimitType(JsonUtils.optInt(jSONObjectOptJSONObject, "net", -1)).setReportType(JsonUtils.optInt(jSONObjectOptJSONObject, "up", -1)).setForbid(JsonUtils.optBoolean(jSONObjectOptJSONObject, "forbid", false)).setFlowLimitWhite(JsonUtils.optBoolean(jSONObjectOptJSONObject, "fl", false)).setRetrySwitch(JsonUtils.optInt(jSONObjectOptJSONObject, "rty", 0)).build();
                    map.put(eventConfigBuild.getEventName(), eventConfigBuild);
                    if (z && Logger.verboseLog) {
                        Logger.info(TAG, "getConfigOfEvent: " + eventConfigBuild.toString());
                    }
                }
            } catch (JSONException e) {
                if (Logger.verboseLog) {
                    Logger.error(TAG, "parseEventConfig()", e);
                }
            }
        }
        return map;
    }

    /**
     * Attaches the matching rule to the event through EventTags and returns whether one existed.
     * eventConfigs is assigned from parseEventConfigs, which always returns a map.
     */
    public boolean addEventConfig(Event event) {
        EventConfig eventConfig = this.eventConfigs.get(event.getEventName());
        if (eventConfig == null) {
            return false;
        }
        EventTags.setEventConfig(event, eventConfig);
        if (Logger.verboseLog) {
            Logger.info(TAG, "addEventConfig() eventName: " + event.getEventName() + ", config: " + eventConfig);
        }
        return true;
    }
}
