/*
 * Downloads a URL to a file path on a new thread and reports success or failure on the main
 * thread. downloadFile starts one plain Thread per call that runs download. download opens an
 * HttpURLConnection, requires HTTP 200, creates missing parent folders and streams the body into
 * the file. Its boolean result is then posted to a main-looper Handler, which calls the listener.
 */
package com.seldalor.dlhm_im;

import android.os.Handler;
import android.os.Looper;

import com.seldalor.common_utils.HmLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载（IM 保存图片），子线程下载，主线程回调
 */
public class DownloadUtil {

    public interface DownloadListener {
        void onSuccess();

        void onError();
    }

    public static void downloadFile(final String url, final String path, final DownloadListener listener) {
        // The Handler is built on the main looper, so the listener runs on the UI thread whichever
        // thread called downloadFile.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = download(url, path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed: the download still runs and the result is
                        // dropped.
                        if (listener == null) return;
                        if (success) listener.onSuccess();
                        else listener.onError();
                    }
                });
            }
        }).start();
    }

    private static boolean download(String url, String path) {
        HttpURLConnection connection = null;
        File file = new File(path);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Only 200 counts as success; any other status, such as 206 or 404, returns false
            // before the file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                HmLogUtils.e("downloadFile fail code==>" + connection.getResponseCode());
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Try-with-resources closes both streams before true is returned, and a file already
            // at path is overwritten.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return true;
        } catch (Exception e) {
            HmLogUtils.e("downloadFile error==>" + e.getMessage());
            // On any exception the file at path is deleted, including one left partly written.
            file.delete();
            return false;
        } finally {
            // disconnect runs on every exit, including the early return for a bad status.
            if (connection != null) connection.disconnect();
        }
    }
}
