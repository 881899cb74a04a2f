/*
 * GismSDK hands each event's map here with forced set to true.
 */
package com.elsavia.tagent;

import java.util.HashMap;

/**
 * 统计代理，事件先计入缓存，缓存满或强制时写文件并上传
 */
public interface Agent {

    void onEvent(HashMap<String, String> values, boolean forced);
}
