/*
 * Builds converters that turn a DbResult into the value a database call should return, chosen by
 * an integer type code and the reflected return type. createConverter checks a two-level cache
 * keyed by type code then Type, rejects combinations TypeUtils does not support, and otherwise
 * builds under a lock: code 1 maps entities, entity lists and counts, code 2 RecordWriter rows and
 * counts, and codes 3, 5 and 6 numbers, booleans, Void and Throwable. The Integer and Long
 * converters read a count from the cursor when the result code is 1 and the SQL looks like a
 * SELECT COUNT query.
 */
package com.vivo.applog;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DefaultConverterFactory extends Converter.ConverterFactory {

    // 常量定义
    public static final String TAG = "ConvertFactory";
    /**
     * Case-insensitive after leading spaces, and exactly one whitespace character must sit before
     * FROM. Example: select count(id) from events matches, while SELECT COUNT(*) followed by two
     * spaces and FROM does not.
     */
    public static final String COUNT_QUERY_PATTERN = "^\\s*(?i)SELECT\\s+COUNT\\s*\\(\\s*\\S+\\s*\\)\\sFROM";

    // 缓存转换器
    public final Map<Integer, Map<Type, Converter<DbResult, ?>>> converterCache = new ConcurrentHashMap<Integer, Map<Type, Converter<DbResult, ?>>>();
    /**
     * Guards building and insertion, so two threads asking for the same pair leave one cached
     * converter.
     */
    public final Object lock = new Object();

    /**
     * 内部工具：尝试从结果中解析Count值。
     */
    public static long queryCount(DbResult resultWrapper, LogPrinter logger) {
        return countFromCursor(resultWrapper, logger);
    }

    /**
     * Returns resultId unchanged unless it is 1, the SQL matches COUNT_QUERY_PATTERN and a cursor
     * is present; then the first column of the first row replaces it. Example: resultId 1 for
     * SELECT COUNT(*) FROM t whose cursor holds 42 returns 42. If reading the cursor throws, the
     * warning is logged and 1 is returned.
     */
    public static long countFromCursor(DbResult resultWrapper, LogPrinter logger) {
        long value = resultWrapper.getResultId();
        String sql = resultWrapper.getSql();
        if (value == 1 && !TextUtils.isEmpty(sql)) {
            //只有值为1且SQL符合count特征时才尝试解析
            Matcher matcher = Pattern.compile(COUNT_QUERY_PATTERN).matcher(sql);
            if (matcher.find() && resultWrapper.getCursor() != null) {
                try {
                    Cursor cursor = resultWrapper.getCursor();
                    cursor.moveToFirst();
                    // getInt narrows the column to int before it widens back to long.
                    value = cursor.getInt(0);
                } catch (Throwable e) {
                    if (logger != null) {
                        logger.warn(TAG, "queryConvertToCount()", e);
                    }
                }
            }
        }
        return value;
    }

    /**
     * The second cache check inside the lock picks up a converter another thread built while this
     * one waited. Type codes other than 1, 2, 3, 5 and 6 give null, and a null result is never
     * cached, so an unsupported pair is built again on every call.
     */
    private Converter<DbResult, ?> getOrCreateConverter(int type, Type t, Class<?> rawType, SqlRecordDao.DaoFactory converterFactory) {
        Converter<DbResult, ?> cache = getCachedConverter(type, t);
        if (cache != null) {
            return cache;
        }
        synchronized (lock) {
            Converter<DbResult, ?> cached = getCachedConverter(type, t);
            if (cached != null) {
                return cached;
            }
            Converter<DbResult, ?> converter = null;
            switch (type) {
                case 1:
                    converter = createCommonConverter(t, rawType, converterFactory);
                    break;
                case 2:
                    converter = createSpecialConverter(t, rawType);
                    break;
                case 3:
                case 5:
                case 6:
                    converter = createBasicConverter(t, rawType);
                    break;
                default:
                    break;
            }
            if (converter != null) {
                cacheConverter(type, t, converter);
            }
            return converter;
        }
    }

    @Override
    public Converter<DbResult, ?> createConverter(int type, Type t, Class<?> rawType, SqlRecordDao.DaoFactory converterFactory) {
        // 1. 快速检查缓存
        Converter<DbResult, ?> cache = getCachedConverter(type, t);
        if (cache != null) {
            return cache;
        }
        // 2. 类型支持性检查 (快速失败，避免进入锁)
        if (!TypeUtils.isSupportedType(type, t, rawType)) {
            return null;
        }
        // 3. 双重检查加锁/委托创建
        return getOrCreateConverter(type, t, rawType, converterFactory);
    }

    private Converter<DbResult, ?> getCachedConverter(int type, Type t) {
        Map<Type, Converter<DbResult, ?>> typeMap = converterCache.get(type);
        if (typeMap != null) {
            return typeMap.get(t);
        }
        return null;
    }

    /**
     * Called only while holding lock, which keeps the check-then-put on the outer map from racing
     * with another insertion made here.
     */
    private void cacheConverter(int type, Type t, Converter<DbResult, ?> converter) {
        Map<Type, Converter<DbResult, ?>> typeMap = converterCache.get(type);
        if (typeMap == null) {
            typeMap = new ConcurrentHashMap<Type, Converter<DbResult, ?>>();
            converterCache.put(type, typeMap);
        }
        typeMap.put(t, converter);
    }

    // ==========================================
    // 具体的转换器工厂逻辑
    // ==========================================

    /**
     * 创建通用 (Select) 转换器。
     */
    private Converter<DbResult, ?> createCommonConverter(Type t, Class<?> rawType, SqlRecordDao.DaoFactory converterFactory) {
        // 单个 Entity 查询
        if (SqlRecordDao.class.isAssignableFrom(rawType)) {
            // t is cast straight to Class here, so it must be a plain class; a non-null factory is
            // used instead of reflection to build the entity.
            return new ObjectConverter((Class<? extends SqlRecordDao>) t, converterFactory);
        }

        // List<Entity> 查询
        if (rawType == List.class && t instanceof ParameterizedType) {
            // Only the first type argument is examined: List of an entity type yields a
            // ListConverter for it, while List of String falls through to the Integer and Long
            // checks and gives null.
            Type[] actualTypes = ((ParameterizedType) t).getActualTypeArguments();
            Type componentType = actualTypes[0];
            if (SqlRecordDao.class.isAssignableFrom(TypeUtils.getRawType(componentType))) {
                return new ListConverter((Class<? extends SqlRecordDao>) componentType, converterFactory);
            }
        }

        // 基础类型转换 (Select Count 返回值)
        if (rawType == Integer.class) {
            return new IntegerConverter();
        } else if (rawType == Long.class) {
            return new LongConverter();
        }
        return null;
    }

    /**
     * 创建类型 2 的转换器。
     */
    private Converter<DbResult, ?> createSpecialConverter(Type t, Class<?> rawType) {
        // 单个 RecordWriter
        if (RecordWriter.class.isAssignableFrom(rawType)) {
            // Returns the first row from getRows, or null when there are none.
            return new Converter<DbResult, RecordWriter>() {
                @Override
                public RecordWriter convert2(DbResult result, LogPrinter logger) {
                    List<? extends RecordWriter> items = result.getRows();
                    return (items != null && items.size() > 0) ? items.get(0) : null;
                }
            };
        }
        // List<RecordWriter>
        if (rawType == List.class && t instanceof ParameterizedType) {
            Type elementType = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (RecordWriter.class.isAssignableFrom(TypeUtils.getRawType(elementType))) {
                // Passes getRows through unchanged, with no null check.
                return new Converter<DbResult, List<? extends RecordWriter>>() {
                    @Override
                    public List<? extends RecordWriter> convert2(DbResult result, LogPrinter logger) {
                        return result.getRows();
                    }
                };
            }
        }
        // 基础类型
        if (rawType == Integer.class) {
            return new IntegerConverter();
        } else if (rawType == Long.class) {
            return new LongConverter();
        }
        return null;
    }

    /**
     * 创建基础转换器。
     */
    private Converter<DbResult, ?> createBasicConverter(Type t, Class<?> rawType) {
        // Shared by codes 3, 5 and 6; any raw type not listed here yields null.
        if (rawType == Integer.class) {
            return new IntegerConverter();
        } else if (rawType == Long.class) {
            return new LongConverter();
        } else if (rawType == Boolean.class) {
            return new BooleanConverter();
        } else if (rawType == Void.class) {
            return new VoidConverter();
        } else if (rawType == Throwable.class) {
            return new ThrowableConverter();
        }
        return null;
    }

    // ==========================================
    // 转换器实现
    // ==========================================

    // Boolean
    public static final class BooleanConverter implements Converter<DbResult, Boolean> {
        @Override
        public Boolean convert2(DbResult result, LogPrinter logger) {
            // Codes 3, 5 and 6 succeed when resultId is positive, code 2 whenever resultId is not
            // -1 (so 0 counts as success), and any other code returns false.
            switch (result.getCode()) {
                case 3:
                case 5:
                    return result.getResultId() > 0;
                case 2:
                    return result.getResultId() != -1;
                case 6:
                    return result.getResultId() > 0;
            }
            return Boolean.FALSE;
        }
    }

    // Long
    public static final class LongConverter implements Converter<DbResult, Long> {
        @Override
        public Long convert2(DbResult result, LogPrinter logger) {
            // Result code 1 goes through the count lookup; any other code returns resultId as it
            // is.
            return result.getCode() != 1 ? result.getResultId() : queryCount(result, logger);
        }
    }

    // Integer
    public static final class IntegerConverter implements Converter<DbResult, Integer> {
        @Override
        public Integer convert2(DbResult result, LogPrinter logger) {
            // Same rule as LongConverter, then cast to int, dropping the high bits of values
            // outside the int range.
            return result.getCode() != 1 ? (int) result.getResultId() : (int) queryCount(result, logger);
        }
    }

    // Throwable
    public static final class ThrowableConverter implements Converter<DbResult, Throwable> {
        @Override
        public Throwable convert2(DbResult result, LogPrinter logger) {
            return result.getError();
        }
    }

    // List<Entity>
    public static final class ListConverter implements Converter<DbResult, List<? extends SqlRecordDao>> {
        /**
         * Used with newInstance when no factory is given, which needs an accessible no-argument
         * constructor.
         */
        public final Class<? extends SqlRecordDao> entries;
        public final SqlRecordDao.DaoFactory itemFactory;

        public ListConverter(Class<? extends SqlRecordDao> entryClass, SqlRecordDao.DaoFactory factory) {
            this.entries = entryClass;
            this.itemFactory = factory;
        }

        @Override
        public List<? extends SqlRecordDao> convert2(DbResult result, LogPrinter logger) {
            List<SqlRecordDao> list = null;
            Cursor cursor = result.getCursor();
            if (cursor != null) {
                try {
                    // A row whose readRecord returns false or whose construction throws is skipped
                    // and the loop goes on; a cursor failure stops the loop but keeps the rows
                    // already collected. With no cursor, no rows, or a failure before the list
                    // exists, an empty list is returned.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        list = new ArrayList<SqlRecordDao>(cursor.getCount());
                        do {
                            try {
                                // 使用工厂创建实体
                                SqlRecordDao entity = itemFactory != null ? itemFactory.create() : entries.newInstance();
                                if (entity.readRecord(cursor)) {
                                    list.add(entity);
                                }
                            } catch (Exception e) {
                                if (logger != null) {
                                    logger.warn(TAG, "convert()", e);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable e) {
                    if (logger != null) {
                        logger.warn(TAG, "cursor exception", e);
                    }
                }
            }
            return list == null ? Collections.emptyList() : list;
        }
    }

    // Single Entity
    public static final class ObjectConverter implements Converter<DbResult, SqlRecordDao> {
        public final Class<? extends SqlRecordDao> entryClass;
        public final SqlRecordDao.DaoFactory itemFactory;

        public ObjectConverter(Class<? extends SqlRecordDao> entryClass, SqlRecordDao.DaoFactory factory) {
            this.entryClass = entryClass;
            this.itemFactory = factory;
        }

        @Override
        public SqlRecordDao convert2(DbResult result, LogPrinter logger) {
            Cursor cursor = result.getCursor();
            if (cursor != null) {
                try {
                    // Only the first row is read and readRecord's return value is ignored, so an
                    // entity is returned even when reading reports false. Null comes back with no
                    // cursor, no rows, or any thrown error.
                    if (cursor.moveToFirst() && cursor.getCount() > 0) {
                        SqlRecordDao entity = itemFactory != null ? itemFactory.create() : entryClass.newInstance();
                        entity.readRecord(cursor);
                        return entity;
                    }
                } catch (Throwable e) {
                    if (logger != null) {
                        logger.warn(TAG, "convert()", e);
                    }
                }
            }
            return null;
        }
    }

    // Void
    public static final class VoidConverter implements Converter<DbResult, Void> {
        @Override
        public Void convert2(DbResult result, LogPrinter logger) {
            // Always null; the result is not read.
            return null;
        }
    }
}
