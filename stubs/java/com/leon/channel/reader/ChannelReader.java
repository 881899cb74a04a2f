// Stand-in for VasDolly's channel reader (com.leon.channel.reader.ChannelReader): not served here, called members only.
// Reads a V1 channel as VasDolly writes it at the end of the APK's zip comment: channel bytes, their length
// (2 bytes, little endian), then the magic "ltlovezh". An APK without one (as built here) answers null.
package com.leon.channel.reader;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class ChannelReader {
    private static final String V1_MAGIC = "ltlovezh";

    public static String getChannelByV1(File apkFile) {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            long end = apk.length();
            byte[] tail = new byte[10];
            apk.seek(end - tail.length);
            apk.readFully(tail);
            if (!new String(tail, 2, 8, StandardCharsets.US_ASCII).equals(V1_MAGIC)) {
                return null;
            }
            byte[] channel = new byte[(tail[0] & 0xff) | (tail[1] & 0xff) << 8];
            apk.seek(end - tail.length - channel.length);
            apk.readFully(channel);
            return new String(channel, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
