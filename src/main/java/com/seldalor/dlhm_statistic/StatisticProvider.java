/*
 * Process-wide singleton that connects app lifecycle callbacks to an IStatic event store, here a
 * DlStatic. onApplicationCreate keeps the application context, registerAssemble sets the upload
 * URL and builds the store, addEvent queues each event onto a pool thread, and each onResume or
 * onStop asks the store to report its cached events. The context should be set first, because both
 * registerAssemble and addEvent pass mContext to the DlStatic constructor.
 */
package com.seldalor.dlhm_statistic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.thread.ThreadPool;
import com.seldalor.dlhm_statistic.http.StatisticHttpHelper;
import com.seldalor.dlhm_statistic.product.DlStatic;
import com.seldalor.dlhm_statistic.product.interfaces.IStatic;

public class StatisticProvider extends AbsBaseLifeCycle implements IStatisticProvider {
    private static StatisticProvider INSTANCE;
    private Context mContext;
    private IStatic mStatic;

    @Override
    public void onApplicationCreate(Application app) {
        super.onApplicationCreate(app);
        this.mContext = app.getApplicationContext();
    }

    private StatisticProvider() {
    }

    public static synchronized StatisticProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StatisticProvider();
        }
        return INSTANCE;
    }

    @Override
    public void registerAssemble(String url) {
        // Static field read by StatisticHttpHelper on every post; a second call swaps in a fresh
        // DlStatic, dropping the earlier one.
        StatisticHttpHelper.HM_DATA_URL_PATH = url;
        this.mStatic = new DlStatic(this.mContext);
    }

    @Override
    public void addEvent(final StatisticEvent statisticEvent) {
        HmLogUtils.d("StatisticProvider add event" + statisticEvent.toString());
        if (this.mStatic == null) {
            this.mStatic = new DlStatic(this.mContext);
        }
        // The caller returns before the event is stored; run reads mStatic when it executes, so it
        // uses whichever store is current then.
        ThreadPool.startThread(new Runnable() {
            @Override
            public void run() {
                StatisticProvider.this.mStatic.addEvent(statisticEvent);
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Read the field once so the null check and the call use the same reference; before any
        // store exists this does nothing.
        IStatic iStatic = this.mStatic;
        if (iStatic != null) {
            iStatic.reportCacheEvent();
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        IStatic iStatic = this.mStatic;
        if (iStatic != null) {
            iStatic.reportCacheEvent();
        }
    }
}
