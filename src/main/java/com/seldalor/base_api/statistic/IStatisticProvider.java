/*
 * Takes a role id through registerAssemble and accepts StatisticEvent objects through addEvent.
 */
package com.seldalor.base_api.statistic;

/**
 * 上报数据
 */
public interface IStatisticProvider {
    void registerAssemble(String role_id);

    void addEvent(StatisticEvent event);

}
