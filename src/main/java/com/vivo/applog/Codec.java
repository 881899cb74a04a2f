/*
 * Declares a two-way byte codec: encode and decode, plus its version, whether a given codec type
 * and protocol version pair is supported, and whether it is enabled.
 */
package com.vivo.applog;

import java.io.IOException;

public interface Codec {
    /**
     * 编码器是否支持给定的 codecType 与 protocolVersion 的组合。
     */
    boolean isSupported(int codecType, int protocolVersion);

    int getVersion();

    /**
     * 执行编码操作，将明文转换为特定格式（如加密、压缩）的字节数组。
     */
    byte[] encode(byte[] originData) throws Exception;

    /**
     * 执行解码操作，将特定格式的字节数组还原为明文。
     */
    byte[] decode(byte[] originData) throws IOException;
    /**
     * 检查编码器功能是否开启（如是否开启加密）。
     */
    boolean isEnabled();
}
