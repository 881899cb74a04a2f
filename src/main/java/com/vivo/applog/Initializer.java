package com.vivo.applog;

import android.content.Context;

import com.vivo.applog.analytics.config.Config;

/**
 * 初始化器
 */
public interface Initializer {

    /**
     * 初始化
     *
     * @param context 上下文
     * @param config  用户配置项
     */
    void initialize(Context context, Config config);

}
