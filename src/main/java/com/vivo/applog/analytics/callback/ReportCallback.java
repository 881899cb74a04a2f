package com.vivo.applog.analytics.callback;

import com.vivo.applog.analytics.Callback;

/**
 * 事件上报结果的回调
 */
public interface ReportCallback extends Callback {
    /**
     * 事件上报结果的回调
     *
     * @param result
     */
    void onCallback(ReportResult result);

    /**
     * 此方法用于观察 ID 发生变化的回调
     *
     * @param id  id
     * @param idType id 类型
     */
    boolean onIdsChange(String id, int idType);
}
