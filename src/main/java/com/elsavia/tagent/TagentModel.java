/*
 * Persists event counts as encrypted files and reads them back for upload. saveToFile turns a
 * count snapshot into lines of key, count and timestamp, encrypts the text through the
 * SecurityService, and writes it to a new file named by the current milliseconds with a .ta suffix
 * in the data directory. readPendingData scans that directory, deletes files older than
 * retentionTime seconds, and decrypts the rest into pendingKeys while recording the matching
 * files. onUploadSuccess deletes those recorded files, and onUploadFail only forgets them, leaving
 * them on disk for the next read.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.stat.StatCodec;
import com.elsavia.tagent.monitor.MonitorFileStore;
import com.elsavia.tool.ToolLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class TagentModel implements UploadClient.UploadCallback {

    public Context context;
    //pending decrypted data
    public List<String> pendingKeys;
    //pending files
    public List<File> files;

    public Codec codec;
    //pending data time length
    public long retentionTime = 259200L;

    public ModelListener listener;

    public TagentModel(Context context, Codec codec) {
        this.context = context;
        files = new CopyOnWriteArrayList<>();
        pendingKeys = new CopyOnWriteArrayList<>();
        this.codec = codec;
    }

    /**
     * Each key becomes one line with its count and the save time, e.g. key "a=1`" with count 3
     * gives "a=1`ev_vl=3`stm=T`" plus a newline, T being getCurrentTime's value. Returns false on
     * a null or empty snapshot, empty ciphertext, empty data directory, failed file creation or
     * any write or close exception.
     */
    public boolean saveToFile(HashMap<String, Integer> caches) {
        if (caches == null || caches.isEmpty()) {
            ToolLog.log("TagentModel", "begin save to file but cache empty, quit");
            return false;
        }

        String strTime = TagentTool.getCurrentTime();

        StringBuilder str = new StringBuilder();

        Iterator iterator = caches.keySet().iterator();

        while (iterator.hasNext()) {

            String key = (String) iterator.next();

            //cache key
            str.append(key);
            //add cache count
            str.append("ev_vl");
            str.append("=");
            str.append(caches.get(key));

            str.append("`");

            //cur time
            str.append("stm");
            str.append("=");
            str.append(strTime);

            str.append("`");

            //new line
            str.append("\n");
        }

        if (DebugConfig.DEBUG) {
            Log.d("TagentModel", "save to file " + str.toString());
        }

        //encryption
        String encryptedContent = ((StatCodec) codec).initializer.security.encrypt(str.toString());

        ToolLog.log("TagentModel", "encrypted upload content: " + encryptedContent);

        if (TextUtils.isEmpty(encryptedContent)) {
            if (listener != null) {
                ((TagentManager) listener).logEvent("mdl_ecpt_fail");
            }
            return false;
        }

        // getBytes and readPendingData's new String both use the platform default charset, so the
        // stored text round-trips.
        byte[] content = encryptedContent.getBytes();
        String dirPath = TagentTool.getDataDirPath(context);
        boolean bsSuc = false;

        if (TextUtils.isEmpty(dirPath)) {
            Log.e("TagentModel", "save dir is empty!!!");
            if (listener != null) {
                ((TagentManager) listener).logEvent("mdl_sd_empty");
            }
        } else {

            // The name is the save time in milliseconds; readPendingData parses the part before
            // the first dot back into the file's age, so names must stay numeric.
            long newFileName = System.currentTimeMillis();

            File file = null;

            File curFils = new File(dirPath, String.valueOf(newFileName) + ".ta");

            // 已存在
            if (curFils.exists()) {
                if (DebugConfig.DEBUG) {
                    Log.e("TagentModel", "file already exist!!!");
                }
                // On a clash a random 0 to 999 ms offset is added; if that name exists too,
                // nothing is written and the method returns false.
                curFils = new File(dirPath, String.valueOf(newFileName + new Random().nextInt(1000)) + ".ta");
            }

            if (curFils.exists()) {
                if (DebugConfig.DEBUG) {
                    Log.e("TagentModel", "amazing, tagent file still already exist!!!");
                }
            } else {
                try {
                    boolean createIt = curFils.createNewFile();
                    if (!createIt) {
                        if (DebugConfig.DEBUG) {
                            Log.e("TagentModel", "create file fail!!!");
                        }
                    } else {
                        file = curFils;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //objects check
            if (file != null) {

                if (DebugConfig.DEBUG) {
                    Log.d("TagentModel", "save to file " + file.getName());
                }

                BufferedOutputStream bufferedOutputStream = null;
                FileOutputStream fileOutputStream = null;
                // Set before writing and reset by any exception while opening, writing or closing;
                // closing the buffered stream is what flushes the bytes to disk.
                bsSuc = true;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    bufferedOutputStream.write(content);
                } catch (Exception e) {
                    bsSuc = false;

                    if (listener != null) {
                        ((TagentManager) listener).logEvent("mdl_st_expt");
                    }

                    e.printStackTrace();
                } finally {
                    try {
                        bufferedOutputStream.close();
                        fileOutputStream.close();
                    } catch (Exception e) {
                        bsSuc = false;
                        e.printStackTrace();
                    }
                }
            } else {
                if (listener != null) {
                    ((TagentManager) listener).logEvent("mdl_cf_fail");
                }
            }
        }

        ToolLog.log("TagentModel", "save file result : " + bsSuc);
        // The debug counter adds total occurrences, not keys: counts 3 and 2 add 5.
        if (bsSuc) {
            if (DebugConfig.DEBUG) {
                int sum = 0;
                for (int count : caches.values()) {
                    sum += count;
                }
                MonitorFileStore.incrementCounter("save_file.log", sum);
            }
        }

        return bsSuc;
    }

    /**
     * Returns null without a data directory; otherwise the shared pendingKeys list itself,
     * possibly empty, which the next call clears in place.
     */
    public List<String> readPendingData() {
        String dirPath = TagentTool.getDataDirPath(context);

        if (TextUtils.isEmpty(dirPath)) {
            ToolLog.log("TagentModel", "save dir empty");
            if (listener != null) {
                ((TagentManager) listener).logEvent("mdl_sd_empty");
            }
            return null;
        }

        List<File> ofd = new ArrayList<>();
        // Clearing here drops the previous read's file list; files from a failed upload are still
        // on disk and are found again.
        pendingKeys.clear();
        files.clear();
        File dir = new File(dirPath);
        File[] fieldFiles = null;
        if (dir.exists()) {
            fieldFiles = dir.listFiles();
        }

        if (dir.exists() && fieldFiles != null) {
            // Age is compared in seconds: the name's milliseconds are divided by 1000. Example: a
            // file saved 4 days earlier is 345600 s old, above 259200, and is queued for deletion.
            long curTime = System.currentTimeMillis() / 1000;

            for (File file : fieldFiles) {
                // -2 marks a name whose part before the first dot is not a number; such files are
                // neither read nor deleted.
                long statTime = -2;
                try {
                    String[] splits = file.getName().split("\\.");

                    if (splits != null && splits.length != 0) {
                        statTime = Long.parseLong(splits[0]) / 1000;
                    } else {
                        if (DebugConfig.DEBUG) {
                            Log.e("TagentModel", file.getName() + " name invalid");
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (statTime == -2) {
                    if (listener != null) {
                        ((TagentManager) listener).logEvent("mdl_fn_invld");
                    }
                } else {
                    long curInterval = curTime - statTime;

                    ToolLog.log("TagentModel", "stat time interval " + curInterval / 3600 + "h\uff0cstat time " + TagentTool.formatTime(statTime * 1000));

                    if (curInterval > retentionTime) {
                        ToolLog.log("TagentModel", "out of date " + file.getName());
                        if (listener != null) {
                            ((TagentManager) listener).logEvent("mdl_ofd");
                        }
                        ofd.add(file);
                        continue;
                    }

                    ToolLog.log("TagentModel", "begin upload " + file.getName());
                    // The whole file is read into one buffer of its length; if the first read
                    // returns fewer bytes, the loop fetches the rest and copies it to the matching
                    // offset.
                    int curSize = (int) file.length();

                    byte[] download = new byte[curSize];
                    byte[] temp = new byte[curSize];
                    FileInputStream fileInputStream = null;
                    BufferedInputStream bufferedInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(file);
                        bufferedInputStream = new BufferedInputStream(fileInputStream);

                        int read = 0;
                        int readLength = 0;
                        read = bufferedInputStream.read(download, 0, download.length);
                        if (read < download.length) {
                            readLength = download.length - read;
                            while (readLength > 0) {
                                int readed = fileInputStream.read(temp, 0, readLength);
                                System.arraycopy(temp, 0, download, download.length - readLength, readed);
                                readLength = readLength - readed;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            bufferedInputStream.close();
                            fileInputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Text that decrypts to an empty string is logged and the file is skipped but
                    // left on disk, so it is retried on each read until it expires.
                    String key = ((StatCodec) codec).initializer.security.decrypt(new String(download));

                    ToolLog.log("TagentModel", "decrypted upload content: " + key);
                    if (!TextUtils.isEmpty(key)) {
                        pendingKeys.add(key);
                        files.add(file);
                    } else {
                        if (listener != null) {
                            ((TagentManager) listener).logEvent("mdl_dcpt_fail");
                        }

                        ToolLog.log("TagentModel", "get data from " + file.getName() + " fail!!!");
                    }
                }
            }
            //clear out of day files
            if (!ofd.isEmpty()) {
                // Expired files are removed after the directory scan.
                for (File dayFile : ofd) {
                    dayFile.delete();
                }
            }

        }
        return pendingKeys;
    }

    //delete uploaded files after upload successfully
    @Override
    public void onUploadSuccess(int size) {
        if (DebugConfig.DEBUG) {
            Log.d("TagentModel", "onUploadSuccess");
        }
        if (files != null && !files.isEmpty()) {
            for (File file : files) {
                if (file != null) {
                    file.delete();
                }
            }
        }

        if (files != null) {
            files.clear();
        }
    }

    @Override
    public void onUploadFail(String failReason) {
        if (DebugConfig.DEBUG) {
            Log.d("TagentModel", "onUploadFail");
        }

        files.clear();
    }

    public interface ModelListener {
    }

}
