/*
 * Groups the fixed Chinese error titles for network reports under ErrorTitle: network failure,
 * non-JSON data, other data errors and ret not 1.
 */
package com.seldalor.netmonitor.constant;

/**
 * description : 项目常量
 */
public class NetMonitorConstants {

    public static class ErrorTitle {

        public static final String NET_EXCEPTION = "网络异常";

        public static final String NET_DATA_NOT_JSON = "返回数据不是json格式";

        public static final String NET_OTHER_EXCEPTION = "其他数据异常";

        public static final String NET_RET_NOT_1 = "服务端返回ret不为1";

    }

}
