/*
 * Error codes passed to callbacks when a request fails before a usable response.
 */
package com.seldalor.http_common.callback;

/**
 * <p>
 * 网络请求相关的常量
 * </p>
 */
public class NetConstants {



    /**
     * 请求失败时的错误码
     */
    public static class Code {
        /**
         * 4<<10 is 4096, so the next two codes are 4097 and 4098.
         */
        public static final int RET_JSON_EXCEPTION = 4<<10;
        public static final int RET_NET_EXCEPTION = (4<<10)+1;
        public static final int RET_NORMAL_EXCEPTION = (4<<10)+2;

    }

}
