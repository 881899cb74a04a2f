/*
 * Returns the short standard-time display name of the default time zone, or "" if that is null.
 */
package com.seldalor.common_utils;

import java.util.TimeZone;

public class DeviceUtils {
    public static String getCurrentTimeZone() {
        String strTz = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if(strTz == null) strTz = "";
        return strTz;
    }
}
