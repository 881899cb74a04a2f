/*
 * Single getter through which modules reach the host's ISdkGlobalAction.
 */
package com.seldalor.base_api.base;

/**
 * 基础模块（base_assemble）提供者
 */
public interface IBaseProvider {

    ISdkGlobalAction getGlobalAction();
}
