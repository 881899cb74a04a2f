/*
 * Gathers app, SDK, OS, device and identifier parameters into string maps, and through ParamWriter
 * into JSON, skipping empty values. The constructor builds a ParamStore whose ParamEntry objects
 * are mostly filled once from the context and platform, a DeviceIdentifierManager that supplies
 * identifier values and interception decisions, and a ParamWriter that the map-building methods
 * reach through getStorage. Getters hand out the store's live entries, so setValue by any caller,
 * removeKey, clearKey, or the refresh of the oaid and vaid values in getSecondaryEntry and
 * getPrimaryEntry changes what later calls see. getEntries, getExtras and getAllEntries copy
 * entries into new HashMaps, while two concurrent string caches hold ad-hoc key/value pairs.
 */
package com.vivo.applog;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.applog.analytics.config.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的数据适配器
 */
public final class ExtParamsProvider implements AppInfoProvider {
    public static final String TAG = "ParamsExtImpl";

    public final Context context;
    public final ParamStore paramStore;
    /**
     * Replaced by initialize, but the DeviceIdentifierManager keeps the Config given to the
     * constructor, so only getConfig and its callers see a newer one.
     */
    public Config config;
    /**
     * Set to a ParamWriter in the constructor and returned by getStorage, so replacing it changes
     * how getEntries, getExtras and getAllEntries write their maps.
     */
    public ParamsBuilder paramWriter = null;
    public final AppContext extras;
    public final DeviceIdentifierManager identifierFilter;

    /**
     * The ParamStore is built here, eagerly reading package name, version, installer, screen size
     * and clock values from context, so context must be usable at construction time.
     */
    public ExtParamsProvider(Context context, Config config, ClientInfo clientInfo, AppContext requestInfo, int sdkFeatureCodes) {
        this.context = context;
        this.config = config;
        identifierFilter = new DeviceIdentifierManager(context, config, clientInfo, sdkFeatureCodes);
        paramStore = new ParamStore(context);
        paramWriter = new ParamWriter();
        extras = requestInfo;
    }

    @Override
    public void initialize(Context context, Config config) {
        this.config = config;
    }

    @Override
    public boolean containsEntry(String key, String value) {
        return paramStore.putCachedParam(key, value);
    }

    @Override
    public boolean storeValue(String key, String value) {
        return paramStore.putCachedExtra(key, value);
    }

    @Override
    public String getValue2(String key) {
        return paramStore.getCachedExtra(key);
    }

    @Override
    public void removeKey(String key) {
        ParamStore.getSrcId(paramStore).setValue(key);
    }

