/*
 * Declares what a host gives the logging code: the Android context, main and worker loopers,
 * service, device, task and store objects, interceptors per app id, and integer settings looked up
 * by name.
 */
package com.vivo.applog;

import android.content.Context;
import android.os.Looper;

import com.vivo.applog.analytics.Interceptor;

import java.util.List;

public interface AppContext {

    Context getContext();

    Looper getMainLooper();

    Looper getWorkerLooper();

    HttpService getConfig();

    ServiceProxyFactory getConverter();

    ClientInfo getDeviceInfo();

    TaskHub getTaskHub();

    List<Interceptor> getInterceptors(String appId);

    AppInfoProvider getEventStore();

    String getAppId();

    boolean isDebug();

    int getIntConfig(String name);

    boolean isEnabled();
}
