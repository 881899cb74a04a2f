/*
 * Wraps a com.vivo.applog.ReportResult and forwards each getter to it, so callback code reads that
 * result through this type.
 */
package com.vivo.applog.analytics.callback;

import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

public class ReportResult {
    public com.vivo.applog.ReportResult result;
    /**
     * The result is stored without a check; if it is null, every getter except getResult throws
     * NullPointerException.
     */
    public ReportResult(com.vivo.applog.ReportResult result) {
        this.result = result;
    }

    public String getAppId() {
        return result.getAppId();
    }

    /**
     * The code is the wrapped result's report type.
     */
    public int getCode() {
        return result.getReportType();
    }

    public String getEventNames() {
        return result.getEventNames();
    }


    public int getEventType() {
        return result.getEventType2();
    }


    public List<Event> getEvents() {
        return result.getEvents();
    }

    public String getMsg() {
        return result.getMessage();
    }
    public com.vivo.applog.ReportResult getResult() {
        return this.result;
    }
}
