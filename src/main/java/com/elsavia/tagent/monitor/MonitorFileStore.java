/*
 * Keeps small integer counters as decimal text files under a base directory, which initBasePath
 * moves from the shared-storage default to a folder in the app's data directory. incrementCounter
 * reads a counter through readFile, adds to it and rewrites it through writeFile. The read methods
 * parse three fixed log files and return -1 when a file is missing or unparseable. I/O failures
 * are printed as stack traces rather than thrown.
 */
package com.elsavia.tagent.monitor;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Tagent 监控数据本地保存 - 监控一些程序运行时数据，可输出到文件
 */
public class MonitorFileStore {

    /**
     * Must end with a separator, because every path is built by plain concatenation with a file
     * name.
     */
    public static String basePath = "/sdcard/";

    /**
     * A null context leaves the previous path; the directory is not created here, only
     * incrementCounter makes it.
     */
    static public void initBasePath( Context c ) {
        if ( c != null ) {
            basePath = "/data/data/" + c.getPackageName() + "/tagent_monitor/";
        }
    }

    public static int readOnEventCount() {
        try {
            // A missing file makes readFile return null, which parseInt rejects, so that case also
            // returns -1.
            return Integer.parseInt(readFile(basePath + "on_event.log"));
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * 读取 get_file.log 中以 "::" 分隔的最后一个数值
     */
    public static int readGetFileCount() {
        String text = readFile(basePath + "get_file.log");
        if ( ! TextUtils.isEmpty(text) ) {
            String[] iStrs = text.split("::");
            // For text "3::7::12" the last piece "12" is parsed; text without "::" is parsed
            // whole.
            int lI = iStrs.length - 1;
            try {
                return Integer.parseInt(iStrs[lI]);
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }
        return -1;
    }

    public static int readSaveFileCount() {
        try {
            return Integer.parseInt(readFile(basePath + "save_file.log"));
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
        return -1;
    }

    public static void writeInt( String filename, int data ) {
        // Overwrites the file with the decimal value and does not create basePath, so the
        // directory must already exist.
        writeFile(basePath + filename, String.valueOf(data));
    }

    public static void writeFile(String fullpath, String content) {
        File file = new File(fullpath);
        if ( ! file.exists() ) {
            try {
                file.createNewFile();
            } catch ( IOException ex ) {
                ex.printStackTrace();
            }
        }
        if ( ! file.exists() ) {
            return;
        }
        FileOutputStream fos = null;
        try {
            // Opened without append, so earlier content is replaced; getBytes uses the platform
            // default charset.
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronizing on the class serializes increments within one process only.
     */
    public static synchronized void incrementCounter(String filename, int inc) {
        // mkdir creates only the last path level, so it fails when a parent directory is missing.
        if ( ! fileExists( basePath ) ) {
            new File(basePath).mkdir();
        }
        String fullname = basePath + filename;
        if (fileExists( fullname ) ) {
            int i = 0;
            try {
                // Non-numeric content counts as 0, so "abc" with inc 2 becomes "2", while "5" with
                // inc 2 becomes "7".
                i = Integer.parseInt(readFile(fullname));
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
            writeFile(fullname, String.valueOf(i + inc));
        } else {
            File newFile = new File(fullname);
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            writeFile(fullname, String.valueOf(inc));
        }
    }

    public static String readFile(String fullpath) {
        File file = new File(fullpath);
        if ( ! file.exists() || file.isDirectory() ) {
            return null;
        }
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder("");
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped, so a file with lines "1" and "2" reads as "12".
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static boolean fileExists(String file) {
        // Null or empty paths return false before any File is built.
        if ( TextUtils.isEmpty(file) ) {
            return false;
        }
        try {
            return new File(file).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
