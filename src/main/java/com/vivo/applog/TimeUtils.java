package com.vivo.applog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */

public final class TimeUtils {

    /**
     * utilities type, can't instance;
     */
    public TimeUtils() {
        // Throws so the class cannot be instantiated, even though the constructor is public.
        super();
        throw new UnsupportedOperationException("");
    }

    public static final String TAG = "TimeUtils";

    /**
     * 毫秒相对于毫秒的单位
     */
    public static final int UNIT_ONE = 1;

    /**
     * 毫秒相对于秒的单位
     */
    public static final int MS_PER_SECOND = 1000;

    /**
     * 毫秒相对于分钟的单位
     */
    public static final int MS_PER_MINUTE = 60 * MS_PER_SECOND;

    /**
     * 毫秒相对于小时的单位
     */
    public static final int MS_PER_HOUR = 60 * MS_PER_MINUTE;

    /**
     * 毫秒相对于天的单位
     */
    public static final int MS_PER_DAY = 24 * MS_PER_HOUR;

    public static final int ZERO = 0;

    /**
     * 闰年能被4整除
     */
    public static final int FOUR = 4;

    /**
     * 闰年不能被100整除
     */
    public static final int HUNDRED = 100;

    /**
     * 闰年能被400整除
     */
    public static final int FOUR_HUNDRED = 400;

    /**
     * 获取当前时间对应毫秒数
     *
     * @return 当前时间对应毫秒数
     */
    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前时间
     *
     * @return 当前时间
     */
    public static Date now() {
        return new Date();
    }

    /**
     * 默认日期格式
     */
    public static final SimpleDateFormat DATE_FORMAT
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * 默认日期格式化 format:yyyy-MM-dd HH:mm:ss
     *
     * @param date 毫秒
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String formatTime(long date) {
        // DATE_FORMAT is built once at class load with the default locale and time zone. A later
        // change to either does not affect it.
        return formatTime(date, DATE_FORMAT);
    }

    /**
     * 格式化当前时间为字符串
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String formatNow() {
        return formatDate(now());
    }

    /**
     * 默认日期格式化 format:yyyy-MM-dd HH:mm:ss
     *
     * @param str yyyy-MM-dd HH:mm:ss
     * @return date
     */
    public static Date parseDate(String str) {
        return parseDate(str, DATE_FORMAT);
    }

    /**
     * 默认日期格式化 format:yyyy-MM-dd HH:mm:ss
     *
     * @param str yyyy-MM-dd HH:mm:ss
     * @return long 毫秒
     */
    public static long parseMillis(String str) {
        return parseMillis(str, DATE_FORMAT);
    }

    /**
     * 时间字符串按指定格式DateFormat，格式化为Date
     */
    public static Date parseDate(String str, SimpleDateFormat dateFormat) {
        // A failed parse gives new Date(-1), not null.
        return toDate(parseMillis(str, dateFormat));
    }

