/*
 * GZIP helpers that work entirely in memory. compress turns bytes into gzip bytes, and decompress
 * reads a string whose characters stand for gzip bytes in ISO-8859-1.
 */
package com.vivo.applog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class ZipUtil2 {

    public static final String TAG = "ZipUtil";
    public static final int BUFFER_SIZE = 256;

    /**
     * 压缩
     *
     * @param data 待压缩数据
     * @return byte[] 压缩后的数据
     */
    public static byte[] compress(byte[] data) throws IOException {
        byte[] output;

        // Null or empty input returns null, not an empty array.
        if (data == null || data.length == 0) return null;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = null;
        try {
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(data);
        } catch (Exception e) {
            Logger.error(TAG, "compress error ;", e);
        } finally {
            // Closing finishes the GZIP stream by writing the remaining compressed data and the
            // trailer, so this must happen before toByteArray.
            CommonUtils.closeQuietly(gzipOutputStream);
        }

        output = byteArrayOutputStream.toByteArray();

        return output;
    }


    /**
     * 解压缩
     *
     * @param str 要解压缩的字串
     * @return 解压缩后的数据
     */
    public static byte[] decompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ISO-8859-1 maps each character from 0 to 255 to exactly one byte, so a string built from
        // bytes with that charset converts back unchanged. Characters above 255 become '?'.
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        // The constructor reads the GZIP header immediately and throws an IOException if the input
        // is not gzip data.
        GZIPInputStream gIn = new GZIPInputStream(in);
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        // read returns -1 at the end of the data. A return of 0 just repeats the loop.
        while ((n = gIn.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
