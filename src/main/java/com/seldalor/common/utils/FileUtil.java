/*
 * Two existence probes that answer by actually opening the target rather than by reading file
 * metadata.
 */
package com.seldalor.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 文件是否真的可读（外部存储上的文件可能存在但无权限读取）
     */
    public static boolean checkRead(File file) {
        // Reading one byte makes a file that opens but cannot be read still fail. An empty file
        // returns -1 here and still counts as readable. try-with-resources closes the stream on
        // both outcomes.
        try (FileInputStream in = new FileInputStream(file)) {
            in.read();
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /**
     * assets 下是否有该文件
     *
     * @param path assets 内的路径，可以 / 开头
     */
    public static boolean assertFileExsit(Context context, String path) {
        // AssetManager paths are relative, so a leading slash is stripped: "/cfg/a.json" becomes
        // "cfg/a.json". Opening the asset is the only existence test, and the stream is closed
        // straight away.
        String assetPath = path.startsWith("/") ? path.substring(1) : path;
        try (InputStream in = context.getAssets().open(assetPath)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
