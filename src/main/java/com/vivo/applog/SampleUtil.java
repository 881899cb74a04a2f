/*
 * Decides whether an origin string falls into a sample by reducing its hash to a value from 0 to
 * 99 and comparing it with a threshold.
 */
package com.vivo.applog;

import android.text.TextUtils;

public class SampleUtil {

    public static final String TAG = "SampleUtil";


    public static boolean shouldSample(int sampleThreshold, String origin) {
        if (Logger.verboseLog) {
            Logger.info(TAG, "origin:" + origin);
        }
        if (TextUtils.isEmpty(origin)) {
            return false;
        }
        if (Logger.verboseLog) {
            Logger.info(TAG, "sampleVal:" + sampleThreshold);
        }
        if (sampleThreshold <= 0) {
            return false;
        }

        int hashCode = origin.hashCode();
        if (Logger.verboseLog) {
            Logger.info(TAG, "hash:" + hashCode);
        }
        int result = (hashCode >>> 16) ^ (hashCode & 0xffff);
        if (Logger.verboseLog) {
            Logger.info(TAG, "result of ^: " + result);
        }
        String originVal = String.valueOf(result);
        // The XOR fits in 16 bits, so it has at most 5 digits, and taking two digits from the
        // middle keeps the result between 0 and 99. Example: hash 0x12345678 gives 0x1234 ^ 0x5678
        // = 17484, whose middle digits are "48", so a threshold of 50 samples it.
        if (originVal.length() >= 3) {
            String middleTwoString = originVal.substring(originVal.length() / 2, originVal.length() / 2 + 2);
            result = Integer.parseInt(middleTwoString);
        }

        if (Logger.verboseLog) {
            Logger.info(TAG, "sample value:" + result);
        }
        if (sampleThreshold >= result) {
            return true;
        }

        return false;

    }
}
