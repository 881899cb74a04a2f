package com.seldalor.dlhm_base.webview;

/**
 * 与 com.seldalor.common.utils.WebViewUtil 同一套实现（initSetting、loadUrlTimeStamp、getUrlTimeStamp），此处只是组件内的引用名
 */
public class WebViewUtil extends com.seldalor.common.utils.WebViewUtil {
}
