/*
 * Holds process-wide application facts read once from the package's ApplicationInfo: whether the
 * app is both persistent and system, and a feature flag taken from its flags, plus an app id that
 * defaults to "0". getInstance creates one instance lazily with double-checked locking on
 * sInstance, and the constructor runs the parsing synchronously through run(), so callers see the
 * flags right after construction. The initialized flag guards execute, so later runs skip the
 * lookup.
 */
package com.vivo.applog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.applog.analytics.config.Config;

public class ManifestParser extends NamedTask {
    public static final String TAG = "ManiFestParser";
    public static final String DEFAULT_APP_ID = "0";
    /**
     * Volatile so that double-checked locking in getInstance never exposes a partly constructed
     * instance to another thread.
     */
    public static volatile ManifestParser sInstance;
    /**
     * Every meta-data key below is this prefix plus a suffix.
     */
    public static final String KEY_PREFIX = "com.vivo.analytics.";
    public static final String APP_ID_KEY = KEY_PREFIX + "AppId";
    public static final String DELAY_URL_KEY = KEY_PREFIX + "delayUrl";
    public static final String IMMEDIATE_URL_KEY = KEY_PREFIX + "imediateUrl";
    public static final String TRACE_URL_KEY = KEY_PREFIX + "traceUrl";
    public static final String IMMEDIATE_TRACE_URL_KEY = KEY_PREFIX + "imediatetraceUrl";
    public static final String DATA_EXPIRATION_KEY = KEY_PREFIX + "DataExpiration";
    public static final int LENGTH_LIMIT = 32;
    public Config config;
    public String appId = DEFAULT_APP_ID;
    public final Context context;
    public boolean persistentSystemApp = false;
    public volatile boolean initialized = false;
    public String extraInfo = "";
    public boolean featureEnabled = false;

    public static ManifestParser getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ManifestParser.class) {
                if (sInstance == null) {
                    sInstance = new ManifestParser(context);
                }
            }
        }
        return sInstance;
    }

    public ManifestParser(Context context) {
        super("v-manifest");
        // Keeps the application context rather than the passed one, since the singleton outlives
        // any single Activity or Service.
        this.context = context.getApplicationContext();
        startInit();
    }

    private boolean startInit() {
        if (!initialized) {
            run();
            return true;
        }
        return false;
    }

    public String getAppId() {
        return appId;
    }

    public Config getConfig() {
        return this.config;
    }

    public boolean isFeatureEnabled() {
        return this.featureEnabled;
    }

    public boolean isPersistentSystemApp() {
        return persistentSystemApp;
    }

    public void setAppId(String appId) {
        // Null or empty ids are ignored, so a set appId never goes back to empty.
        if (!TextUtils.isEmpty(appId)) {
            this.appId = appId;
        }
    }

    @Override
    public void execute() {
        if (!initialized) {
            ApplicationInfo applicationInfo = VersionUtil.getApplicationInfo(context);
            if (applicationInfo != null) {
                // Both FLAG_PERSISTENT and FLAG_SYSTEM must be set; a system app that is not
                // persistent stays false.
                this.persistentSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_PERSISTENT) != 0
                        && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                // featureEnabled is only assigned for system apps on API 24 or higher; otherwise
                // it keeps its default false.
                if (((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    featureEnabled = ((applicationInfo.flags & 0x20) != 0);
                }
            }
            // Set even when ApplicationInfo could not be obtained, so a failed lookup is not
            // retried and both flags stay false.
            initialized = true;
        }
    }
}
