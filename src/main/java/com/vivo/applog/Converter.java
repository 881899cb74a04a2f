/*
 * Declares a conversion from F to T that may log through a printer, and a factory base whose
 * createConverter returns null unless overridden.
 */
package com.vivo.applog;

import java.lang.reflect.Type;

// 接口定义：将给定的 F 值转换为 T
public interface Converter<F, T> {
    T convert2(F value, LogPrinter printer);

    abstract class ConverterFactory {
        // 默认返回 null
        public Converter<DbResult, ?> createConverter(int type, Type returnType, Class<?> rawType, SqlRecordDao.DaoFactory daoFactory) {
            return null;
        }
    }
}
