/*
 * Codec whose encode gzips the payload through TagentTool; it also keeps the TagentInitializer
 * passed in as a public field.
 */
package com.elsavia.stat;

import com.elsavia.tagent.Codec;
import com.elsavia.tagent.TagentTool;

/**
 * 上传数据 gzip 压缩；本地缓存的加解密通过 initializer.security
 */
public class StatCodec implements Codec {

    public final TagentInitializer initializer;

    public StatCodec(TagentInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public byte[] encode(byte[] data) {
        return TagentTool.gzip(data);
    }
}
