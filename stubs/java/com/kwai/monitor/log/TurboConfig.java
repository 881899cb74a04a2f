// Stand-in for the Kuaishou monitor SDK's config (com.kwai.monitor.log.TurboConfig): not served here, called members only.
// It keeps what the builder was given.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    public Context context;
    public String appId;
    public String appName;
    public String appChannel;
    public OAIDProxy oaidProxy;
    public boolean enableDebug;

    public static class TurboConfigBuilder {
        private final TurboConfig mConfig = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            TurboConfigBuilder builder = new TurboConfigBuilder();
            builder.mConfig.context = context;
            return builder;
        }

        public TurboConfigBuilder setAppId(String appId) {
            mConfig.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            mConfig.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            mConfig.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy proxy) {
            mConfig.oaidProxy = proxy;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            mConfig.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return mConfig;
        }
    }
}
