/*
 * Posts statistic events by name, with no parameters, to the provider that AssembleEnter returns
 * for "statistic_assemble".
 */
package com.seldalor.dlhm_base.utils;

import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.dlhm_base.AssembleEnter;

public class AssembleUtils {
    public static void addEvent(String eventName) {
        addEvent(eventName, false);
    }

    /**
     * timelyHandler is passed straight to StatisticEvent; the one-argument form uses false.
     */
    public static void addEvent(String eventName, boolean timelyHandler) {
        IStatisticProvider statisticProvider = (IStatisticProvider) AssembleEnter.share().getSystemServiceName("statistic_assemble");
        statisticProvider.addEvent(new StatisticEvent(eventName, null, timelyHandler));
    }
}
