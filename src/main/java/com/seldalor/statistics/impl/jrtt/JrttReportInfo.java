/*
 * Read-only holder for the server's decision on reporting a pay. JrttStatistics reads it to choose
 * between reporting the pay and only recording callback_type.
 */
package com.seldalor.statistics.impl.jrtt;

/**
 * /v1/advert/reportJrtt 返回的回传规则
 */
public class JrttReportInfo {
    //是否回传到巨量引擎
    private boolean is_report;
    //回传金额（分）
    private int pay_money;
    //记录到服务器的回传类型，如 jrtt_pay_official、jrtt_times_control_forbid
    private String callback_type;

    public boolean isIs_report() {
        return is_report;
    }

    public int getPay_money() {
        return pay_money;
    }

    public String getCallback_type() {
        return callback_type;
    }
}
