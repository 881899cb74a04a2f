package com.elsavia.stat;

/**
 * 统计初始化方（TagentInitializer）的标记接口
 */
public interface StatListener {
}
