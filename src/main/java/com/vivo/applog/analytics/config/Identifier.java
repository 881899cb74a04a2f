package com.vivo.applog.analytics.config;

/**
 * <p>设备标识类型</p>
 * <p>{@link #MASK_NONE} - 默认</p>
 */
public interface Identifier {

    /**
     * 默认设备标识类型
     */
    int MASK_NONE = 0x0000_0000;

    /**
     * 用户设备标识
     */
    int MASK_USER_ID = 0x0000_0004;

    /**
     * OAID 设备标识
     */
    int MASK_OAID = 0x0000_0010;

    /**
     * VAID 设备标识
     */
    int MASK_VAID = 0x0000_0020;

    /**
     * 所有设备标识
     */
    int MAK_ALL_ID = MASK_USER_ID | MASK_OAID | MASK_VAID;
}
