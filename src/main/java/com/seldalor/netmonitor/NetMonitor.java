/*
 * Collects network diagnostics for the app. The constructor registers OkhttpHelper and
 * VolleyHelper and starts them at once. Lifecycle callbacks later open the cache database, give
 * the interceptors the application context and resend cached reports on every resume.
 * registerAssemble must run before any report can leave the device, because it sets the upload URL
 * that NetReportHelper checks and passes the URL filter list to each interceptor. MTR and ping
 * probes go through a host list one host at a time, and each result goes to the statistic service
 * fetched from AssembleEnter under "statistic_assemble".
 */
package com.seldalor.netmonitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.netmonitor.INetMonitor;
import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.netmonitor.entity.MtrInfo;
import com.seldalor.netmonitor.helper.NetCacheDao;
import com.seldalor.netmonitor.helper.NetReportHelper;
import com.seldalor.netmonitor.intercept.INetIntercept;
import com.seldalor.netmonitor.intercept.OkhttpHelper;
import com.seldalor.netmonitor.intercept.VolleyHelper;
import com.seldalor.netmonitor.mtr.Mtr;
import com.seldalor.netmonitor.mtr.Ping;

import java.util.ArrayList;
import java.util.List;

public class NetMonitor extends AbsBaseLifeCycle implements INetMonitor {
    private List<INetIntercept> mListNetIntercept;
    private Context mContext;
    private String[] mFilterUselessUrl;

    /**
     * Shared instance, created once in the static block when the class loads; the public
     * constructor still allows more instances, and each one registers its own interceptors.
     */
    private static NetMonitor mShare;

    public static NetMonitor getInstance() {
        return mShare;
    }

    static {
        mShare = new NetMonitor();
    }

    /**
     * Interceptors start monitoring here, before onApplicationCreate gives them a context, so
     * startMonitor runs ahead of setContext.
     */
    public NetMonitor() {
        mListNetIntercept = new ArrayList<>();
        HmLogUtils.d("NetMonitor new instance");
        // 注册监控拦截器
        mListNetIntercept.add(new OkhttpHelper());
        mListNetIntercept.add(new VolleyHelper());
        // 拦截器开始监控
        for (INetIntercept netIntercept : mListNetIntercept) {
            netIntercept.startMonitor();
        }
    }

    @Override
    public void onApplicationCreate(Application app) {
        super.onApplicationCreate(app);
        // The cache database is opened here, so onResume's resend of cached reports depends on
        // this callback having run first.
        mContext = app.getApplicationContext();
        // 初始化缓存库
        NetCacheDao.getInstance().init(mContext);
        // 拦截器注册后初始化
        for (INetIntercept intercept : mListNetIntercept) {
            intercept.setContext(mContext);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // 上报历史错误信息
        NetReportHelper.reportCacheInfo();
    }

    @Override
    public void registerAssemble(String urlReport, String[] filterUselessUrl) {
        // Until this is set the upload URL stays empty, and NetReportHelper drops every report,
        // failures included, without caching it.
        NetReportHelper.NET_REPORT_URL = urlReport;
        mFilterUselessUrl = filterUselessUrl;
        // 过滤不上报的列表
        for (INetIntercept netIntercept : mListNetIntercept) {
            netIntercept.setFilterUselessUrl(mFilterUselessUrl);
        }
    }

    @Override
    public void startCollectMtr(String... host) {
        startCollectMtr(host, 0);
    }

    @Override
    public void startCollectPing(String... host) {
        startCollectPing(host, 0);
    }

    @Override
    public void reportElog(String url, String errorTitle, String errorDetail) {
        NetReportHelper.reportNetInfo(url, errorTitle, errorDetail);
    }

    /**
     * Walks the hosts one by one: the next Mtr starts only inside the previous one's onFinish.
     * With {a, b} it runs a and reports, runs b and reports, then stops at index 2; an empty array
     * returns at once.
     */
    private void startCollectMtr(String[] hosts, int index) {
        if (index >= hosts.length) {
            return;
        }
        String host = hosts[index];
        Mtr mtr = new Mtr(host);
        mtr.startMtr(new Mtr.ICollectCallback() {
            @Override
            public void onFinish(List<MtrInfo> listMtrInfo) {
                reportMtrInfos(listMtrInfo);
                startCollectMtr(hosts, index + 1);
            }
        });
    }

    private void startCollectPing(String[] hosts, int index) {
        if (index >= hosts.length) {
            return;
        }
        String host = hosts[index];
        Ping ping = new Ping(host);
        ping.startPing(new Ping.IPingCallback() {
            @Override
            public void onFinish(String pingInfo) {
                // Empty ping output is skipped, but the chain still moves on to the next host.
                if (!TextUtils.isEmpty(pingInfo)) {
                    IStatisticProvider iStatisticProvider = (IStatisticProvider) AssembleEnter.share().
                            getSystemServiceName("statistic_assemble");
                    iStatisticProvider.addEvent(new StatisticEvent(pingInfo, null, true));
                }
                startCollectPing(hosts, index + 1);
            }
        });
    }

    /**
     * Joins the toString of every MtrInfo, one per line, into a single statistic event; a null or
     * empty list sends nothing.
     */
    private void reportMtrInfos(List<MtrInfo> mtrInfos) {
        if (mtrInfos == null || mtrInfos.size() <= 0) {
            return;
        }
        IStatisticProvider iStatisticProvider = (IStatisticProvider) AssembleEnter.share().
                getSystemServiceName("statistic_assemble");
        StringBuilder builder = new StringBuilder();
        for (MtrInfo mtrInfo : mtrInfos) {
            builder.append(mtrInfo.toString());
            builder.append("\n");
        }
        iStatisticProvider.addEvent(new StatisticEvent(builder.toString(), null, true));
    }
}
