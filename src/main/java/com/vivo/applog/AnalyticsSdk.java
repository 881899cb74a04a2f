/*
 * Keeps one process-wide instance holding the app context and InitConfig. init stores both, then
 * sets the global reporting policy on TrackerFacade, registers the per-app config under APP_ID,
 * starts AppLogApi for that id, and installs an interceptor that copies the source id and IMEI
 * from the current config into each event.
 */
package com.vivo.applog;

import android.content.Context;

import com.vivo.applog.analytics.Interceptor;
import com.vivo.applog.analytics.config.AppIdConfig;
import com.vivo.applog.analytics.config.GlobalConfig;
import com.vivo.applog.analytics.core.event.Event;

public class AnalyticsSdk {
    public static final String APP_ID = "888888";

    public Context context;

    public InitConfig config;

    /**
     * Created when the class loads, so getInstance needs no locking; the field is public and not
     * final, so whatever is assigned to it is what getInstance returns.
     */
    public static volatile AnalyticsSdk INSTANCE = new AnalyticsSdk();

    public static AnalyticsSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, InitConfig config) {
        this.context = context;
        this.config = config;

        GlobalConfig globalConfig = new GlobalConfig.Builder()
                .setReportEnable(true)
                .setDefaultIdentifiersEnable(true)
                .setReportEnableWhenNetWorkChange(true)
                .setReportEnableWhenScreenOff(true)
                .setReportEnableWhenLowPower(true)
                .setReportEnableWhenNetworkUnavailable(false)
                .setLowPowerThreshold(20)
                .setReportEnableWhenSavePower(true)
                .setReportEnableWhenBatteryCharging(true)
                .setBatteryChargingReportOnlyWifi(false)
                .setH5IdentifiersStandardByMainAppId(10)
                .setUseSessionTickets(false)
                .build();
        TrackerFacade.setGlobalConfig(globalConfig);

        AppIdConfig appIdConfig = new AppIdConfig.Builder()
                .setIdentifiers(4 + 16 + 32)
                .setOverseaIdentifiers(4 + 16 + 32)
                .setIdTransformEnable(true)
                .setEncryptEnable(true)
                .setUseSessionTickets(false)
                .setDelay(180)
                .build();
        // The per-app config is stored under APP_ID before AppLogApi.init is called with that same
        // id and the version string.
        AppLogApi.setAppIdConfig(APP_ID, appIdConfig);
        AppLogApi.init(context, APP_ID, "1.0.0.0");

        // The interceptor reads the config through the singleton each time an event passes, not
        // from the init arguments, so a later init changes what new events get. With no config the
        // event is returned untouched; with no custom condition only the source id is set.
        AppLogApi.registerInterceptor(APP_ID, new Interceptor() {
            @Override
            public Event process(String appid, Event event) {
                InitConfig initConfig = AnalyticsSdk.getInstance().getConfig();
                if (initConfig != null) {
                    event.setSrcId(initConfig.getSrcId());
                    VCustomCondition condition = initConfig.getVCustomCondition();
                    if (condition != null) {
                        event.setIm(condition.getImei());
                    }
                }
                return event;
            }
        });
    }

    public InitConfig getConfig() {
        return config;
    }

}
