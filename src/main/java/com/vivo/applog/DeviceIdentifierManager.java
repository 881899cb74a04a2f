/*
 * Reads two device identifiers through a provider chosen at construction, and guards each one with
 * a cache that limits how often and how many times the provider is really called. IdentifierHolder
 * builds the provider through IdentifierFactory and owns one IdentifierCache per flag. Flag 0x20
 * is answered by the provider's getToken and 0x10 by its getVersion, and the manager's own
 * getToken and getVersion read those caches. isIntercepted and getIdentifierFlag refresh the same
 * caches, so each may trigger a real provider call, subject to the five-second spacing and the
 * retry limit.
 */
package com.vivo.applog;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.applog.analytics.config.Config;
import com.vivo.applog.analytics.config.Identifier;

import java.lang.reflect.Method;

public final class DeviceIdentifierManager implements AppInfoProvider2, Identifier {
    public static final String TAG = "Identifiers";
    private static final int IDENTIFIER_OAID = 0x0010;
    private static final int IDENTIFIER_VAID = 0x0020;

    public boolean isInitialized = false;
    public final ClientInfo deviceInfo;
    public final Context context;
    public IdentifierHolder holder;
    public final int interceptFlags;
    public final boolean isPersistentSystemApp;

    public DeviceIdentifierManager(Context context, Config config, ClientInfo deviceInfo, int intercept_IdentifierFlag) {
        this.context = context;
        this.isPersistentSystemApp = VersionUtil.isPersistentSystemApp(context);
        this.interceptFlags = intercept_IdentifierFlag;
        this.deviceInfo = deviceInfo;
        createHolder(context, intercept_IdentifierFlag);
    }

    private void createHolder(Context context, int flags) {
        holder = new IdentifierHolder(context, flags);
    }

    @Override
    public boolean isEnabled() {
        return holder.isProviderSupported();
    }

    @Override
    public String getVersion() {
        return holder.getOaidCache().fetchIdentifier();
    }

    @Override
    public String getToken() {
        return holder.getVaidCache().fetchIdentifier();
    }

