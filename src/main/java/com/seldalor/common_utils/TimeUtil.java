/*
 * Time helpers that give current Unix seconds and format second or millisecond timestamps with
 * SimpleDateFormat in the device's zone. They also build current-time strings with
 * android.text.format.Time in the fixed "GMT+8" zone.
 */
package com.seldalor.common_utils;

import android.text.TextUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeUtil {

    public static String getCurrentTimeZone() {
        String strTz = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if(strTz == null) strTz = "";
        return strTz;
    }

    /**
     * 增加了异常处理的方法
     *
     * @return 当前时间戳
     */
    public static long unixTime() {
        try {
            // Whole seconds since the epoch, by integer division of milliseconds.
            return System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            HmLogUtils.e("TimeUtil unixTime, " + e.getMessage());
        }
        return 19970701;
    }

    public static String nowDay() {
        // Uses the fixed "GMT+8" zone whatever the device zone is.
        Time localTime = new Time("GMT+8");
        localTime.setToNow();
        return localTime.format("%Y-%m-%d");
    }

    public static String formatTime(long time) {
        return formatTime(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTime(long time, String format) {
        // A new formatter per call, using the default locale and time zone; time is in
        // milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(time);
    }

    public static String dateChange(int time) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // time is in seconds; the boxed Long unboxes to long before the multiply, so 86400 becomes
        // 86400000 ms without int overflow.
        String date = format.format(new Long(time) * 1000);
        return date;
    }

    /**
     * 判断某个日子是否是今天
     */
    public static boolean isSameDay(int startTime) {

        boolean isSame = false;

        // Zero returns false. The stored date is formatted in the device's zone and compared
        // against nowDay, which uses GMT+8.
        if (startTime != 0) {
            String date = dateChange(startTime);
            // The "yyyy-MM-dd HH:mm:ss" text splits on its single space, so element 0 is the date.
            String[] dateTimes = date.split(" ");
            if (!TextUtils.isEmpty(date) && nowDay().equals(dateTimes[0])) {
                isSame = true;
            }

        }

        return isSame;
    }


    /**
     *
     * 增加了异常处理的方法
     *
     * @return 当前时间戳
     */
    public static String unixTimeString() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            HmLogUtils.e("TimeUtil unixTime, " + e.getMessage());
        }
        return "19970701";
    }

    public static String now() {
        Time localTime = new Time("GMT+8");
        localTime.setToNow();
        // Every field joined by hyphens in the "%Y-%m-%d-%H-%M-%S" layout.
        return localTime.format("%Y-%m-%d-%H-%M-%S");
    }

    public static String nowYYDDMM(){
        Time localTime = new Time("GMT+8");
        localTime.setToNow();
        // Same layout as formatTime's default pattern, but in GMT+8.
        return localTime.format("%Y-%m-%d %H:%M:%S");
    }

    public static String nowMinute() {
        Time localTime = new Time("GMT+8");
        localTime.setToNow();
        // Truncated to the minute; nowHour below truncates to the hour.
        return localTime.format("%Y-%m-%d-%H-%M");
    }

    public static String nowHour() {
        Time localTime = new Time("GMT+8");
        localTime.setToNow();
        return localTime.format("%Y-%m-%d-%H");
    }
}
