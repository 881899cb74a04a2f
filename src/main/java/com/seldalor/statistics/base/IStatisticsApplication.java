/*
 * Callback handed to HookApplication to run the partner's initialization.
 */
package com.seldalor.statistics.base;

public interface IStatisticsApplication {
    void onCreate();
}
