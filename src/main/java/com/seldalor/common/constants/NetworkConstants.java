/*
 * Maps the ret code carried in a server response to a named status with a default user-facing
 * message.
 */
package com.seldalor.common.constants;

/**
 * 网络请求相关常量
 */
public class NetworkConstants {

    /**
     * 接口返回的 ret
     */
    public enum Status {
        SUCCESS(1, "成功"),
        ERROR_NORMAL_CODE(-1, "网络错误～"),
        /*验证码发送过于频繁，content.second 为需等待的秒数*/
        GET_SMS_CODE_FAIL(2, "验证码发送失败");

        private final int code;
        private final String msg;

        /**
         * Each constant fixes its code and message where it is declared. Finding a status by code
         * means scanning values(), since no reverse map is kept.
         */
        Status(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
