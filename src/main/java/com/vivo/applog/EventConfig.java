/*
 * Holds the reporting policy for one event name: whether it is reported, forbidden, exempt from
 * flow limiting, network-limited or retried. An instance is built from a Builder, whose defaults
 * leave reportType and netLimitType at -1 and retrySwitch at 0.
 */
package com.vivo.applog;

import com.vivo.applog.analytics.core.event.Event;

public class EventConfig {
    public static final String TAG = "EventConfig";
    public static final String EVENT_NAME_KEY = "eventName";
    public static final String UP_KEY = "up";
    public static final String FORBID_KEY = "forbid";
    public static final String FL_KEY = "fl";
    public static final String RTY_KEY = "rty";
    public static final String NET_KEY = "net";

    /**
     * Values of reportType. UNSET defers the decision to the event's origin type.
     */
    public static final int REPORT_TYPE_UNSET = -1;
    public static final int REPORT_TYPE_NONE = 0;
    public static final int REPORT_TYPE_REPORT = 1;

    public String eventName;
    public int reportType;
    public boolean forbid = false;
    public boolean flowLimitWhite = false;
    public int netLimitType;
    public int retrySwitch = 0;

    public EventConfig(Builder builder) {
        this.eventName = builder.eventName;
        this.forbid = builder.forbid;
        this.flowLimitWhite = builder.flowLimitWhite;
        this.netLimitType = builder.netLimitType;
        this.reportType = builder.reportType;
        this.retrySwitch = builder.retrySwitch;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * With reportType UNSET, only events whose origin type is 11 are reported. REPORT reports
     * every event. NONE, or any other value, reports nothing.
     */
    public boolean shouldReport(Event event) {
        boolean result = false;
        if (reportType == REPORT_TYPE_UNSET) {
            if (event.getOriginType() == 11) {
                result = true;
            }
        } else if (reportType == REPORT_TYPE_REPORT) {
            result = true;
        }
        return result;
    }

    public int getNetLimitType() {
        return netLimitType;
    }

    /**
     * Only the exact value 1 turns retry on.
     */
    public boolean isRetrySwitchOn() {
        return retrySwitch == 1;
    }

    /**
     * Only the value 1 enables the limit, so the Builder's default of -1 leaves it off.
     */
    public boolean isNetLimitEnabled() {
        return netLimitType == 1;
    }

    public boolean isFlowLimitWhite() {
        return flowLimitWhite;
    }

    public boolean isForbid() {
        return forbid;
    }

    @Override
    public String toString() {
        return "EventConfig:[eventName:" + eventName
                + "][reportType:" + reportType
                + "][forbid:" + forbid
                + "][flowLimitWhite:" + flowLimitWhite
                + "][netLimitType:" + netLimitType
                + "][retrySwitch:" + retrySwitch
                + "]";
    }

    /**
     * The builder to build a EventConfig.
     */
    public static final class Builder {
        public String eventName;
        /**
         * -1 leaves the report type unset and the network limit disabled.
         */
        public int reportType = -1;
        public int netLimitType = -1;
        public boolean forbid = false;
        public boolean flowLimitWhite = false;
        public int retrySwitch = 0;

        public Builder setEventName(String name) {
            this.eventName = name;
            return this;
        }

        public Builder setReportType(int type) {
            this.reportType = type;
            return this;
        }

        public Builder setRetrySwitch(int on) {
            this.retrySwitch = on;
            return this;
        }

        public Builder setNetLimitType(int type) {
            this.netLimitType = type;
            return this;
        }

        public Builder setForbid(boolean forbidden) {
            this.forbid = forbidden;
            return this;
        }

        public Builder setFlowLimitWhite(boolean white) {
            this.flowLimitWhite = white;
            return this;
        }

        public EventConfig build() {
            return new EventConfig(this);
        }
    }
}
