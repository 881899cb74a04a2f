/*
 * Tracks daily request counts and byte totals for immediate uploads (type 1) and delayed uploads
 * (type 0), kept in the keyed fields of this traffic-stats module. resetIfExpired starts or rolls
 * the daily window. checkLimit asks the config whether a type's limit is reached. recordAndCheck
 * adds one request's count and bytes, then saves. Counts change only for types whose limit the
 * config enables.
 */
package com.vivo.applog;

import android.content.Context;

import java.util.concurrent.TimeUnit;

@ConfigBase.Module("traffic-stats")
public class RequestExtra extends ConfigBase {
    public static final long DAY_MILLIS;
    public static final String TAG = "DataTrafficStats";
    @ConfigBase.Key("immediate-count")
    public volatile int immediateCount = 0;
    @ConfigBase.Key("immediate-flow")
    public volatile long immediateFlow = 0L;
    @ConfigBase.Key("delay-count")
    public volatile int delayCount = 0;
    @ConfigBase.Key("delay-flow")
    public volatile long delayFlow = 0L;
    @ConfigBase.Key("reset-time")
    public volatile long resetTime = 0L;
    public boolean initialized = false;
    public Object lock = new Object();

    public RequestExtra(Context context, ClientInfo clientInfo, String name) {
        super(context, clientInfo.getPackageName(), name);
        // Loads the saved counters at construction, before any check or record call.
        this.load(true);
    }

    private RequestExtra addCount(int type, int count) {
        // Additions share one lock so concurrent updates are not lost; any type other than 0 or 1
        // is ignored.
        synchronized(this.lock) {
            if (1 == type) {
                this.immediateCount += count;
            } else if (0 == type) {
                this.delayCount += count;
            }

            return this;
        }
    }

    private RequestExtra addFlow(int type, int bytes) {
        synchronized(this.lock) {
            if (1 == type) {
                this.immediateFlow += (long)bytes;
            } else if (0 == type) {
                this.delayFlow += (long)bytes;
            }

            return this;
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    // Counters are cleared once a day; returns true only when a reset was saved.
    public boolean resetIfExpired() {
        long now = System.currentTimeMillis();
        boolean expired = false;
        // Example: with resetTime at t and now at t plus 25 hours, all four counters are cleared.
        // Because of abs, a clock moved back by a day or more also counts as expired.
        if (this.resetTime > 0L && Math.abs(now - this.resetTime) >= DAY_MILLIS) {
            expired = true;
            this.immediateCount = 0;
            this.immediateFlow = 0L;
            this.delayCount = 0;
            this.delayFlow = 0L;
        }

        // A resetTime of 0 or less means the window has not started: it begins now, but nothing is
        // saved on this path.
        if (expired || this.resetTime <= 0L) {
            this.resetTime = now;
            this.initialized = true;
        }

        return expired && this.save();
    }

    public boolean checkLimit(int type, ConfigImpl config, int mode) {
        // Mode 1 bypasses the limits entirely.
        if (1 == mode) {
            return false;
        } else if (!this.isEnabledFor(type, config)) {
            return false;
        } else {
            return 1 == type ? config.isImmediateLimitReached(this.immediateCount, this.immediateFlow) : (0 == type ? config.isDelayLimitReached(this.delayCount, this.delayFlow) : false);
        }
    }

    public int getCount(int type) {
        if (1 == type) {
            return this.immediateCount;
        } else {
            // -1 marks an unknown type.
            return 0 == type ? this.delayCount : -1;
        }
    }

    public boolean recordAndCheck(int type, int count, int bytes, ConfigImpl config) {
        // Count and bytes are added and saved only when the config has a limit for this type, and
        // the result is whatever save returns.
        return !this.isEnabledFor(type, config) ? false : this.addCount(type, count).addFlow(type, bytes).save();
    }

    private boolean isEnabledFor(int type, ConfigImpl config) {
        if (1 == type) {
            return config.hasImmediateLimit();
        } else {
            return 0 == type ? config.hasDelayLimit() : false;
        }
    }

    static {
        DAY_MILLIS = TimeUnit.HOURS.toMillis(24L);
    }
}
