package com.seldalor.common_utils.channel.utils;

public class ChannelConstants {
    public static final String CONTENT_CHARSET = "UTF-8";

    static final byte[] V1_MAGIC = {0x6c, 0x74, 0x6c, 0x6f, 0x76, 0x65, 0x7a, 0x68};
    /**
     * Evaluates to 2, the byte size of a short.
     */
    static final int SHORT_LENGTH = Short.SIZE / Byte.SIZE;

    public static final int CHANNEL_BLOCK_ID = 0x881155ff;
}
