/*
 * Lifecycle contract for a network monitor: supply context and URL filters, then start monitoring.
 */
package com.seldalor.netmonitor.intercept;

import android.content.Context;

public interface INetIntercept {

    void startMonitor(Context ctx, String[] filterUselessUrl);

    void startMonitor();

    void setFilterUselessUrl(String[] filterUselessUrl);

    void setContext(Context context);
}
