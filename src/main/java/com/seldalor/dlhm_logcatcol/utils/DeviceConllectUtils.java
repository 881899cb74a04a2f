/*
 * Reports device memory and storage figures as readable size strings through
 * Formatter.formatFileSize. RAM values come from a fresh ActivityManager.MemoryInfo on each call,
 * storage values from StatFs on the external storage or data directory, and process heap values
 * from Runtime.
 */
package com.seldalor.dlhm_logcatcol.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * 设备内存、存储信息采集
 */
public class DeviceConllectUtils {

    /**
     * Each call queries the system anew, so the values reflect the moment of the call rather than
     * a cached snapshot.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    // 总运行内存
    public static String getTotalMemory(Context context) {
        // The byte count is turned into a locale-formatted string with a unit picked by
        // formatFileSize.
        return Formatter.formatFileSize(context, getMemoryInfo(context).totalMem);
    }

    // 可用运行内存
    public static String getFreeMem(Context context) {
        return Formatter.formatFileSize(context, getMemoryInfo(context).availMem);
    }

    // 系统是否处于低内存运行
    public static boolean isLowFreeMem(Context context) {
        // lowMemory is set by the system when it considers memory low, and threshold is the
        // availMem level it uses for that judgement.
        return getMemoryInfo(context).lowMemory;
    }

    // 低内存的临界值
    public static String getLimitMem(Context context) {
        return Formatter.formatFileSize(context, getMemoryInfo(context).threshold);
    }

    // SD 卡总空间
    public static String getSDTotalSize(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Total bytes are block count times block size, both long, so large volumes do not
        // overflow int; for example, 1000000 blocks of 4096 bytes give 4096000000 bytes.
        return Formatter.formatFileSize(context, statFs.getBlockCountLong() * statFs.getBlockSizeLong());
    }

    // SD 卡剩余空间
    public static String getSdAvaliableSize(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Uses available blocks, the space open to apps, rather than free blocks, which also count
        // blocks reserved for the system.
        return Formatter.formatFileSize(context, statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong());
    }

    // 磁盘（data 分区）总空间
    public static String getRomTotalSize(Context context) {
        // The data directory is the internal storage partition, so these figures differ from the
        // external storage ones above.
        File path = Environment.getDataDirectory();
        StatFs statFs = new StatFs(path.getPath());
        return Formatter.formatFileSize(context, statFs.getBlockCountLong() * statFs.getBlockSizeLong());
    }

    // 磁盘（data 分区）剩余空间
    public static String getRomAvailableSize(Context context) {
        File path = Environment.getDataDirectory();
        StatFs statFs = new StatFs(path.getPath());
        return Formatter.formatFileSize(context, statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong());
    }

    // 当前程序可以申请到的最大内存
    public static String getProcessMaxSize(Context context) {
        // maxMemory is the most heap this process may grow to, regardless of how much is reserved
        // now.
        return Formatter.formatFileSize(context, Runtime.getRuntime().maxMemory());
    }

    // 当前程序已经申请到的内存
    public static String getProcessTotolsize(Context context) {
        return Formatter.formatFileSize(context, Runtime.getRuntime().totalMemory());
    }

    // 当前程序已申请内存中还剩余的
    public static String getProcessFreeSize(Context context) {
        // totalMemory is the heap reserved so far and freeMemory is the unused part of it, so the
        // heap in use is totalMemory minus freeMemory.
        return Formatter.formatFileSize(context, Runtime.getRuntime().freeMemory());
    }
}
