/*
 * Runs the base onCreate, then calls onCreate on the IStatisticsApplication if one was set.
 * setStatisticsApplication must be called before onCreate runs, or that callback is skipped.
 */
package com.seldalor.statistics.hook;

import android.app.Application;

import com.seldalor.statistics.base.IStatisticsApplication;

/**
 * 由 HookInstrumentation 创建的 Application，onCreate 时回调统计渠道的初始化
 */
public class HookApplication extends Application {
    private IStatisticsApplication mStatisticsApplication;

    public void setStatisticsApplication(IStatisticsApplication statisticsApplication) {
        this.mStatisticsApplication = statisticsApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mStatisticsApplication != null) {
            mStatisticsApplication.onCreate();
        }
    }
}
