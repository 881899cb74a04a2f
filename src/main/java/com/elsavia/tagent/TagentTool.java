/*
 * Shared helpers: MD5 hex hashing, gzip compression, time formatting, a timestamp kept in shared
 * preferences, a private data directory, and lazy starters for the utdid and oaid lookups. The
 * directory path, utdid and oaid are cached in static fields, so each is set up once per process,
 * and setup warms the first two. The utdid and oaid getters lock on TagentParams.class, hand the
 * work to a background thread or the shared pool, and return an empty string at once. Callers such
 * as TagentParams.buildParam therefore get "" on the first request.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.thread.ThreadPool;
import com.elsavia.tool.ToolPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * 工具类
 */
public class TagentTool {

    /**
     * 缓存的 tagent 数据目录路径
     */
    public static String dataDirPath;

    /**
     * Lower-case digits indexed by nibble value, used by toHex.
     */
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * md5 MD5加密
     *
     * @param string 要加密的字符串
     * @return 加密后的字符串
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            // Hashes the UTF-8 bytes into 32 lower-case hex characters, or returns "" if MD5 or
            // UTF-8 is unavailable.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return toHex(hash);
    }

    public static String toHex(byte[] data) {
        int l = 0 + data.length;
        StringBuilder r = new StringBuilder(l * 2);
        for (int i = 0, e = 0 + l, v; i < e; i++) {
            v = data[i];
            // High nibble first, then low; e.g. byte 0xA7 (v = -89 after sign extension) gives 'a'
            // then '7', because the masks drop the extended sign bits.
            r.append(HEX_DIGITS[(v & 0xF0) >> 4]);
            r.append(HEX_DIGITS[v & 0xF]);
        }
        return r.toString();
    }

    /**
     * 初始化：准备数据目录并开始获取 utdid
     */
    public static void setup(Context context) {
        getDataDirPath(context);
        getUtdid(context);
    }

    /**
     * 获取上次存储的时间值
     */
    public static long getLastTimestamp(Context context) {
        long currentTime = System.currentTimeMillis() / 1000;
        if (context == null)
            return currentTime;
        SharedPreferences sharedPreferences = ToolPrefs.getPrefs(context);
        // The stored value is in whole seconds; -2 is returned when nothing has been saved, while
        // a null context yields the current time instead.
        long lastTime = sharedPreferences.getLong("eeb27eb51b21", -2);
        return lastTime;
    }

    /**
     * 存储时间值
     */
    public static void saveTimestamp(Context context) {
        if (context == null)
            return;
        SharedPreferences sharedPreferences = ToolPrefs.getPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saves the current time in whole seconds under the key getLastTimestamp reads; apply
        // writes it in the background.
        editor.putLong("eeb27eb51b21", System.currentTimeMillis() / 1000);
        editor.apply();
    }


    /**
     * 获取当前时间
     */
    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis());
    }

    public static String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 获取应用数据目录下的 tagent/ 目录，如不存在则创建
     *
     * @param context
     * @return 目录路径
     */
    public static String getDataDirPath(Context context) {
        if (TextUtils.isEmpty(dataDirPath)) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                // The path ends with a separator, e.g. "<dataDir>/tagent/". It is cached only once
                // the directory exists, so a failed mkdir returns null and leads to a retry on the
                // next call.
                String path = info.applicationInfo.dataDir + File.separator + "tagent" + File.separator;
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
                if (file.exists())
                    dataDirPath = path;
            } catch (Exception e) {
                e.printStackTrace();
                if (DebugConfig.DEBUG)
                    Log.e("TagentTool", e.toString());
            }
        }
        return dataDirPath;
    }

    /**
     * 经过gzip压缩后的数据
     *
     * @param data 要进行压缩的数据
     * @return 压缩后的数据
     */
    public static byte[] gzip(byte[] data) {
        // Null or empty input returns null rather than an empty array.
        if (null == data || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            // Closing the gzip stream writes the gzip trailer, which must happen before bos is
            // read.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != gzip) gzip.close();
                if (null != bos) bos.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return bos.toByteArray();
    }

    public static String utdid = null;

    /**
     * 获取utdid
     *
     * @return utdid值
     */
    public static String getUtdid(Context mContext) {
        if (utdid == null) {
            synchronized (TagentParams.class) {
                if (utdid == null) {
                    // The fetch runs on its own thread, and utdid is set to "" right after start,
                    // so this caller and any concurrent ones get "" while it runs.
                    Thread thread = new Thread(new UtdidFetchTask(mContext));
                    thread.start();
                    utdid = "";
                }
            }
        }
        return utdid;
    }


    public static String oaid = null;

    /**
     * 获取oaid
     *
     * @return oaid值
     */
    public static String getOaid(Context context) {
        if (oaid == null) {
            synchronized (TagentParams.class) {
                if (oaid == null) {
                    // Same pattern as getUtdid, except the fetch is queued on ThreadPool.executor.
                    ThreadPool.executor.execute(new OaidFetchTask(context));
                    oaid = "";
                }
            }
        }
        return oaid;
    }

}
