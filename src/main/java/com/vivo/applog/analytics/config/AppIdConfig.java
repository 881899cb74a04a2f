/*
 * Gives Config a concrete subtype whose builder returns its own type from every setter, so a chain
 * of calls ends in build() yielding an AppIdConfig. newBuilder passes the current config to the
 * Builder copy constructor, the setters forward to BuilderImpl and narrow its result by cast, and
 * build passes the builder to the AppIdConfig constructor, which forwards it to Config.
 * AppIdConfig itself declares no fields; all stored settings live in the superclasses.
 */
package com.vivo.applog.analytics.config;

public final class AppIdConfig extends Config {
    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder extends BuilderImpl {
        /**
         * Adds nothing of its own; any defaults come from BuilderImpl's no-arg constructor.
         */
        public Builder() {
        }

        public Builder(AppIdConfig originalConfig) {
            super(originalConfig);
        }

        @Override
        public AppIdConfig build() {
            // Passes the builder itself to the AppIdConfig constructor, which hands it straight on
            // to Config.
            return new AppIdConfig(this);
        }

        @Override
        public Builder setCustomPackageName(String packageName) {
            // Each override below only narrows the return type: the cast keeps a chain such as new
            // Builder().setDelay(1000).setEncryptEnable(true).build() typed as this Builder so it
            // ends in an AppIdConfig. The cast succeeds only while the BuilderImpl setter returns
            // an instance of this Builder, such as the builder itself; otherwise it throws
            // ClassCastException.
            return (Builder) super.setCustomPackageName(packageName);
        }

        @Override
        public Builder setDefaultIdentifiersEnable(boolean enable) {
            return (Builder) super.setDefaultIdentifiersEnable(enable);
        }

        @Override
        public Builder setDelay(long delay) {
            return (Builder) super.setDelay(delay);
        }

        @Override
        public Builder setEncryptEnable(boolean enable) {
            return (Builder) super.setEncryptEnable(enable);
        }

        @Override
        public Builder setIdTransformEnable(boolean enable) {
            return (Builder) super.setIdTransformEnable(enable);
        }

        @Override
        public Builder setIdentifiers(int identifiers) {
            return (Builder) super.setIdentifiers(identifiers);
        }

        @Override
        public Builder setImdMergeReportEnable(boolean enable) {
            return (Builder) super.setImdMergeReportEnable(enable);
        }

        @Override
        public Builder setOnlyWifiReport(boolean enable) {
            return (Builder) super.setOnlyWifiReport(enable);
        }

        @Override
        public Builder setOverseaIdentifiers(int identifiers) {
            return (Builder) super.setOverseaIdentifiers(identifiers);
        }

        @Override
        public Builder setReportEnableWhenNetWorkChange(boolean enable) {
            return (Builder) super.setReportEnableWhenNetWorkChange(enable);
        }

        @Override
        public Builder setSharedReport(boolean enable) {
            return (Builder) super.setSharedReport(enable);
        }

        @Override
        public Builder setUseSessionTickets(boolean enable) {
            return (Builder) super.setUseSessionTickets(enable);
        }

        @Override
        public Builder setSingleDelayUrl(String url) {
            return (Builder) super.setSingleDelayUrl(url);
        }

        @Override
        public Builder setSingleImdUrl(String url) {
            return (Builder) super.setSingleImdUrl(url);
        }

        @Override
        public Builder setTraceDelayUrl(String url) {
            return (Builder) super.setTraceDelayUrl(url);
        }

        @Override
        public Builder setTraceImdUrl(String url) {
            return (Builder) super.setTraceImdUrl(url);
        }

        /**
         * The four two-argument overloads from here on take an event id alongside the URL; like
         * the single-argument forms they just forward and narrow the type.
         */
        @Override
        public Builder setSingleDelayUrl(String eventId, String url) {
            return (Builder) super.setSingleDelayUrl(eventId, url);
        }

        @Override
        public Builder setSingleImdUrl(String eventId, String url) {
            return (Builder) super.setSingleImdUrl(eventId, url);
        }

        @Override
        public Builder setTraceDelayUrl(String eventId, String url) {
            return (Builder) super.setTraceDelayUrl(eventId, url);
        }

        @Override
        public Builder setTraceImdUrl(String eventId, String url) {
            return (Builder) super.setTraceImdUrl(eventId, url);
        }
    }

    /**
     * Public, so it can also be called directly with a Builder; with no fields here, it only
     * forwards to Config.
     */
    public AppIdConfig(Builder builder) {
        super(builder);
    }
}
