/*
 * Byte and text file I/O built on one reader and one writer. readFile drains and closes any
 * stream. writeFile creates missing parent folders and then writes the bytes. The public helpers
 * wrap these with UTF-8 conversion and logging, returning a boolean or null. Deletion recurses
 * through delete and deleteKeepRootDir, which call each other to empty a directory tree from the
 * bottom up before removing it.
 */
package com.seldalor.common_utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileUtil {

    /**
     * 读完输入流并关闭
     */
    public static byte[] readFile(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The buffer reads 4 KB chunks, and read returns -1 only at end of stream. Each chunk
            // writes just len bytes, so a short last read of, say, 100 bytes copies no stale
            // buffer data.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // The finally block closes the stream even when read throws, so callers that pass a
            // fresh stream need not close it.
            inputStream.close();
        }
    }

    /**
     * 读取文本文件，不存在或失败返回 null
     */
    public static String readFileStr(String path) {
        File file = new File(path);
        // isFile is false for missing paths and for directories, and both give null without an
        // exception.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(readFile(new FileInputStream(file)), "UTF-8");
        } catch (IOException e) {
            HmLogUtils.e("readFileStr " + path + " " + e.getMessage());
        }
        return null;
    }

    public static boolean saveFile(String path, String content) {
        try {
            return writeFile(new File(path), content.getBytes("UTF-8"));
        } catch (IOException e) {
            HmLogUtils.e("saveFile " + path + " " + e.getMessage());
        }
        return false;
    }

    public static boolean copyFile(File src, File dest) {
        try {
            // The whole source is held in memory before dest is written. A missing src raises
            // FileNotFoundException, which is logged with both paths.
            return writeFile(dest, readFile(new FileInputStream(src)));
        } catch (IOException e) {
            HmLogUtils.e("copyFile " + src + " -> " + dest + " " + e.getMessage());
        }
        return false;
    }

    private static boolean writeFile(File file, byte[] data) throws IOException {
        File parent = file.getParentFile();
        // If the folders can't be created, FileOutputStream throws, and the callers log that and
        // return false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        // Reaching this line means every byte was written and the stream closed. Errors leave
        // through IOException, never as false.
        return true;
    }

    /**
     * 保存图片（png）
     */
    public static boolean saveBitmapLocal(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // The quality value has no effect on lossless PNG. compress's own result is
                // returned, and close still runs after it.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            HmLogUtils.e("saveBitmapLocal " + path + " " + e.getMessage());
        }
        return false;
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // The contents are removed first because File.delete fails on a non-empty directory. For a
        // plain file, listFiles returns null and this step does nothing.
        deleteKeepRootDir(file);
        return file.delete();
    }

    /**
     * 删除目录下所有内容，保留目录本身
     */
    public static void deleteKeepRootDir(File dir) {
        // listFiles returns null for a non-directory or an unreadable directory, and nothing is
        // removed then.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
        }
    }
}
