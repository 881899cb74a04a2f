/*
 * Key names for the upload JSON, grouped by the level they appear at: request parameters,
 * per-event fields, session fields, pass-through trace values and the batch marker. DATA and
 * DATA_BODY hold the same key string, so either constant names one field.
 */
package com.vivo.applog;

public interface ParamKeys {
    // 1参数元素
    String JVQ_PARAM = "jvq_param";
    String DATA = "data";

    String SIGNATURE = "s"; // 签名的key
    String COMMON = "common"; // 预置参数
    String USER_ID = "userid"; // 唯一id
    String REPORT_TYPE = "report_type";
    String NON = "non";
    String DATA_BODY = "data";
    String ID_LIST = "idList";
    String NETWORK_TYPE = "nt";
    String NETWORK_NAME = "nn";
    // 2埋点事件元素
    String EVENT_TIME = "eventTime";
    String EVENT_NAME = "eventName";
    String EVENT_PARAM = "eventParam";
    String SESSION = "session";
    String SENSITIVE_FLAG = "sen";
    // 3session元素
    String START_TIME = "start_time";
    String DURATION = "duration";
    String EVENTS = "events";
    String INTERCEPT_PIERCE = "intercept_pierce";
    String PRE_PARAMS = "preparams";
    // 透传值元素
    String TRACE_ID = "trace_id";
    String TRACE = "tr";
    // 批量事件标识
    String EVENT_TYPE = "event_type";
    String VENDOR_COMMON = "v_com";

}
