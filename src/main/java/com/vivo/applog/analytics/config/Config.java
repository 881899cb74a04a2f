/*
 * Holds the reporting settings as one fixed-size Object array whose slots are addressed by the
 * index constants in BuilderImpl. A null slot means "not set", and each getter substitutes its own
 * default for it. Callers fill slots through a BuilderImpl or its deprecated Builder subclass, and
 * build() copies the array into a Config. newBuilder() copies the array back out, so a config can
 * be edited and rebuilt without touching the original. Upload URLs are stored per device type as a
 * map keyed by the TYPE_ constants, merge() lets one config's set slots override another's in
 * place, and toString() prints only the set slots by name.
 */
package com.vivo.applog.analytics.config;

import android.text.TextUtils;

import com.vivo.applog.NetworkUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Config {
    /**
     * Device-type keys for the per-type URL maps; the URL getters and setters that take no type
     * all use TYPE_PHONE.
     */
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_FOLD_ABLE = "foldable";
    public static final String TYPE_PAD = "tablet";

    public static final int NET_NO_LIMIT = 0;
    public static final int NET_WIFI = 1;
    /**
     * One slot per BuilderImpl index constant, MAX_SIZE long when built from a fresh builder; the
     * array reference is final, but merge() overwrites its entries.
     */
    public final Object[] values;

    public Config(BuilderImpl builder) {
        // Copies the builder's array so later setter calls on the same builder do not change this
        // Config. The copy is shallow, but the builder replaces URL maps rather than editing them,
        // so those stay unaffected too.
        this.values = Arrays.copyOf(builder.values, builder.values.length);
    }

    /**
     * Reads only the phone entry; a URL stored just under another type, such as TYPE_PAD, yields
     * "" here.
     */
    public String getSingleImdUrl() {
        return getSingleImdUrl(TYPE_PHONE);
    }

    public String getSingleDelayUrl() {
        return getSingleDelayUrl(TYPE_PHONE);
    }

    public String getTraceImdUrl() {
        return getTraceImdUrl(TYPE_PHONE);
    }

    public String getTraceDelayUrl() {
        return getTraceDelayUrl(TYPE_PHONE);
    }

    /**
     * Resolved through getUrl, so an empty type, an unset slot or a missing key all give "" rather
     * than null.
     */
    public String getSingleImdUrl(String type) {
        return getUrl(BuilderImpl.SINGLE_IMD_URL, type);
    }

    public String getSingleDelayUrl(String type) {
        return getUrl(BuilderImpl.SINGLE_DELAY_URL, type);
    }

    public String getTraceImdUrl(String type) {
        return getUrl(BuilderImpl.TRACE_IMD_URL, type);
    }

    public String getTraceDelayUrl(String type) {
        return getUrl(BuilderImpl.TRACE_DELAY_URL, type);
    }

    /**
     * Boolean slots fall into two groups: this one, sharedReport, idTransform, batteryCharging and
     * encrypt read as false when unset, while the getters that test value == null first read as
     * true.
     */
    public boolean isOnlyWifiReport() {
        Object value = values[BuilderImpl.ONLY_WIFI];
        return value != null && (boolean) value;
    }

    /**
     * True when unset, so reporting is on unless setReportEnable(false) was called.
     */
    public boolean isReportEnable() {
        Object value = values[BuilderImpl.REPORT_ENABLE];
        return value == null || (boolean) value;
    }

    public String getCustomPackageName() {
        Object value = values[BuilderImpl.CUSTOM_PACKAGE_NAME];
        return value != null ? (String) value : "";
    }

    public boolean isDefaultIdentifiersEnable() {
        Object value = values[BuilderImpl.DEFAULT_IDENTIFIERS];
        return value == null || (boolean) value;
    }

    public boolean isSharedReport() {
        Object value = values[BuilderImpl.SHARED_REPORT];
        return value != null && (boolean) value;
    }

    /**
     * Tells an unset slot apart from an explicit empty mask: after setIdentifiers(0) this returns
     * true while getIdentifiers() returns MASK_NONE.
     */
    public boolean hasIdentifiers() {
        return values[BuilderImpl.IDENTIFIERS] != null;
    }

    /**
     * Returns the OR of every mask passed to setIdentifiers, or MASK_NONE (0) when it was never
     * called.
     */
    public int getIdentifiers() {
        Object value = values[BuilderImpl.IDENTIFIERS];
        return value != null ? (int) value : Identifier.MASK_NONE;
    }

    public boolean hasOverseaIdentifiers() {
        return values[BuilderImpl.OVERSEA_IDENTIFIERS] != null;
    }

    public int getOverseaIdentifiers() {
        Object value = values[BuilderImpl.OVERSEA_IDENTIFIERS];
        return value != null ? (int) value : Identifier.MASK_NONE;
    }

    /**
     * Screen-off, save-power, low-power and network-change reporting all read as enabled until a
     * setter stores false.
     */
    public boolean isReportEnableWhenScreenOff() {
        Object value = values[BuilderImpl.REPORT_ENABLE_SCREEN_OFF];
        return value == null || (boolean) value;
    }

    public boolean isReportEnableWhenSavePower() {
        Object value = values[BuilderImpl.REPORT_ENABLE_SAVE_POWER];
        return value == null || (boolean) value;
    }

    public boolean isReportEnableWhenLowPower() {
        Object value = values[BuilderImpl.REPORT_ENABLE_LOW_POWER];
        return value == null || (boolean) value;
    }

    /**
     * Falls back to 20 when unset; values stored through the builder are already clamped to 0..70.
     */
    public int getLowPowerThreshold() {
        Object value = values[BuilderImpl.LOW_POWER_THRESHOLD];
        return value != null ? (int) value : 20;
    }

    public boolean getIdTransformEnable() {
        Object value = values[BuilderImpl.ID_TRANSFORM];
        return value != null && (boolean) value;
    }

    public boolean isReportEnableWhenNetWorkChange() {
        Object value = values[BuilderImpl.REPORT_ENABLE_NETWORK_CHANGE];
        return value == null || (boolean) value;
    }

    /**
     * Tri-state result: 2 when the flag was never set, 1 when set to true and 0 when set to false,
     * so callers can tell a default from an explicit choice.
     */
    public int isImdMergeReportEnable() {
        Object value = values[BuilderImpl.IMD_MERGE_REPORT];
        if (value == null) {
            return 2;
        } else {
            boolean result = (boolean) value;
            return result ? 1 : 0;
        }
    }

    public boolean isReportEnableWhenBatteryCharging() {
        Object value = values[BuilderImpl.REPORT_ENABLE_BATTERY_CHARGING];
        return value != null && (boolean) value;
    }

    /**
     * True when unset, unlike isReportEnableWhenBatteryCharging, which reads false when unset.
     */
    public boolean isBatteryChargingReportOnlyWifi() {
        Object value = values[BuilderImpl.BATTERY_CHARGING_ONLY_WIFI];
        return value == null || (boolean) value;
    }

    public boolean isEncryptEnable() {
        Object value = values[BuilderImpl.ENCRYPT_ENABLE];
        return value != null && (boolean) value;
    }

    public boolean isUseSessionTickets() {
        Object value = values[BuilderImpl.USE_SESSION_TICKETS];
        return value == null || (boolean) value;
    }

    /**
     * Integer.MAX_VALUE when unset, so no int version can be greater than this default.
     */
    public int getH5IdentifiersMinVersion() {
        Object value = values[BuilderImpl.H5_IDENTIFIERS_STANDARD_BY_MAIN_APPID];
        return value == null ? Integer.MAX_VALUE : (int) value;
    }

    /**
     * Only a Long counts here; setDelay boxes its long argument into a Long, and an unset slot
     * gives 0.
     */
    public long getDelay() {
        Object value = values[BuilderImpl.DELAY];
        return value instanceof Long ? (long) value : 0;
    }

    /**
     * Shared lookup for the four URL slots: returns the map entry for type when the slot holds a
     * map and that entry is a String, otherwise "".
     */
    private String getUrl(int index, String type) {
        Object value = values[index];
        String url = "";
        // Raw Map cast because the slot type is Object; anything other than a map in the slot is
        // treated like an unset slot.
        if (!TextUtils.isEmpty(type) && value instanceof Map) {
            Object target = ((Map) value).get(type);
            if (target instanceof String) url = (String) target;
        }
        if (TextUtils.isEmpty(url)) url = "";
        return url;
    }

    /**
     * Copies every non-null slot of config over this one in place, so values set in the argument
     * win and its unset slots leave this config's values alone; a null argument does nothing.
     * Example: this config has onlyWifi true and the argument has onlyWifi false with reportEnable
     * unset, so the result has onlyWifi false and reportEnable unchanged.
     */
    public void merge(Config config) {
        if (config == null) return;
        for (int i = 0; i < config.values.length; i++) {
            // URL maps are taken whole, not merged key by key. If this config has a phone URL and
            // the argument sets only a tablet URL, the phone URL is lost.
            if (config.values[i] != null) values[i] = config.values[i];
        }
    }

    /**
     * Returns the deprecated Builder seeded with a copy of this config's slots; its edits reach
     * only a new Config made by build(), never this one.
     */
    public BuilderImpl newBuilder() {
        return new Builder(this);
    }

    /**
     * Display names used by toString(); indices without a case fall through to the default branch.
     */
    private String getValueName(int index) {
        switch (index) {
            case BuilderImpl.SINGLE_IMD_URL:
                return "singleImmUrl";
            case BuilderImpl.SINGLE_DELAY_URL:
                return "singleDelayUrl";
            case BuilderImpl.TRACE_IMD_URL:
                return "traceImmUrl";
            case BuilderImpl.TRACE_DELAY_URL:
                return "traceDelayUrl";
            case BuilderImpl.ONLY_WIFI:
                return "onlyWifi";
            case BuilderImpl.REPORT_ENABLE:
                return "reportEnable";
            case BuilderImpl.REPORT_ENABLE_SCREEN_OFF:
                return "reportEnableScreenOff";
            case BuilderImpl.IDENTIFIERS:
                return "identifiers";
            case BuilderImpl.OVERSEA_IDENTIFIERS:
                return "overseaIdentifiers";
            case BuilderImpl.REPORT_ENABLE_SAVE_POWER:
                return "reportEnableSavePower";
            case BuilderImpl.REPORT_ENABLE_LOW_POWER:
                return "reportEnableLowPower";
            case BuilderImpl.LOW_POWER_THRESHOLD:
                return "lowPowerThreshold";
            case BuilderImpl.ID_TRANSFORM:
                return "idTransform";
            case BuilderImpl.REPORT_ENABLE_NETWORK_CHANGE:
                return "reportEnableNetworkChange";
            case BuilderImpl.SHARED_REPORT:
                return "sharedReport";
            case BuilderImpl.DEFAULT_IDENTIFIERS:
                return "defaultIdentifiers";
            case BuilderImpl.CUSTOM_PACKAGE_NAME:
                return "customPackage";
            case BuilderImpl.IMD_MERGE_REPORT:
                return "ImmMergeReport";
            case BuilderImpl.REPORT_ENABLE_BATTERY_CHARGING:
                return "reportEnableBatteryCharging";
            case BuilderImpl.BATTERY_CHARGING_ONLY_WIFI:
                return "batteryChargingOnlyWifi";
            case BuilderImpl.ENCRYPT_ENABLE:
                return "encryptEnable";
            case BuilderImpl.USE_SESSION_TICKETS:
                return "useSessionTickets";
            case BuilderImpl.DELAY:
                return "delay";
            default:
                // For example, OVERSEAS (4) and H5_IDENTIFIERS_STANDARD_BY_MAIN_APPID (23) have no
                // case, so they print as "4" and "23".
                return String.valueOf(index);
        }
    }

    /**
     * Prints only set slots as "<name:value, ...>", with count deciding whether a separator is
     * needed; a config with every slot unset gives "<>". Booleans print as true or false and URL
     * maps through the map's own toString, e.g. "<onlyWifi:true, reportEnable:false>".
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("<");
        int count = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                builder.append((count > 0) ? ", " : "");
                builder.append(getValueName(i));
                builder.append(":");
                builder.append(values[i]);
                count++;
            }
        }
        builder.append(">");
        return builder.toString();
    }

    /**
     * Mutable holder for the same slot array: each setter writes one slot and returns this so
     * calls can be chained, and build() snapshots the array into a Config. The index constants
     * below are the slot layout shared with Config, so a new setting needs a new index below
     * MAX_SIZE, or a larger MAX_SIZE.
     */
    public static class BuilderImpl {
        public static final int SINGLE_IMD_URL = 0;
        public static final int SINGLE_DELAY_URL = 1;
        public static final int TRACE_IMD_URL = 2;
        public static final int TRACE_DELAY_URL = 3;
        public static final int OVERSEAS = 4;
        public static final int ONLY_WIFI = 5;
        public static final int REPORT_ENABLE = 6;
        public static final int REPORT_ENABLE_SCREEN_OFF = 7;
        public static final int IDENTIFIERS = 8;
        public static final int OVERSEA_IDENTIFIERS = 9;
        public static final int REPORT_ENABLE_SAVE_POWER = 10;
        public static final int REPORT_ENABLE_LOW_POWER = 11;
        public static final int LOW_POWER_THRESHOLD = 12;
        public static final int ID_TRANSFORM = 13;
        public static final int REPORT_ENABLE_NETWORK_CHANGE = 14;
        public static final int SHARED_REPORT = 15;
        public static final int DEFAULT_IDENTIFIERS = 16;
        public static final int CUSTOM_PACKAGE_NAME = 17;
        public static final int IMD_MERGE_REPORT = 18;
        public static final int REPORT_ENABLE_BATTERY_CHARGING = 19;
        public static final int BATTERY_CHARGING_ONLY_WIFI = 20;
        public static final int ENCRYPT_ENABLE = 21;
        public static final int USE_SESSION_TICKETS = 22;
        public static final int H5_IDENTIFIERS_STANDARD_BY_MAIN_APPID = 23;
        public static final int DELAY = 24;

        /**
         * Slot count; it must stay one more than the highest index (DELAY = 24), or writing that
         * slot would fall outside the array.
         */
        public static final int MAX_SIZE = 25;

        /**
         * Same layout as Config.values; null in a slot means the setting was never set.
         */
        public final Object[] values;

        public BuilderImpl() {
            this.values = new Object[MAX_SIZE];
        }

        /**
         * Starts from a copy of an existing config's slots, so changes here never reach that
         * config.
         */
        public BuilderImpl(Config config) {
            this.values = Arrays.copyOf(config.values, config.values.length);
        }

        /**
         * Each call makes a new Config with its own copy, so one builder can produce several
         * independent configs.
         */
        public Config build() {
            return new Config(this);
        }

        /**
         * Stores under TYPE_PHONE, the key the getters without a type read.
         */
        public BuilderImpl setSingleImdUrl(String url) {
            return setSingleImdUrl(TYPE_PHONE, url);
        }

        public BuilderImpl setSingleDelayUrl(String url) {
            return setSingleDelayUrl(TYPE_PHONE, url);
        }

        public BuilderImpl setTraceImdUrl(String url) {
            return setTraceImdUrl(TYPE_PHONE, url);
        }

        public BuilderImpl setTraceDelayUrl(String url) {
            return setTraceDelayUrl(TYPE_PHONE, url);
        }

        /**
         * setUrl ignores calls with an empty type or url, so a stored URL cannot be cleared
         * through these setters.
         */
        public BuilderImpl setSingleImdUrl(String type, String url) {
            setUrl(SINGLE_IMD_URL, type, url);
            return this;
        }

        public BuilderImpl setSingleDelayUrl(String type, String url) {
            setUrl(SINGLE_DELAY_URL, type, url);
            return this;
        }

        public BuilderImpl setTraceImdUrl(String type, String url) {
            setUrl(TRACE_IMD_URL, type, url);
            return this;
        }

        public BuilderImpl setTraceDelayUrl(String type, String url) {
            setUrl(TRACE_DELAY_URL, type, url);
            return this;
        }

        public BuilderImpl setOnlyWifiReport(boolean onlyWifi) {
            values[ONLY_WIFI] = onlyWifi;
            return this;
        }

        public BuilderImpl setReportEnable(boolean reportEnable) {
            values[REPORT_ENABLE] = reportEnable;
            return this;
        }

        public BuilderImpl setCustomPackageName(String name) {
            values[CUSTOM_PACKAGE_NAME] = name;
            return this;
        }

        public BuilderImpl setDefaultIdentifiersEnable(boolean enable) {
            values[DEFAULT_IDENTIFIERS] = enable;
            return this;
        }

        public BuilderImpl setSharedReport(boolean sharedReport) {
            values[SHARED_REPORT] = sharedReport;
            return this;
        }

        /**
         * Adds bits rather than replacing them: the new mask is ORed into any stored one, so
         * repeated calls accumulate and none removes a bit. Example: setIdentifiers(MASK_OAID)
         * then setIdentifiers(MASK_VAID) stores 0x10 | 0x20 = 0x30.
         */
        public BuilderImpl setIdentifiers(int identifiers) {
            int identifierSource = values[IDENTIFIERS] != null ? (int) values[IDENTIFIERS] : 0;
            values[IDENTIFIERS] = identifierSource | identifiers;
            return this;
        }

        /**
         * Same accumulating OR as setIdentifiers, applied to the separate oversea slot.
         */
        public BuilderImpl setOverseaIdentifiers(int identifiers) {
            int identifierSource = values[OVERSEA_IDENTIFIERS] != null ? (int) values[OVERSEA_IDENTIFIERS] : 0;
            values[OVERSEA_IDENTIFIERS] = identifierSource | identifiers;
            return this;
        }

        public BuilderImpl setReportEnableWhenScreenOff(boolean enable) {
            values[REPORT_ENABLE_SCREEN_OFF] = enable;
            return this;
        }

        public BuilderImpl setReportEnableWhenSavePower(boolean enable) {
            values[REPORT_ENABLE_SAVE_POWER] = enable;
            return this;
        }

        public BuilderImpl setReportEnableWhenLowPower(boolean enable) {
            values[REPORT_ENABLE_LOW_POWER] = enable;
            return this;
        }

        /**
         * Clamps into 0..70 before storing; e.g. 85 becomes 70 and -5 becomes 0.
         */
        public BuilderImpl setLowPowerThreshold(int threshold) {
            if (threshold < 0) {
                threshold = 0;
            } else if (threshold > 70) {
                threshold = 70;
            }
            values[LOW_POWER_THRESHOLD] = threshold;
            return this;
        }

        public BuilderImpl setIdTransformEnable(boolean enable) {
            values[ID_TRANSFORM] = enable;
            return this;
        }

        /**
         * Stores nothing in values: it acts through a static NetworkUtils call at the moment it is
         * made, whether or not build() follows. The setting is therefore not carried by build(),
         * merge() or toString().
         */
        public BuilderImpl setReportEnableWhenNetworkUnavailable(boolean enable) {
            NetworkUtils.setDisableNetworkDecide(enable);
            return this;
        }

        public BuilderImpl setReportEnableWhenNetWorkChange(boolean enable) {
            values[REPORT_ENABLE_NETWORK_CHANGE] = enable;
            return this;
        }

        public BuilderImpl setImdMergeReportEnable(boolean enable) {
            values[IMD_MERGE_REPORT] = enable;
            return this;
        }

        public BuilderImpl setUseSessionTickets(boolean use) {
            values[USE_SESSION_TICKETS] = use;
            return this;
        }

        /**
         * Stored as given with no range check; getH5IdentifiersMinVersion reads it back.
         */
        public BuilderImpl setH5IdentifiersStandardByMainAppId(int minSDKVersion) {
            values[H5_IDENTIFIERS_STANDARD_BY_MAIN_APPID] = minSDKVersion;
            return this;
        }

        public BuilderImpl setReportEnableWhenBatteryCharging(boolean enable) {
            values[REPORT_ENABLE_BATTERY_CHARGING] = enable;
            return this;
        }

        public BuilderImpl setBatteryChargingReportOnlyWifi(boolean enable) {
            values[BATTERY_CHARGING_ONLY_WIFI] = enable;
            return this;
        }

        public BuilderImpl setEncryptEnable(boolean enable) {
            values[ENCRYPT_ENABLE] = enable;
            return this;
        }

        /**
         * Boxed to a Long, the only type getDelay accepts.
         */
        public BuilderImpl setDelay(long delay) {
            values[DELAY] = delay;
            return this;
        }

        /**
         * Each write builds a new map holding the old entries plus this one, so a Config built
         * earlier that holds the previous map sees no change. Any non-empty type string is
         * accepted as a key, not only the TYPE_ constants.
         */
        private void setUrl(int index, String type, String url) {
            // This check also keeps nulls out of the ConcurrentHashMap, which rejects null keys
            // and values.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) return;
            Object input = values[index];
            if (input instanceof Map) {
                Map<String, String> map = new ConcurrentHashMap<>((Map<String, String>) input);
                map.put(type, url);
                values[index] = map;
            } else {
                // No map yet because the slot is unset, so this starts a fresh map holding just
                // this entry.
                Map<String, String> map = new ConcurrentHashMap<>(4);
                map.put(type, url);
                values[index] = map;
            }
        }
    }

    /**
     * Each override only narrows the return type to Builder, and the cast succeeds because the
     * parent setter returns this. setH5IdentifiersStandardByMainAppId, setDelay and
     * setReportEnableWhenNetworkUnavailable are not overridden, so a chain continues as
     * BuilderImpl after them.
     */
    @Deprecated
    public static final class Builder extends BuilderImpl {
        @Deprecated
        public Builder() {
            super();
        }

        @Deprecated
        public Builder(Config config) {
            super(config);
        }

        @Deprecated
        @Override
        public Builder setSingleImdUrl(String url) {
            return (Builder) super.setSingleImdUrl(url);
        }

        @Deprecated
        @Override
        public Builder setSingleDelayUrl(String url) {
            return (Builder) super.setSingleDelayUrl(url);
        }

        @Deprecated
        @Override
        public Builder setTraceImdUrl(String url) {
            return (Builder) super.setTraceImdUrl(url);
        }

        @Deprecated
        @Override
        public Builder setTraceDelayUrl(String url) {
            return (Builder) super.setTraceDelayUrl(url);
        }

        @Deprecated
        @Override
        public Builder setOnlyWifiReport(boolean onlyWifi) {
            return (Builder) super.setOnlyWifiReport(onlyWifi);
        }

        @Deprecated
        @Override
        public Builder setReportEnable(boolean reportEnable) {
            return (Builder) super.setReportEnable(reportEnable);
        }

        @Deprecated
        @Override
        public Builder setCustomPackageName(String name) {
            return (Builder) super.setCustomPackageName(name);
        }

        @Deprecated
        @Override
        public Builder setDefaultIdentifiersEnable(boolean enable) {
            return (Builder) super.setDefaultIdentifiersEnable(enable);
        }

        @Deprecated
        @Override
        public Builder setSharedReport(boolean sharedReport) {
            return (Builder) super.setSharedReport(sharedReport);
        }

        @Deprecated
        @Override
        public Builder setIdentifiers(int identifiers) {
            return (Builder) super.setIdentifiers(identifiers);
        }

        @Deprecated
        @Override
        public Builder setOverseaIdentifiers(int identifiers) {
            return (Builder) super.setOverseaIdentifiers(identifiers);
        }

        @Deprecated
        @Override
        public Builder setReportEnableWhenScreenOff(boolean enable) {
            return (Builder) super.setReportEnableWhenScreenOff(enable);
        }

        @Deprecated
        @Override
        public Builder setReportEnableWhenSavePower(boolean enable) {
            return (Builder) super.setReportEnableWhenSavePower(enable);
        }

        @Deprecated
        @Override
        public Builder setReportEnableWhenLowPower(boolean enable) {
            return (Builder) super.setReportEnableWhenLowPower(enable);
        }

        @Deprecated
        @Override
        public Builder setLowPowerThreshold(int threshold) {
            return (Builder) super.setLowPowerThreshold(threshold);
        }

        @Deprecated
        @Override
        public Builder setIdTransformEnable(boolean enable) {
            return (Builder) super.setIdTransformEnable(enable);
        }

        @Deprecated
        @Override
        public Builder setReportEnableWhenNetWorkChange(boolean enable) {
            return (Builder) super.setReportEnableWhenNetWorkChange(enable);
        }

        @Deprecated
        @Override
        public Builder setImdMergeReportEnable(boolean enable) {
            return (Builder) super.setImdMergeReportEnable(enable);
        }

        @Deprecated
        @Override
        public Builder setUseSessionTickets(boolean use) {
            return (Builder) super.setUseSessionTickets(use);
        }

        @Deprecated
        @Override
        public Builder setReportEnableWhenBatteryCharging(boolean enable) {
            return (Builder) super.setReportEnableWhenBatteryCharging(enable);
        }

        @Deprecated
        @Override
        public Builder setBatteryChargingReportOnlyWifi(boolean enable) {
            return (Builder) super.setBatteryChargingReportOnlyWifi(enable);
        }

        @Deprecated
        @Override
        public Builder setEncryptEnable(boolean enable) {
            return (Builder) super.setEncryptEnable(enable);
        }

        @Deprecated
        @Override
        public Builder setSingleImdUrl(String type, String url) {
            return (Builder) super.setSingleImdUrl(type, url);
        }

        @Deprecated
        @Override
        public Builder setSingleDelayUrl(String type, String url) {
            return (Builder) super.setSingleDelayUrl(type, url);
        }

        @Deprecated
        @Override
        public Builder setTraceImdUrl(String type, String url) {
            return (Builder) super.setTraceImdUrl(type, url);
        }

        @Deprecated
        @Override
        public Builder setTraceDelayUrl(String type, String url) {
            return (Builder) super.setTraceDelayUrl(type, url);
        }

        /**
         * Same as BuilderImpl.build(); returns a plain Config.
         */
        @Deprecated
        @Override
        public Config build() {
            return super.build();
        }
    }
}
