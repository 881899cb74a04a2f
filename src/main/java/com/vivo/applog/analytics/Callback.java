package com.vivo.applog.analytics;

import com.vivo.applog.analytics.core.event.Event;

import java.util.List;

/**
 * Result codes share a first digit per stage: 1XX init, 2XX network upload, 3XX event saving, 4XX
 * client-side checks.
 */
public interface Callback {

    // 回调状态码, 3位为一类型
    // 初始化阶段 1XX
    int CODE_INIT_SUCCEED = 100; // 初始化成功
    int CODE_NULL_APP_ID = 101; // 鉴权的appId为空
    int CODE_NULL_CONFIG = 102; // Config对象为空
    int CODE_NOT_INIT = 103; // 没有初始化
    int CODE_NULL_CONTEXT = 104; // Context对象为空

    // 上传阶段
    // 网络层 2XX
    int CODE_UPLOAD_SUCCEED = 200; // 上传成功
    int CODE_NET_UNAVAILABLE_EXCEPTION = 201; // 网络不可用
    int CODE_NET_NO_MATCH_EXCEPTION = 202; // 握手未匹配
    int CODE_NET_COMPRESS_EXCEPTION = 203; // 发送前压缩异常
    int CODE_NET_ENCRYPT_EXCEPTION = 204; // 发送前加密异常
    int CODE_NET_ENCRYPT_LENGTH_EXCEPTION = 205; // 上传加密后数据长度为0
    int CODE_NET_HTTP_EXCEPTION = 206; // 上传HTTP请求异常
    int CODE_NET_HTTP_IO_EXCEPTION = 207; // 上传HTTP请求IO异常
    int CODE_NET_HTTP_ERROR_EXCEPTION = 208; // 上传HTTP请求异常响应码
    int CODE_NET_SERVER_EXCEPTION = 209; // 服务器返回错误码
    int CODE_NO_DATA = 210; // 没有需要上传的数据
    int CODE_NO_JSON_DATA = 211; // 数据可能被篡改或其他原因导致无法解析为Json对象
    int CODE_RETRY_FAIL = 212; // 重试无效
    int CODE_IMM_UPLOAD_FAIL = 213; // 实时上报失败

    // 打点阶段
    // 3XX
    int CODE_SAVE_SUCCEED = 300; // 打点保存成功
    int CODE_SAVE_EXCEPTION = 301; // 打点保存异常

    /** 客户端错误, 校验 */
    // 4XX
    int CODE_NET_LIMIT = 401; // 当前网络状态无本地网络或不在指定网络类型
    int CODE_APPID_FORBID = 402; // AppId被限制上报
    int CODE_EVENT_EXCEED_MAX_LENGTH = 403; // 打点事件超过最大长度
    int CODE_INVAID_INTERCEPT= 404; // 无效的拦截器
    int CODE_INVALID_UDID = 405; // udid为空，或者不统一
    int CODE_DISABLE_UPLOAD = 406; // 用户禁用
    int CODE_TRAFFIC_STATUS_LIMITED = 407; // 流量状态受限
    int CODE_EVENT_FORBID = 408; // 事件限制上报

    /**
     * Receives one of the codes above, with a message, the affected events and the upload url.
     */
    void onRespond(int code, String msg, List<Event> events, String url);
}
