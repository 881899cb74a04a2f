/*
 * Builds a plain-text device report from DeviceConllectUtils readings: total and free RAM, whether
 * the system is in a low-memory state and its threshold, SD card and internal storage totals and
 * free space, and the current process's maximum, allocated and remaining memory. Each reading
 * becomes one labelled line, in that order.
 */
package com.seldalor.dlhm_logcatcol.utils;

import android.content.Context;

public class DeviceCollect {

    public static String getDeviceInfo(Context context) {
        // Every appended line ends in a newline, the last one included, so the returned text
        // always ends with "\n"; each value prints as its return type's string form.
        StringBuffer deviceBuffer = new StringBuffer();
        deviceBuffer.append("总运行内存: ").append(DeviceConllectUtils.getTotalMemory(context)).append("\n");
        deviceBuffer.append("可用运行内存的大小: ").append(DeviceConllectUtils.getFreeMem(context)).append("\n");
        deviceBuffer.append("系统是否处理低内存运行: ").append(DeviceConllectUtils.isLowFreeMem(context)).append("\n");
        deviceBuffer.append("低内存的零界值: ").append(DeviceConllectUtils.getLimitMem(context)).append("\n");
        deviceBuffer.append("SD卡的总空间：").append(DeviceConllectUtils.getSDTotalSize(context)).append("\n");
        deviceBuffer.append("SD卡剩余的空间容量：").append(DeviceConllectUtils.getSdAvaliableSize(context)).append("\n");
        deviceBuffer.append("磁盘总空间：").append(DeviceConllectUtils.getRomTotalSize(context)).append("\n");
        deviceBuffer.append("磁盘剩余空间：").append(DeviceConllectUtils.getRomAvailableSize(context)).append("\n");
        deviceBuffer.append("当前程序可以申请到的最大内存: ").append(DeviceConllectUtils.getProcessMaxSize(context)).append("\n");
        deviceBuffer.append("当前程序已经申请到的内存: ").append(DeviceConllectUtils.getProcessTotolsize(context)).append("\n");
        deviceBuffer.append("当前程序还剩余的内存: ").append(DeviceConllectUtils.getProcessFreeSize(context)).append("\n");
        return deviceBuffer.toString();
    }
}
