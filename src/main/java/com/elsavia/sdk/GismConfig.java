/*
 * Holds the Application and the app id, name and channel that GismSDK.init passes to the tagent
 * initializer, filled through a fluent Builder.
 */
package com.elsavia.sdk;

import android.app.Application;

/**
 * Gism 初始化配置
 */
public class GismConfig {
    public final Application application;
    public String appId;
    public String appName;
    public String appChannel;

    private GismConfig(Application application) {
        this.application = application;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    public static class Builder {
        /**
         * The builder fills the one GismConfig made in its constructor, and build returns that
         * same object, so setters called after build still change it.
         */
        private final GismConfig config;

        Builder(Application application) {
            config = new GismConfig(application);
        }

        public Builder appID(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
