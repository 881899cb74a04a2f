/*
 * Shared numeric limits and durations. The duration fields are derived through TimeUnit, so units
 * follow the suffix; for example, FIVE_DAYS_MINUTES is 5 × 1440 = 7200 and ONE_HOUR_MILLIS is
 * 3600000.
 */
package com.vivo.applog;

import java.util.concurrent.TimeUnit;

public final class TimeConstants {

    public static final int BATCH_SIZE = 50;

    public static final int MAX_BATCH_SIZE = 100;

    public static final int TIMEOUT_MILLIS = 3000;

    public static final int MIN_COUNT = 0;

    public static final int MIN_DELAY = 0;

    public static final int RETRY_LIMIT = 5;

    public static final int MAX_RECORDS = 180;

    /**
     * 24 × 60 = 1440 minutes.
     */
    public static final long ONE_DAY_MINUTES = TimeUnit.HOURS.toMinutes(24);

    /**
     * 1小时的时间
     */
    public static final long ONE_HOUR_MINUTES = TimeUnit.HOURS.toMinutes(1);

    /**
     * 5天的时间
     */
    public static final long FIVE_DAYS_MINUTES = TimeUnit.DAYS.toMinutes(5);

    /**
     * 1小时的时间
     */
    public static final long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);

    /**
     * 15 × 86400000 = 1296000000 ms.
     */
    public static final long FIFTEEN_DAYS_MILLIS = TimeUnit.DAYS.toMillis(15);

}
