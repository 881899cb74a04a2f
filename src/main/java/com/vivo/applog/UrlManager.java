/*
 * Builds upload and config URLs from host names. The constructor picks a KeyProvider and an
 * AttributionHosts host source, checks the host type on matching devices, and initialises
 * HostStore. Each get*Host method pairs a default host from the source with a key from the
 * provider and returns what HostStore.getHost gives for them. Each get*Url method formats that
 * host into a path template unless the caller already passed a non-empty URL.
 */
package com.vivo.applog;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.applog.analytics.core.exception.UnsupportedSDKException;

public final class UrlManager {

    public static final String PROTOCOL = "https://";

    public static final String CONF_QUERY_URL = PROTOCOL + "%s" + "/conf/query";

    public static final String TRACE_IMD_URL = PROTOCOL + "%s" + "/client/upload/reportTraceImd";

    public static final String TRACE_DELAY_URL = PROTOCOL + "%s" + "/client/upload/reportTraceDelay";

    public static final String MONITOR_URL = PROTOCOL + "%s" + "/client/upload/reportMonitor";

    public static final String DATA_POST_URL = PROTOCOL + "%s" + "/v1/sdk/data/post";

    public static final String DATA_POST_DELAY_URL = PROTOCOL + "%s" + "/v1/sdk/data/post/delay";

    public final KeyProvider keyProvider;

    public final NamedSource hostName;

    public UrlManager(Context c) {
        this.keyProvider = createKeyProvider();
        this.hostName = createHostProvider(c);
        checkHostName(c, hostName);
        // checkHostName runs before HostStore is initialised, so a mismatch that throws stops the
        // constructor before HostStore.init is called.
        HostStore.getInstance().init(c);
    }

    /**
     * Pairs the source's getHost() default with the ort key.
     */
    public String getReportHost() {
        String orignal = hostName.getHost();
        String key = keyProvider.getOrtKey();
        return HostStore.getInstance().getHost(key, orignal);
    }

    public String getConfigHost() {
        String orignal = hostName.getHostName();
        String key = keyProvider.getCfgKey();
        return HostStore.getInstance().getHost(key, orignal);
    }

    /**
     * Pairs the backup host with the onrt key; getDelayUrl builds its URL on this host, not on the
     * report host.
     */
    public String getMonitorHost() {
        String orignal = hostName.getBackupHost();
        String key = keyProvider.getOnrtKey();
        return HostStore.getInstance().getHost(key, orignal);
    }

    public String getPostUrl(String url) {
        String host = getReportHost();
        return TextUtils.isEmpty(url) ? String.format(DATA_POST_URL, host) : url;
    }

    public String getDelayUrl(String url) {
        String host = getMonitorHost();
        return TextUtils.isEmpty(url) ? String.format(DATA_POST_DELAY_URL, host) : url;
    }

    public String getConfigUrl(String url) {
        String host = getConfigHost();
        return TextUtils.isEmpty(url) ? String.format(CONF_QUERY_URL, host) : url;
    }

    /**
     * isOversea returns false, so this returns AnalyticsKeyProvider.
     */
    private KeyProvider createKeyProvider() {
        boolean isOversea = BitPacker.isOversea();
        if (isOversea) {
            return new Analytics2KeyProvider();
        } else {
            return new AnalyticsKeyProvider();
        }
    }

    /**
     * Applies only when the DeviceProps device flag is set. createHostProvider always builds
     * AttributionHosts, so the host made in the constructor passes. On a mismatch, the method
     * throws UnsupportedSDKException when both verboseLog and throwsLogEnabled are on; otherwise
     * it logs an error.
     */
    private void checkHostName(Context context, NamedSource currentHost) {
        if (Logger.verboseLog) {
            Logger.info("Url", "vivo phone manufacturer:" + DeviceProps.getManufacturer());
        }
        if (DeviceProps.IS_VIVO) { // 校验hostName和sdk类型是否匹配
            Class<? extends NamedSource> shouldUsedHost = AttributionHosts.class;
            if (Logger.verboseLog) {
                Logger.info("Url",
                        "checkHostName shouldUsedHost: " + shouldUsedHost.getName()
                                + ", currentHost: " + currentHost.getClass().getName());
            }
            if (!shouldUsedHost.isInstance(currentHost)) {

                    if (Logger.verboseLog && Logger.throwsLogEnabled) {
                        throw new UnsupportedSDKException("当前接入的SDK版本不正确，请根据版本说明检查SDK类型是否匹配（共分为内销、普通外销、印度三种类型）");
                    }
                    Logger.error("VivoData.Url", "当前接入的SDK版本不正确，请根据版本说明检查SDK类型是否匹配（共分为内销、普通外销、印度三种类型）");

            }
        }
    }

    /**
     * Returns AttributionHosts built with Logger.debugMode; the oversea flag, region and India
     * flag are only logged.
     */
    private NamedSource createHostProvider(Context context) {
        if (Logger.verboseLog) {
            Logger.info("Url", "prop oversea: " + DeviceProps.OVERSEAS
                    + ", country code: " + DeviceProps.getRegion(context) + ", isIndiaProduct: "
                    + BitPacker.isIndiaProduct() + ", protocolType: 1");
        }
        NamedSource hostName =
                new AttributionHosts(Logger.debugMode);
        if (Logger.verboseLog) {
            Logger.info("Url", "hostName:" + hostName.getClass().getSimpleName());
        }
        return hostName;
    }

    /**
     * Supplies the key strings passed to HostStore.getHost; UrlManager itself calls getOnrtKey,
     * getCfgKey and getOrtKey.
     */
    public interface KeyProvider {

        String getOnrtKey();

        String getCfgKey();

        String getOrtKey();

        String getMonitorKey();

        String getPnrtKey();

        String getPrtKey();

    }

    /**
     * The provider that createKeyProvider returns while isOversea is false.
     */
    public static class AnalyticsKeyProvider implements KeyProvider {

        @Override
        public String getOnrtKey() {
            return "com.vivo.analytics_onrt_key";
        }

        @Override
        public String getCfgKey() {
            return "com.vivo.analytics_cfg_key";
        }

        @Override
        public String getOrtKey() {
            return "com.vivo.analytics_ort_key";
        }

        @Override
        public String getMonitorKey() {
            return "com.vivo.analytics_monitor_key";
        }

        @Override
        public String getPnrtKey() {
            return "com.vivo.analytics_pnrt_key";
        }

        @Override
        public String getPrtKey() {
            return "com.vivo.analytics_prt_key";
        }
    }

    /**
     * Same keys with an extra _2 segment, chosen only when BitPacker.isOversea() returns true.
     */
    public static class Analytics2KeyProvider implements KeyProvider {

        @Override
        public String getOnrtKey() {
            return "com.vivo.analytics_2_onrt_key";
        }

        @Override
        public String getCfgKey() {
            return "com.vivo.analytics_2_cfg_key";
        }

        @Override
        public String getOrtKey() {
            return "com.vivo.analytics_2_ort_key";
        }

        @Override
        public String getMonitorKey() {
            return "com.vivo.analytics_2_monitor_key";
        }

        @Override
        public String getPnrtKey() {
            return "com.vivo.analytics_2_pnrt_key";
        }

        @Override
        public String getPrtKey() {
            return "com.vivo.analytics_2_prt_key";
        }
    }

}
