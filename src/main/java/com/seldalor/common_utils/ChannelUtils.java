/*
 * Finds the install channel by scanning the installed APK's zip entries for a META-INF entry whose
 * name contains a channel prefix, and keeps the text that follows the prefix. The result is cached
 * in a static field. When nothing is found or the APK cannot be read, the result is
 * UNKNOWN_CHANNEL.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    private static final String dlhm = "dlhm";
    private static final String dlhm_old = new String(Base64.decode("ZGFsYW4=", Base64.NO_WRAP));
    /**
     * For example, an entry named "META-INF/dlhm_channel_abc" yields channel "abc".
     */
    private static final String CHANNEL_START_FLAG  = "META-INF/"+dlhm+"_channel_";
    private static final String CHANNEL_START_FLAG_OLD_PACKAGE = "META-INF/"+dlhm_old+"_channel_";

    public static final String UNKNOWN_CHANNEL = "dalan_default";

    /**
     * Set after the first call even to UNKNOWN_CHANNEL, so a failed scan is not repeated.
     */
    private static String channel;

    public static String getChannal(Context context) {
        if (channel != null) {
            return channel;
        }

        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir); //得到源apk文件
            Enumeration<?> entries = zipfile.entries();  //得到apk文件的所有子文件
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // A current-prefix match ends the scan at once. An older-prefix match is recorded
                // but scanning goes on, so a later current-prefix entry wins, and among several
                // older-prefix entries the last one seen wins.
                if (entryName.contains(CHANNEL_START_FLAG)) {
                    channel = entryName.replace(CHANNEL_START_FLAG, "");//获取到渠道名称
                    break;
                }else if (entryName.contains(CHANNEL_START_FLAG_OLD_PACKAGE)){
                    channel = entryName.replace(CHANNEL_START_FLAG_OLD_PACKAGE, "");//获取到渠道名称
                }
            }
        } catch (IOException e) {
            // An unreadable APK leaves channel null, and the check below turns that into the
            // default.
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Also covers an entry named exactly the prefix, which leaves an empty name.
        if (channel == null || channel.length() <= 0) {
            channel = UNKNOWN_CHANNEL;
        }
        return channel;
    }
}