    /**
     * 时间字符串按指定格式DateFormat，格式化为毫秒
     *
     * @param dateStr    时间字符串
     * @param dateFormat 格式化
     * @return 毫秒，解析失败返回-1
     */
    public static long parseMillis(String dateStr, SimpleDateFormat dateFormat) {
        // Only ParseException maps to -1. Since -1 is also a real instant, one ms before the
        // epoch, callers cannot tell it from a parsed value.
        try {
            // SimpleDateFormat is not thread-safe, so each use locks on the format instance
            // itself.
            synchronized (dateFormat) {
                return dateFormat.parse(dateStr).getTime();
            }
        } catch (ParseException e) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "string2Milliseconds()", e);
            }

            return -1;
        }
    }

    /**
     * 毫秒按指定格式format，格式化时间字符串
     *
     * @param time   毫秒
     * @param format 格式化
     * @return 时间字符串
     */
    public static String formatTime(long time, SimpleDateFormat format) {
        return formatDate(toDate(time), format);
    }

    /**
     * 日期按指定格式DateFormat，格式化时间字符串
     *
     * @param date   日期
     * @param format 格式化
     * @return 时间字符串
     */
    public static String formatDate(Date date, SimpleDateFormat format) {
        synchronized (format) {
            return format.format(date);
        }
    }

    /**
     * 日期转毫秒
     *
     * @param date date类型
     * @return 毫秒
     */
    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * 毫秒转日期
     *
     * @param millisecondsTime 毫秒
     * @return date
     */
    public static Date toDate(long millisecondsTime) {
        return new Date(millisecondsTime);
    }

    /**
     * 日期按处理格式格式化日期
     *
     * @param date Date形式的日期
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String formatDate(Date date) {
        return formatDate(date, DATE_FORMAT);
    }

    /**
     * 时间间隔的单位
     */
    public enum Granularity {
        /**
         * 毫秒
         */
        MSEC,
        /**
         * 秒
         */
        SEC,
        /**
         * 分
         */
        MIN,
        /**
         * 小时
         */
        HOUR,
        /**
         * 日
         */
        DAY
    }

    /**
     * 毫秒转换
     *
     * @param millis 毫秒
     * @param unit   单位
     * @return 按单位换算后的数值
     */
    public static long convertUnit(long millis, Granularity unit) {
        // Integer division truncates toward zero: 90,000 ms gives 1 in MIN, and -90,000 gives -1.
        // MS_PER_DAY is 86,400,000, within int range. A null unit throws from the switch.
        long result = -1;
        switch (unit) {
        case MSEC:
            result = millis / UNIT_ONE;
            break;
        case SEC:
            result = millis / MS_PER_SECOND;
            break;
        case MIN:
            result = millis / MS_PER_MINUTE;
            break;
        case HOUR:
            result = millis / MS_PER_HOUR;
            break;
        case DAY:
            result = millis / MS_PER_DAY;
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * 两个时间间隔的绝对值，按单位换算
     *
     * @param startDate 开始时间，字符串形式
     * @param endDate   结束时间，字符串形式，精确到秒即可
     * @param unit      单位
     * @return diff 根据单位换算后的数值
     */
    public static long diffAbs(String startDate, String endDate, Granularity unit) {
        return diffAbs(startDate, endDate, unit, DATE_FORMAT);
    }

    /**
     * 两个时间间隔的绝对值，按单位换算
     *
     * @param startDate  开始时间，字符串形式
     * @param endDate    结束时间，字符串形式，精确到秒即可
     * @param unit       单位
     * @param dateFormat 日期格式化指定
     * @return diff 根据单位换算后的数值
     */
    public static long diffAbs(String startDate, String endDate,
                               Granularity unit, SimpleDateFormat dateFormat) {
        // Both strings must match the given format. Truncation happens after subtraction, e.g.
        // 00:00:00 to 00:01:59 gives 1 in MIN. A string that fails to parse enters the subtraction
        // as -1.
        return Math.abs(convertUnit(parseMillis(endDate, dateFormat)
                - parseMillis(startDate, dateFormat), unit));
    }

    /**
     * 两个时间间隔的绝对值，按单位换算
     *
     * @param startDate 开始时间
     * @param endDate   结束时间，精确到秒即可
     * @param unit      单位
     * @return diff 根据单位换算后的数值
     */
    public static long diffAbs(Date startDate, Date endDate, Granularity unit) {
        // A null date throws from getTime.
        return Math.abs(convertUnit(toMillis(endDate) - toMillis(startDate), unit));
    }

    /**
     * 按指定日期格式格式化当前时间为字符串
     *
     * @param dateFormat 日期格式
     * @return 时间字符串
     */
    public static String formatNow(SimpleDateFormat dateFormat) {
        return formatDate(now(), dateFormat);
    }

    /**
     * 默认日期格式与当前时间比较
     *
     * @param endDate 结束时间，字符串形式，精确到秒即可
     * @param unit    单位
     * @return diff 根据单位换算后的数值
     */
    public static long diffFromNow(String endDate, Granularity unit) {
        return diffFromNow(endDate, unit, DATE_FORMAT);
    }

    /**
     * 自定义时间格式与当前时间比较
     *
     * @param endDate    结束时间，字符串形式
     * @param unit       单位
     * @param dateFormat 格式化指定
     * @return diff 根据单位换算后的数值
     */
    public static long diffFromNow(String endDate, Granularity unit, SimpleDateFormat dateFormat) {
        // Now is formatted with the given format and parsed back, so precision finer than the
        // format is lost, e.g. the time of day under yyyy-MM-dd.
        return diffAbs(formatNow(dateFormat), endDate, unit, dateFormat);
    }

    /**
     * 与当前时间比较，按单位换算
     *
     * @param endDate 时间
     * @param unit    单位
     * @return diff 根据单位换算后的数值
     */
    public static long diffFromNow(Date endDate, Granularity unit) {
        return diffAbs(now(), endDate, unit);
    }

    /**
     * 判断是否是闰年
     *
     * @param year 公元
     * @return true为闰年，反之平年
     */
    public static boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        if ((year % FOUR == ZERO && year % HUNDRED != ZERO) || (year % FOUR_HUNDRED == ZERO)) {
            return true;
        } else {
            return false;
        }
    }

}
