/*
 * Builds and sends one upload request. buildPayload writes the common-parameter line and the
 * queued event lines, counts the lines into pendingSize and encodes the text through the codec.
 * write POSTs those bytes to https plus host and reports to each registered callback. buildPayload
 * must run before write for the same batch, because write reports the pendingSize left by the
 * latest build.
 */
package com.elsavia.tagent;

import android.content.Context;

import com.elsavia.tool.ToolLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 上传待发送的统计数据：首行为公共参数，其后每行一条事件，gzip 后 POST 到 host
 */
public class UploadClient {

    //公共参数
    public static final String[] COMMON_KEYS = {"app_id", "app_name", "app_ch", "user_id", "prd_pkg", "prd_ver", "sdk_ver",
            "rom", "asdk", "ml", "bd", "fr", "tsdk", "cpu", "apn", "ap", "tmem", "utdid", "oaid", "imei", "android_id"};

    public String host;
    public Context context;
    public volatile boolean uploading = false;
    /**
     * Copy-on-write list, so callbacks may be added or removed while write is iterating over them.
     */
    public final List<UploadCallback> callbacks = new CopyOnWriteArrayList<>();
    public UploadStateListener listener;
    public final Codec codec;
    //当前请求中的事件条数
    public int pendingSize;

    public UploadClient(Codec codec) {
        this.codec = codec;
    }

    public byte[] buildPayload(List<String> lists) {
        StringBuilder str = new StringBuilder();
        for (String key : COMMON_KEYS) {
            str.append(TagentParams.buildParam(key));
        }
        str.append("\n");
        pendingSize = 0;
        for (String data : lists) {
            str.append(data);
            // Items are appended with no separator, and split drops trailing empty strings:
            // "a\nb\n" counts 2, "c" counts 1, and an empty item still counts 1.
            pendingSize += data.split("\n").length;
        }
        return codec.encode(str.toString().getBytes());
    }

    public void write(byte[] payload) {
        HttpURLConnection connection = null;
        String failReason = null;
        try {
            connection = (HttpURLConnection) new URL("https://" + host).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Content-Encoding", "gzip");
            OutputStream os = connection.getOutputStream();
            os.write(payload);
            os.close();
            int code = connection.getResponseCode();
            ToolLog.log("UploadClient", "upload response code " + code);
            // Only 2xx counts as success: 204 succeeds, while 404 or 500 fails with the reason
            // "http 404" or "http 500".
            if (code < 200 || code >= 300) {
                failReason = "http " + code;
            }
        } catch (Exception e) {
            failReason = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (failReason == null) {
            // The timestamp is saved only after a successful request, before the callbacks run.
            TagentTool.saveTimestamp(context);
        }
        for (UploadCallback callback : callbacks) {
            if (failReason == null) {
                callback.onUploadSuccess(pendingSize);
            } else {
                callback.onUploadFail(failReason);
            }
        }
    }

    public interface UploadCallback {
        void onUploadSuccess(int size);

        void onUploadFail(String failReason);
    }

    public interface UploadStateListener {
    }
}
