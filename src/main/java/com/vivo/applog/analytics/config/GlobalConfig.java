/*
 * A Config subclass built through its own Builder, which re-declares a subset of the inherited
 * setters so chained calls keep the GlobalConfig.Builder type and build() returns a GlobalConfig.
 * Storage, defaults, getters, merge() and toString() all come from Config unchanged.
 */
package com.vivo.applog.analytics.config;

public final class GlobalConfig extends Config {

    public GlobalConfig(Builder builder) {
        super(builder);
    }

    /**
     * Overrides the parent's newBuilder so that editing a GlobalConfig and building again yields a
     * GlobalConfig rather than a plain Config.
     */
    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Setters not re-declared here, such as the URL, identifier, custom package, encrypt,
     * merge-report and delay setters, are still inherited but return BuilderImpl. After such a
     * call a chain's build() has static type Config, though the object made at runtime is still a
     * GlobalConfig.
     */
    public static final class Builder extends BuilderImpl {

        /**
         * Implicitly runs BuilderImpl(), so every slot starts unset.
         */
        public Builder() {

        }

        /**
         * Copies the given config's slots; changes here leave that config untouched.
         */
        public Builder(GlobalConfig config) {
            super(config);
        }

        @Override
        public GlobalConfig build() {
            return new GlobalConfig(this);
        }

        /**
         * Calls NetworkUtils right away and stores nothing, so the GlobalConfig built afterwards
         * carries no trace of this setting.
         */
        @Override
        public Builder setReportEnableWhenNetworkUnavailable(boolean enable) {
            return (Builder) super.setReportEnableWhenNetworkUnavailable(enable);
        }

        @Override
        public Builder setOnlyWifiReport(boolean onlyWifi) {
            return (Builder) super.setOnlyWifiReport(onlyWifi);
        }

        @Override
        public Builder setReportEnable(boolean reportEnable) {
            return (Builder) super.setReportEnable(reportEnable);
        }

        @Override
        public Builder setDefaultIdentifiersEnable(boolean enable) {
            return (Builder) super.setDefaultIdentifiersEnable(enable);
        }

        @Override
        public Builder setSharedReport(boolean sharedReport) {
            return (Builder) super.setSharedReport(sharedReport);
        }

        @Override
        public Builder setReportEnableWhenScreenOff(boolean enable) {
            return (Builder) super.setReportEnableWhenScreenOff(enable);
        }

        @Override
        public Builder setReportEnableWhenSavePower(boolean enable) {
            return (Builder) super.setReportEnableWhenSavePower(enable);
        }

        @Override
        public Builder setReportEnableWhenLowPower(boolean enable) {
            return (Builder) super.setReportEnableWhenLowPower(enable);
        }

        @Override
        public Builder setLowPowerThreshold(int threshold) {
            return (Builder) super.setLowPowerThreshold(threshold);
        }

        @Override
        public Builder setIdTransformEnable(boolean enable) {
            return (Builder) super.setIdTransformEnable(enable);
        }

        @Override
        public Builder setReportEnableWhenNetWorkChange(boolean enable) {
            return (Builder) super.setReportEnableWhenNetWorkChange(enable);
        }

        @Override
        public Builder setUseSessionTickets(boolean use) {
            return (Builder) super.setUseSessionTickets(use);
        }

        @Override
        public Builder setReportEnableWhenBatteryCharging(boolean enable) {
            return (Builder) super.setReportEnableWhenBatteryCharging(enable);
        }

        @Override
        public Builder setBatteryChargingReportOnlyWifi(boolean enable) {
            return (Builder) super.setBatteryChargingReportOnlyWifi(enable);
        }

        @Override
        public Builder setH5IdentifiersStandardByMainAppId(int minSDKVersion) {
            return (Builder) super.setH5IdentifiersStandardByMainAppId(minSDKVersion);
        }
    }
}