    public int getIdentifierFlag(int flags, boolean isMainProcess) {
        return holder.getIdentifierForFlags(flags, isMainProcess);
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    /**
     * Returns true only while no requested identifier has a valid value and retries are not used
     * up, telling the caller to hold off; flag 0 and a disabled provider both give false. Example:
     * flags 0x30, both values empty, VAID retryCount 3 and OAID retryCount 10 gives supported
     * false and finished false, so true.
     */
    public boolean isIntercepted(int intercept_IdentifierFlag) {
        if (intercept_IdentifierFlag == 0) {
            if (Logger.verboseLog) {
                Logger.error("Identifiers", "intercept() of identifiers is 0!!");
            }

            return false;
        } else {
            boolean supported = false;
            boolean finished = true;
            boolean retryExhausted;
            if (this.isEnabled()) {
                if (this.hasFlag(intercept_IdentifierFlag, IDENTIFIER_VAID)) {
                    IdentifierCache vaidCache = holder.getVaidCache();
                    supported = vaidCache.refresh().isSourceSupported();
                    // supported becomes true if any requested cache is valid, finished only if
                    // every requested one is exhausted; an unrequested flag leaves them at false
                    // and true.
                    finished = vaidCache.isRetryExhausted();
                }

                if (this.hasFlag(intercept_IdentifierFlag, IDENTIFIER_OAID)) {
                    IdentifierCache oaidCache = holder.getOaidCache();
                    supported = supported || oaidCache.refresh().isSourceSupported();
                    finished = finished && oaidCache.isRetryExhausted();
                }

                retryExhausted = finished;
            } else {
                // A disabled provider counts as finished, so the method returns false.
                retryExhausted = true;
            }

            if (!supported && retryExhausted && Logger.verboseLog) {
                Logger.debug(TAG, "intercept() identifiers: " + intercept_IdentifierFlag + ", enable: " + supported + ", finished: " + retryExhausted);
            }

            return !supported && !retryExhausted;
        }
    }

    private boolean hasFlag(int intercept_IdentifierFlag, int flag) {
        return (intercept_IdentifierFlag & flag) != 0;
    }

    public static class IdentifierFactory {

        public static AppInfoProvider2 createProvider(Context context, int flags) {
            return selectProvider(context, flags);
        }

        public static AppInfoProvider2 selectProvider(Context context, int flags) {
            // When BitPacker.isOversea() is false the reflective check decides; when it is true
            // isManagerAvailable always returns true, so VivoIdentifierProvider(true) is chosen.
            if (!BitPacker.isOversea()) {
                if (isManagerAvailable(context, false)) {
                    return new VivoIdentifierProvider(false);
                } else {
                    if (Logger.verboseLog) {
                        Logger.error("Identifiers", "identifier sdk is not found");
                    }

                    return new NullIdentifierProvider();
                }
            } else if (isManagerAvailable(context, true)) {
                return new VivoIdentifierProvider(true);
            } else {
                if (Logger.verboseLog) {
                    Logger.error("Identifiers", "identifier sdk is not found");
                }

                return new NullIdentifierProvider();
            }
        }

        /**
         * Probes whether the class can be loaded; any Throwable, linkage errors included, counts
         * as absent.
         */
        public static boolean isJLibraryPresent() {
            Class library;
            try {
                library = Class.forName("com.bun.miitmdid.core.JLibrary");
            } catch (Throwable ex) {
                library = null;
                if (Logger.verboseLog) {
                    Logger.error("Identifiers", "JLibrary class not found");
                }
            }

            return library != null;
        }

        public static boolean isManagerAvailable(Context context, boolean oversea) {
            Method isSupported;
            try {
                if (!oversea) {
                    // Looks up a public static k(Context) on IdentifierUtils and uses its Boolean
                    // result; a missing method, a thrown invocation or a null result, which fails
                    // on unboxing, all land in the catch and give false.
                    isSupported = IdentifierUtils.class.getMethod("k", Context.class);
                    return (Boolean) isSupported.invoke(null, context);
                } else {
                    return true;
                }
            } catch (Exception e) {
                if (Logger.verboseLog) {
                    Logger.error("Identifiers", "IdentifierManager class not found");
                }

                return false;
            }
        }
    }

    public final class IdentifierHolder {
        /**
         * One hour in milliseconds; once it passes, a source reports its value stale once and the
         * cache may call the provider again.
         */
        public static final int CACHE_TTL_MS = 60 * 60 * 1000;

        public final AppInfoProvider2 provider;
        public final IdentifierCache vaidCache;
        public final IdentifierCache oaidCache;

        public IdentifierHolder(Context context, int flags) {
            vaidCache = new IdentifierCache(IDENTIFIER_VAID, new IdentifierSource() {
                public String cachedValue = "";
                public long lastCheckTime = 0;

                @Override
                public boolean isCacheValid() {
                    // lastCheckTime starts at 0, so after more than an hour of uptime the first
                    // check returns false and stamps the time; within the first hour of uptime it
                    // instead falls through and returns false because cachedValue is still empty.
                    if (Math.abs(SystemClock.elapsedRealtime() - lastCheckTime) > CACHE_TTL_MS) {
                        lastCheckTime =  SystemClock.elapsedRealtime();
                        return false;
                    }
                    return !TextUtils.isEmpty(cachedValue);
                }

                @Override
                public String value() {
                    // Keeps the provider's answer so isCacheValid can judge it empty or not.
                    cachedValue = provider.getToken();
                    return cachedValue;
                }
            });

            oaidCache = new IdentifierCache(IDENTIFIER_OAID, new IdentifierSource() {
                public String cachedValue = "";
                public long lastCheckTime = 0L;

                @Override
                public boolean isCacheValid() {
                    if (Math.abs(SystemClock.elapsedRealtime() - lastCheckTime) > CACHE_TTL_MS) {
                        lastCheckTime =  SystemClock.elapsedRealtime();
                        return false;
                    }
                    return !TextUtils.isEmpty(cachedValue);
                }

                @Override
                public String value() {
                    cachedValue = provider.getVersion();
                    return cachedValue;
                }
            });
            // Assigned after the caches are built; their sources read provider only when value()
            // runs, which does not happen inside this constructor.
            provider = IdentifierFactory.createProvider(context, flags);
            provider.isAvailable(context);
        }

        public IdentifierCache getVaidCache() {
            return vaidCache;
        }

        public boolean isProviderSupported() {
            return provider.isEnabled();
        }

        public IdentifierCache getOaidCache() {
            return oaidCache;
        }

        /**
         * Only a non-main process gets a flag: VAID is tried first, then OAID, each only if
         * requested and valid after a refresh; otherwise 0. Example: flags 0x30 in a non-main
         * process with only OAID valid gives 0x10.
         */
        public int getIdentifierForFlags(int flags, boolean isMainProcess) {
            if (!isMainProcess) {
                if ((vaidCache.flagId & flags) != 0 && vaidCache.refresh().isSourceSupported()) {
                    return vaidCache.flagId;
                }

                if ((flags & oaidCache.flagId) != 0 && oaidCache.refresh().isSourceSupported()) {
                    return oaidCache.flagId;
                }
            }

            return 0;
        }
    }

    public interface IdentifierSource {
        boolean isCacheValid();
        String value();
    }

    public static final class IdentifierCache {
        /**
         * The check below allows a real call while retryCount is at most 10, so up to 11 real
         * calls happen; nothing here resets it, so afterwards the cache only returns its last
         * value.
         */
        public static final int MAX_RETRY_COUNT = 10;
        public static final long CALL_INTERVAL_MS = 5000;

        public final Object lock = new Object();
        public final int flagId;
        public final IdentifierSource source;

        public volatile int retryCount;
        public volatile String cachedValue;
        public long lastFetchTime = 0;

        public IdentifierCache(int flagId, IdentifierSource source) {
            this.flagId = flagId;
            this.source = source;
        }

        /**
         * 读取标识：缓存有效时直接返回；否则在限制调用频率和重试次数的前提下真实获取一次
         */
        public String fetchIdentifier() {
            // The source's own check, not this cachedValue, decides freshness, and it may restart
            // the source's one-hour window.
            if (source.isCacheValid()) {
                return cachedValue;
            }
            synchronized (lock) {
                boolean canRealCall;
                long currentTime = SystemClock.elapsedRealtime();
                // Calls less than five seconds apart return the current value without a real call;
                // since lastFetchTime starts at 0, this also covers the first five seconds of
                // uptime.
                if (Math.abs(currentTime - lastFetchTime) < CALL_INTERVAL_MS) {
                    if (Logger.verboseLog) {
                        Logger.debug(TAG,"get identifier: 0x" + Integer.toHexString(flagId) + " is frequently, don't real call!!!");
                    }
                    canRealCall = false;
                } else {
                    lastFetchTime = currentTime;
                    if (retryCount <= MAX_RETRY_COUNT) {
                        retryCount += 1;
                    } else {
                        canRealCall = false;
                        if (Logger.verboseLog) {
                            Logger.debug(TAG,"get identifier: 0x" + Integer.toHexString(flagId) + " retry count is finished(" + retryCount +"), don't real call!!!");
                        }
                        return cachedValue;
                    }
                    canRealCall = true;
                }
                if (canRealCall) {
                        cachedValue = source.value();
                        if (Logger.verboseLog) {
                            boolean success = source.isCacheValid();
                            Logger.debug(TAG,"real call identifier: 0x" + Integer.toHexString(flagId)
                                    + ", count: " + retryCount
                                    + ", success:" + success
                                    + "\uff0cresult:" + cachedValue);
                        }
                    }
                return cachedValue;
            }
        }

        /**
         * Forces a fetch attempt, still subject to spacing and retry limits, so callers can chain
         * isSourceSupported.
         */
        public IdentifierCache refresh() {
            fetchIdentifier();
            return this;
        }

        public boolean isSourceSupported() {
            return source.isCacheValid();
        }

        /**
         * True from ten real calls on, one before the eleventh call is refused, so isIntercepted
         * stops waiting while one call is still allowed.
         */
        public boolean isRetryExhausted() {
            return retryCount >= MAX_RETRY_COUNT;
        }
    }
}
