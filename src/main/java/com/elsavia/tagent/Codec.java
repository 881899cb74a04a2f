/*
 * UploadClient.buildPayload passes the whole request body through encode before sending.
 */
package com.elsavia.tagent;

/**
 * 上传数据的编码（压缩）
 */
public interface Codec {

    byte[] encode(byte[] data);
}
