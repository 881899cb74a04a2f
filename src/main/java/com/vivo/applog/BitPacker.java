/*
 * Packs two 16-bit values into one int and splits them back: pack puts its first argument in the
 * high half and its second in the low half, and high16 and low16 undo it. EventEntity relies on
 * this to store ptType and ptIndex in one column. UrlManager reads isOversea and isIndiaProduct,
 * which both return false.
 */
package com.vivo.applog;

public final class BitPacker {

    public static final int FLAG_ONE = 0x01;

    public static final int FLAG_TWO = 0x02;

    public static final int FLAG_THREE = 0x03;

    public static final int ZERO = 0x00;

    public static final int ONE = 0x01;

    public static final int TWO = 0x02;

    public static final int DEFAULT_ONE = 0x01;



    /**
     * Returns false, so UrlManager.createKeyProvider picks AnalyticsKeyProvider.
     */
    public static boolean isOversea() {

            return false;

    }

    public static boolean isIndiaProduct() {

            return false;

    }

    /**
     * 将类型1打包到高16位
     */
    public static int packType19(int type) {
        // FLAG_ONE lands in the high half and type in the low half, so type 7 gives 0x00010007.
        return pack(FLAG_ONE, type);
    }

    /**
     * 将类型2打包到高16位
     */
    public static int packType37(int type) {
        return pack(FLAG_TWO, type);
    }

    /**
     * 将类型1打包到高16位，低16位为0
     */
    public static int packTypeDefault19() {
        return pack(FLAG_ONE, ZERO);
    }

    /**
     * 将类型2打包到高16位，低16位为0
     */
    public static int packTypeDefault37() {
        return pack(FLAG_TWO, ZERO);
    }

    /**
     * 高16位存type值，低16位存其它值
     */
    public static int pack(int type, int other) {
        // The masks drop bits above 0xFFFF, so pack(0x12345, 2) keeps only 0x2345 in the high
        // half.
        int high16 = type & 0xFFFF;
        int high160 = high16 << 16;
        int low16 = other & 0xFFFF;
        return high160 | low16;
    }

    /**
     * 取32位的低16位
     */
    public static int low16(int value) {
        // 清空高16位
        return value & 0xFFFF;
    }

    /**
     * 取32位的高16位
     */
    public static int high16(int value) {
        // 清空低16位
        return (value >> 16) & 0xFFFF;
    }

}
