/*
 * Contract for submitting statistic events and uploading locally cached ones.
 */
package com.seldalor.dlhm_statistic.product.interfaces;

import com.seldalor.base_api.statistic.StatisticEvent;

/**
 * 统计 通过接口
 */
public interface IStatic {

    void addEvent(StatisticEvent statisticEvent);

    void reportCacheEvent();
}
