/*
 * Reads a channel string stored in the APK Signing Block of the installed APK, falls back to
 * ChannelDefault when none is found, and caches the result for the process. readChannel locates
 * the ZIP End of Central Directory record and follows its central directory offset back to the
 * signing block footer. It then checks the magic and walks the length-prefixed id-value pairs
 * until it meets CHANNEL_BLOCK_ID. Failed structural checks return null, while I/O errors
 * propagate to getChannel, which logs them.
 */
package com.seldalor.common_utils.channel;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.channel.utils.ChannelConstants;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * v2 签名包渠道：渠道写在 APK Signing Block 中 id 为 CHANNEL_BLOCK_ID 的键值对里
 */
public class ChannelV2Util {

    /**
     * This is the fixed part of the EOCD record, which can be followed by a comment of up to
     * 0xffff bytes; together they bound the backward search.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String APK_SIG_BLOCK_MAGIC = "APK Sig Block 42";

    private static String sChannel;

    public static String getChannel(Context context) {
        if (sChannel != null) {
            return sChannel;
        }
        String channel = null;
        try {
            channel = readChannel(context.getApplicationInfo().sourceDir);
        } catch (Exception e) {
            HmLogUtils.e("ChannelV2Util read channel fail: " + e.getMessage());
        }
        // An empty or missing channel, including one lost to a read exception, falls back to the
        // default channel, and that fallback is cached too.
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelDefault.getDefaultChannel(context);
        }
        sChannel = channel;
        return sChannel;
    }

    private static String readChannel(String apkPath) throws IOException {
        RandomAccessFile apk = new RandomAccessFile(apkPath, "r");
        try {
            // 找 End of Central Directory，取中央目录偏移
            long fileLength = apk.length();
            // Only the last 22 + 65535 bytes can hold the EOCD, or the whole file if it is
            // shorter.
            int searchLength = (int) Math.min(fileLength, EOCD_MIN_SIZE + 0xffff);
            ByteBuffer tail = read(apk, fileLength - searchLength, searchLength);
            int eocd = -1;
            // Scans backwards from the last position where a full 22-byte record fits, so the
            // match closest to the end of the file wins.
            for (int i = searchLength - EOCD_MIN_SIZE; i >= 0; i--) {
                if (tail.getInt(i) == EOCD_SIGNATURE) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            // Offset 16 of the EOCD holds the central directory start as an unsigned 32-bit value;
            // masking keeps offsets above Integer.MAX_VALUE positive.
            long cdOffset = tail.getInt(eocd + 16) & 0xffffffffL;
            // The 24-byte footer must fit before the central directory.
            if (cdOffset < 24) {
                return null;
            }
            // 签名块尾部：size(8) + magic(16)
            ByteBuffer footer = read(apk, cdOffset - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!APK_SIG_BLOCK_MAGIC.equals(new String(magic, "US-ASCII"))) {
                return null;
            }
            // The footer's size field counts the block minus its own leading 8-byte size field. So
            // cdOffset minus blockSize lands just after that leading field, where the pairs start,
            // and the pairs span blockSize minus the 24-byte footer.
            long blockSize = footer.getLong(0);
            long pairsStart = cdOffset - blockSize;
            // Rejects sizes too small to hold the footer, blocks whose leading size field would
            // start before the file, and sizes that cannot be cast to int for the buffer.
            if (blockSize < 24 || pairsStart < 8 || blockSize > Integer.MAX_VALUE) {
                return null;
            }
            ByteBuffer pairs = read(apk, pairsStart, (int) (blockSize - 24));
            // Each pair is an 8-byte length, then a 4-byte id counted within that length, then
            // length minus 4 value bytes. For example, length 12 means the id plus 8 value bytes.
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                // A length that cannot cover its id, or that runs past the remaining pair bytes,
                // stops the walk with null.
                if (length < 4 || length - 4 > pairs.remaining()) {
                    return null;
                }
                byte[] value = new byte[(int) (length - 4)];
                pairs.get(value);
                if (id == ChannelConstants.CHANNEL_BLOCK_ID) {
                    return new String(value, ChannelConstants.CONTENT_CHARSET);
                }
            }
            return null;
        } finally {
            apk.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        // ZIP and signing block fields are little-endian, so every read buffer uses that order.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
