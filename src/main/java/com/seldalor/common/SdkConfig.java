/*
 * Holds build-wide SDK settings: fixed company and SDK-type codes, a name, a byte array taken from
 * BuildConfig, and one mutable platform id.
 */
package com.seldalor.common;

public class SdkConfig {
    /**
     * Value 1 equals COMPANY_ID_DL.
     */
    public static final int COMPANY_ID = 1;
    /**
     * Value 2 equals SDK_TYPE_XIYOU.
     */
    public static final int SDK_TYPE = 2;
    public static final int SDK_TYPE_DL = 1;
    public static final int SDK_TYPE_XIYOU = 2;
    public static final int COMPANY_ID_DL = 1;
    public static final int COMPANY_ID_XUANFEI = 2;
    public static final int COMPANY_ID_HUANYUE = 3;
    public static final int COMPANY_ID_LIANDONG = 4;
    public static final int COMPANY_ID_FEIXIANG = 5;
    public static final String SDK_NAME = "AssembleXiyou";

    public static final byte[] DB_DIR = BuildConfig.DB_DIR;

    /**
     * Not final, so it can be reassigned at runtime; starts at -1.
     */
    public static int VIP_PLAT_ID = -1;

}