    @Override
    public void clearKey(String key) {
        ParamStore.getIm(paramStore).setValue(key);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Map.Entry<String, String> getSecondaryEntry() {
        Map.Entry<String, String> oaid = ParamStore.getOaid(paramStore);
        oaid.setValue(identifierFilter.getVersion());
        return oaid;
    }

    @Override
    public Map.Entry<String, String> getPrimaryEntry() {
        Map.Entry<String, String> vaid = ParamStore.getVaid(paramStore);
        vaid.setValue(identifierFilter.getToken());
        return vaid;
    }

    @Override
    public Map.Entry<String, String> getRegionEntry() {
        return ParamStore.getAppPackage(paramStore);
    }

    @Override
    public Map.Entry<String, String> getVersionEntry() {
        return ParamStore.getAppVersionCode(paramStore);
    }

    @Override
    public Map.Entry<String, String> getAppEntry() {
        return ParamStore.getAppVersionName(paramStore);
    }

    @Override
    public Map.Entry<String, String> getTimeEntry() {
        return ParamStore.getElapsedTime(paramStore);
    }

    @Override
    public Map.Entry<String, String> getNetworkEntry() {
        return ParamStore.getSdkVersionCode(paramStore);
    }

    @Override
    public Map.Entry<String, String> getChannelEntry() {
        return ParamStore.getSdkVersionName(paramStore);
    }

    @Override
    public Map.Entry<String, String> getSdkEntry() {
        return ParamStore.getInstallReferrer(paramStore);
    }

    @Override
    public Map.Entry<String, String> getUserEntry() {
        return ParamStore.getIm(paramStore);
    }

    @Override
    public Map.Entry<String, String> getModelEntry() {
        return ParamStore.getSrcId(paramStore);
    }

    @Override
    public Map.Entry<String, String> getOsEntry() {
        return ParamStore.getDebug(paramStore);
    }

    @Override
    public long getSessionTime() {
        return ParamStore.getInitTime(paramStore);
    }

    @Override
    public Map.Entry<String, String> getEntry(int identifiers, boolean isSinglePreference) {
        int ids = identifierFilter.getIdentifierFlag(identifiers, isSinglePreference);
        if (ids != 0) {
            Map<String, String> identifierParam = getEntries(ids, false, false);
            if (identifierParam.size() > 0) {
                return identifierParam.entrySet().iterator().next();
            }
        }
        return null;
    }

    @Override
    public Map.Entry<String, String> getLanguageEntry() {
        return ParamStore.getResolution(paramStore);
    }

    @Override
    public Map.Entry<String, String> getPackageEntry() {
        return ParamStore.getOsVersion(paramStore);
    }

    @Override
    public Map.Entry<String, String> getScreenEntry() {
        return ParamStore.getDeviceModel(paramStore);
    }

    @Override
    public Map.Entry<String, String> getDeviceEntry() {
        return ParamStore.getProduct(paramStore);
    }

    @Override
    public Map.Entry<String, String> getAdEntry() {
        return ParamStore.getOsApi(paramStore);
    }

    @Override
    public ParamsBuilder getStorage() {
        return paramWriter;
    }

    @Override
    public Map.Entry<String, String> getBrandEntry() {
        return ParamStore.getOsName(paramStore);
    }

    @Override
    public Map<String, String> getEntries(int identifiers, boolean filter, boolean onlyDefaultIds) {
        Map<String, String> params = new HashMap<>(8);
        ParamsBuilder storage = getStorage();

        if (isFlagSet(identifiers, 16)) {
            storage.putEntry(params, getSecondaryEntry());
        }
        if (isFlagSet(identifiers, 32)) {
            storage.putEntry(params, getPrimaryEntry());
        }
        // The map holds identifier values, so it is logged only when sensitive logging is switched
        // on.
        if (Logger.sensitiveLogEnabled) {
            Logger.info(TAG, "getIdentifierParams: " + identifiers + ", result: " + params);
        }
        return params;
    }

    @Override
    public Map<String, String> getExtras() {
        Map<String, String> params = new HashMap<>(32);
        ParamsBuilder storage = getStorage();
        storage.putEntry(params, getRegionEntry()).putEntry(params, getVersionEntry())
                .putEntry(params, getAppEntry()).putEntry(params, getNetworkEntry())
                .putEntry(params, getChannelEntry()).putEntry(params, getSdkEntry())
                .putEntry(params, getUserEntry()).putEntry(params, getModelEntry())
                .putEntry(params, getOsEntry());

        storage.putEntry(params, getLanguageEntry())
                .putEntry(params, getPackageEntry())
                .putEntry(params, getScreenEntry())
                .putEntry(params, getDeviceEntry())
                .putEntry(params, getAdEntry());
        return params;
    }

    @Override
    public Map<String, String> getAllEntries() {
        Map<String, String> params = new HashMap<>(4);
        getStorage().putEntry(params, getBrandEntry());
        return params;
    }

    @Override
    public boolean hasFlag(int flags, boolean omitGaid) {
        flags &= ~4;
        boolean intercept = identifierFilter.isIntercepted(flags);
        if (intercept && Logger.verboseLog) {
            Logger.debug(TAG, "intercept() result: " + true + ", identifiers: " + flags);
        }
        return intercept;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    private boolean isFlagSet(int flags, int identifier) {
        return (flags & identifier) != 0;
    }

    @Override
    public AppContext getRequestInfo() {
        return extras;
    }

    @Override
    public Map<String, Integer> getCounts() {
        return ParamStore.getIdentifierTypes(paramStore);
    }

    /**
     * Map writes drop pairs with an empty key or value and JSON writes drop null values or empty
     * keys, so unfilled ParamEntry objects can be passed without checks; every method except
     * toJson2 returns the writer for chaining.
     */
    public static class ParamWriter implements ParamsBuilder {

        @Override
        public ParamsBuilder putEntryWithKey(Map<String, String> target, Map.Entry<String, String> source, String keyPrefix) {
            // A null target or source is ignored rather than failing.
            if (target == null || source == null) return this;
            return putStringWithSuffix(target, source.getKey(), source.getValue(), keyPrefix);
        }

        @Override
        public ParamsBuilder putStringWithSuffix(Map<String, String> target, String key, String value, String keyPrefix) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                target.put(keyPrefix + key, value);
            }
            return this;
        }

        @Override
        public ParamsBuilder putJsonMap(JSONObject target, Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    putJsonEntry(target, entry);
                }
            }
            return this;
        }

        @Override
        public ParamsBuilder putJsonEntry(JSONObject target, Map.Entry<String, String> entry) {
            if (entry != null) {
                return putJsonString(target, entry.getKey(), entry.getValue());
            }
            return this;
        }

        @Override
        public ParamsBuilder putJsonString(JSONObject target, String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                return putJsonValue(target, key, value);
            }
            return this;
        }

        @Override
        public ParamsBuilder putInt(JSONObject target, String key, int value) {
            return putJsonValue(target, key, value);
        }

        @Override
        public ParamsBuilder putLong(JSONObject target, String key, long value) {
            return putJsonValue(target, key, value);
        }

        @Override
        public ParamsBuilder putJsonObject(JSONObject target, String key, JSONObject value) {
            return putJsonValue(target, key, value);
        }

        @Override
        public ParamsBuilder putAllMap(Map<String, String> target, Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    putString(target, entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        @Override
        public ParamsBuilder putEntry(Map<String, String> target, Map.Entry<String, String> source) {
            return putEntryWithKey(target, source, "");
        }

        @Override
        public ParamsBuilder putString(Map<String, String> target, String key, String value) {
            return putStringWithSuffix(target, key, value, "");
        }

        @Override
        public JSONObject toJson2(Map<String, String> params) {
            if (params == null) {
                return null;
            } else {
                JSONObject result = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        result.put(String.valueOf(entry.getKey()), (entry.getValue() == null ? "none" : String.valueOf(entry.getValue())));
                    } catch (JSONException e) {
                        if (Logger.verboseLog) {
                            Logger.warn(TAG, "toJson() key: " + entry, e);
                        }
                    }
                }
                return result;
            }
        }

        /**
         * A JSONException is swallowed and logged only under verbose logging, leaving target
         * without that key.
         */
        private ParamsBuilder putJsonValue(JSONObject target, String key, Object value) {
            if (!TextUtils.isEmpty(key) && value != null) {
                try {
                    target.put(key, value);
                } catch (JSONException e) {
                    if (Logger.verboseLog) {
                        Logger.debug(TAG, "append json exception!", e);
                    }
                }
            }
            return this;
        }

    }

    /**
     * Mutable pair with a fixed key; ParamStore hands out these same instances, so setValue is
     * seen by every holder.
     */
    public static class ParamEntry implements Map.Entry<String, String> {
        public final String key;
        public String value;

        public ParamEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String getKey() {
            return this.key;
        }

        @Override
        public String getValue() {
            return this.value;
        }

        /**
         * Equal to any Map.Entry with the same key and value, where null matches only null.
         */
        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof Map.Entry)) {
                return false;
            } else {
                Map.Entry e = (Map.Entry) o;
                return equalsNullable(this.key, e.getKey()) && equalsNullable(this.value, e.getValue());
            }
        }

        @Override
        public String setValue(String value) {
            String old = this.value;
            this.value = value;
            return old;
        }

        /**
         * True when both are the same reference, including both null, or when o.equals(other)
         * holds.
         */
        public static boolean equalsNullable(Object o, Object other) {
            return o == other || (o != null && o.equals(other));
        }
    }

    /**
     * One ParamEntry per parameter, whose keys such as "avc" or "svn" become the keys in built
     * maps, plus two concurrent caches and the identifier bit table.
     */
    public static final class ParamStore {

        public final ParamEntry oaid;

        public final ParamEntry vaid;

        /**
         * 应用包名
         */
        public final ParamEntry appPackage;

        /**
         * 应用Version Code
         */
        public final ParamEntry appVersionCode;

        /**
         * 应用Version Name
         */
        public final ParamEntry appVersionName;

        /**
         * 开机以来经过的时间（毫秒）
         */
        public final ParamEntry elapsedTime;

        /**
         * SDK 版本号
         */
        public final ParamEntry sdkVersionCode;

        /**
         * SDK 版本名称
         */
        public final ParamEntry sdkVersionName;

        /**
         * 分发渠道,一般是app安装的渠道
         */
        public final ParamEntry installReferrer;

        /**
         * 调试标记，详细日志开启时为 true
         */
        public final ParamEntry debug;

        /**
         * 参数初始化时的系统时间
         */
        public long initTime = 0;

        /**
         * 分辨率
         */
        public final ParamEntry resolution;

        /**
         * 设备型号
         */
        public final ParamEntry deviceModel;

        /**
         * 产品标识
         */
        public final ParamEntry product;

        /**
         * OS api 版本
         */
        public final ParamEntry osApi;

        /**
         * OS 版本
         */
        public final ParamEntry osVersion;

        /**
         * 参数缓存
         */
        public final Map<String, String> cachedParams;

        /**
         * 额外参数缓存
         */
        public final Map<String, String> cachedExtras;

        /**
         * Names each identifier bit used by getEntries and hasFlag: oaid 16, vaid 32, userid 4.
         */
        public final Map<String, Integer> identifierTypes;

        public final ParamEntry osName;

        public final ParamEntry im;

        public final ParamEntry srcId;

        public ParamStore(Context context) {
            // Every entry starts with a null value; most are filled below, while oaid, vaid, im
            // and srcId stay null until the provider writes them.
            oaid = new ParamEntry("oaid", null);
            vaid = new ParamEntry("vaid", null);
            appPackage = new ParamEntry("appPackage", null);
            appVersionCode = new ParamEntry("avc", null);
            appVersionName = new ParamEntry("avn", null);
            elapsedTime = new ParamEntry("elapsedtime", null);
            sdkVersionCode = new ParamEntry("svc", null);
            sdkVersionName = new ParamEntry("svn", null);
            installReferrer = new ParamEntry("installReferrer", null);
            debug = new ParamEntry("debug", null);
            initTime = 0;
            resolution = new ParamEntry("resolution", null);
            deviceModel = new ParamEntry("deviceModel", null);
            product = new ParamEntry("product", null);
            osApi = new ParamEntry("osApi", null);
            osVersion = new ParamEntry("osVersion", null);
            // ConcurrentHashMap rejects null values, which is why the put methods store "" for an
            // empty value.
            cachedParams = new ConcurrentHashMap<>(2);
            cachedExtras = new ConcurrentHashMap<>(2);
            identifierTypes = new HashMap<>(8);
            osName = new ParamEntry("os_name", null);
            im = new ParamEntry("im", null);
            srcId = new ParamEntry("srcId", null);

            identifierTypes.put("oaid", 16);
            identifierTypes.put("vaid", 32);
            identifierTypes.put("userid", 4);

            // String concatenation turns a null marketing name into the text "null" rather than
            // leaving the entry empty; osVersion is built the same way.
            deviceModel.setValue(DeviceProps.MARKETING_NAME + "");
            // product stays null when no model is known, so built maps leave it out.
            if (!TextUtils.isEmpty(DeviceProps.MODEL)) {
                product.setValue(DeviceProps.MODEL);
            }
            osApi.setValue(String.valueOf(Build.VERSION.SDK_INT));
            osVersion.setValue(Build.VERSION.RELEASE + "");
            resolution.setValue(ScreenUtils.getScreenSize(context));

            appPackage.setValue(context.getPackageName());
            // SDK name and code are fixed values, not read from the platform.
            sdkVersionName.setValue("1.0.0.0");
            sdkVersionCode.setValue(String.valueOf(1000));

            appVersionCode.setValue(VersionUtil.getVersionCode(context));
            appVersionName.setValue(VersionUtil.getVersionName(context));
            installReferrer.setValue(InstallerUtils.getInstaller(context, context.getPackageName()));
            // Uptime and wall-clock time are read once here, so getTimeEntry and getSessionTime
            // report construction time.
            elapsedTime.setValue(String.valueOf(SystemClock.elapsedRealtime()));
            initTime = System.currentTimeMillis();
            // null when verbose logging is off, so the debug entry is then dropped from getExtras.
            debug.setValue(Logger.verboseLog ? "true" : null);
            osName.setValue(DeviceStateUtils.getOsName());
        }

        public String getCachedParam(String key) {
            // Returns "" for an empty or missing key, matching how empty values are stored.
            if (!TextUtils.isEmpty(key) && cachedParams.containsKey(key)) {
                return cachedParams.get(key);
            }
            return "";
        }

        public String getCachedExtra(String key) {
            if (!TextUtils.isEmpty(key) && cachedExtras.containsKey(key)) {
                return cachedExtras.get(key);
            }
            return "";
        }

        public boolean isNullValue(String value) {
            // True for null, "", or any casing of "null" such as "NULL".
            return TextUtils.isEmpty(value) || "null".equals(value.toLowerCase());
        }

        public boolean putCachedParam(String key, String value) {
            // An empty key is ignored; the result is false whether or not anything was stored.
            if (!TextUtils.isEmpty(key)) {
                cachedParams.put(key, !TextUtils.isEmpty(value) ? value : "");
            }
            return false;
        }

        public boolean putCachedExtra(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                cachedExtras.put(key, !TextUtils.isEmpty(value) ? value : "");
            }
            return false;
        }

        /**
         * Raw Map type, so callers get unchecked access to the live identifierTypes table.
         */
        public static Map getIdentifierTypes(ParamStore paramStore) {
            return paramStore.identifierTypes;
        }

        public static ParamEntry getVaid(ParamStore paramStore) {
            return paramStore.vaid;
        }

        public static ParamEntry getOaid(ParamStore paramStore) {
            return paramStore.oaid;
        }

        public static ParamEntry getAppPackage(ParamStore paramStore) {
            return paramStore.appPackage;
        }

        public static ParamEntry getAppVersionCode(ParamStore paramStore) {
            return paramStore.appVersionCode;
        }

        public static ParamEntry getAppVersionName(ParamStore paramStore) {
            return paramStore.appVersionName;
        }

        public static ParamEntry getElapsedTime(ParamStore paramStore) {
            return paramStore.elapsedTime;
        }

        public static ParamEntry getSdkVersionCode(ParamStore paramStore) {
            return paramStore.sdkVersionCode;
        }

        public static ParamEntry getSdkVersionName(ParamStore paramStore) {
            return paramStore.sdkVersionName;
        }

        public static ParamEntry getInstallReferrer(ParamStore paramStore) {
            return paramStore.installReferrer;
        }

        public static ParamEntry getDebug(ParamStore paramStore) {
            return paramStore.debug;
        }

        public static long getInitTime(ParamStore paramStore) {
            return paramStore.initTime;
        }

        public static ParamEntry getResolution(ParamStore paramStore) {
            return paramStore.resolution;
        }

        public static ParamEntry getOsVersion(ParamStore paramStore) {
            return paramStore.osVersion;
        }

        public static ParamEntry getDeviceModel(ParamStore paramStore) {
            return paramStore.deviceModel;
        }

        public static ParamEntry getProduct(ParamStore paramStore) {
            return paramStore.product;
        }

        public static ParamEntry getOsApi(ParamStore paramStore) {
            return paramStore.osApi;
        }

        public static ParamEntry getIm(ParamStore paramStore) {
            return paramStore.im;
        }

        public static ParamEntry getSrcId(ParamStore paramStore) {
            return paramStore.srcId;
        }

        public static ParamEntry getOsName(ParamStore paramStore) {
            return paramStore.osName;
        }
    }
}
