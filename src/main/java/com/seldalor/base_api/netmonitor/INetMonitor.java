package com.seldalor.base_api.netmonitor;

/**
 * 监测网络，开启ping采集、开启mtr采集、上报ping数据至Elog等
 */
public interface INetMonitor {
    /**
     * 传递请求参数给Ping采集模块和mtr采集模块，并准备相关数据
     * @param mRole_id
     * @param arrMonitorIP 需要监测的IP
     */
    void registerAssemble(String mRole_id,String[] arrMonitorIP);

    /**
     * 开启ping采集
     */
    void startCollectPing(String... ips);

    /**
     * 开启mtr采集
     */
    void startCollectMtr(String... ips);

    /**
     * 上报ping数据至Elog
     * @param mUrl
     * @param method
     * @param recordData Ping 抓包Json数据
     */
    void reportElog(String mUrl, String method,String recordData);

}
