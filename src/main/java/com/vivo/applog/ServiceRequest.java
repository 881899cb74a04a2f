/*
 * Runs one database operation described by a ResponseConverter on the helper's writable database
 * and converts the outcome to T. It runs either synchronously through execute or on a pool
 * executor through enqueue. doOperation switches on the converter's kind: query, insert, delete,
 * update or table creation. It builds SQL and table names from the converter's templates plus the
 * call arguments, matched index by index against their parameter annotations. Results and caught
 * Throwables are packed into a DbResult. The executed flag limits each instance to one run, and
 * after conversion the cursor and the helper are closed.
 */
package com.vivo.applog;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ServiceRequest<T> implements Call2<T> {

    public static final String TAG = "RealCall";
    /**
     * Supplies the operation kind, SQL text or where clause, table name, id column and parameter
     * metadata, and also turns the DbResult into the response.
     */
    public final ResponseConverter<T, ?> converter;
    /**
     * Position i here lines up with parameter annotations[i], types[i] and classes[i] from the
     * converter; every argument scan below relies on that alignment.
     */
    public final Object[] args;
    /**
     * Source of truth.
     */
    public final DatabaseHelper dbHelper;
    public final LogPrinter logger;
    public final NamedThreadPool executorProvider;
    /**
     * Only execute consults this flag; enqueue performs no thread check because its work runs on
     * the pool executor.
     */
    public final boolean allowMainThread;

    /**
     * True once executed or enqueued; a call may only run once.
     */
    public volatile AtomicBoolean executed = new AtomicBoolean(false);

    public ServiceRequest(DatabaseHelper dbHelper, NamedThreadPool nameThreadExecutor,
            boolean allowMainThread, LogPrinter logger, ResponseConverter<T, ?> converter,
            Object[] args) {
        this.executorProvider = nameThreadExecutor;
        this.allowMainThread = allowMainThread;
        this.logger = logger;
        this.dbHelper = dbHelper;
        this.converter = converter;
        this.args = args;
    }

    private void checkNotMainThread() {
        if (allowMainThread) {
            return;
        }
        // The main thread is identified by comparing the current thread with the thread of the
        // main Looper.
        if (isMainThread()) {
            throw new IllegalStateException(
                    "Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }


    /**
     * Failures inside the database calls are caught into the DbResult's error, but argument
     * processing such as buildRequest or extractRecords runs outside those try blocks, so its
     * exceptions propagate to the caller. An unknown kind yields null.
     */
    private DbResult doOperation() {
        switch (converter.getKind()) {
            case OperationType.TYPE_QUERY: {// 查询
                SqlRequest sqlResult = buildRequest("", converter.getValue(),
                        converter.getParameterAnnotations(), args);
                // The cursor is left open here because the converter reads it; execute and enqueue
                // close it once conversion is over.
                int count = 0;// 查询记录条数
                Cursor cursor = null; // 游标
                Throwable error = null;
                try {
                    cursor = query(sqlResult);
                    if (cursor != null) {
                        count = cursor.getCount();
                    }
                } catch (Throwable e) {
                    error = e;
                }
                DbResult result = new DbResult(OperationType.TYPE_QUERY, sqlResult.sql,
                        sqlResult.whereArgs, "", "", cursor, count, null, error);
                return result;
            }
            case OperationType.TYPE_INSERT: {// 插入数据
                String tableName = buildTableName(converter.getTableName(),
                        converter.getParameterAnnotations(), args);
                List<RecordWriter> body = extractRecords(converter.getParameterTypes(),
                        converter.getParameterClasses(), args);
                Throwable error = null;
                List<RecordWriter> insertRecordList = null;
                try {
                    insertRecordList = insert(tableName, body);
                } catch (Throwable e) {
                    error = e;
                }
                // keyId becomes the rowid of the last successfully inserted record, or -1 when
                // none succeeded: if three records are sent and only rowids 10 and 11 come back,
                // keyId is 11.
                int keyId = -1;
                if (insertRecordList != null) {
                    int size = insertRecordList.size();
                    if (size > 0) {
                        keyId = insertRecordList.get(size - 1).getId();// 最后一条插入数据的 rowid
                    }
                }
                DbResult result = new DbResult(OperationType.TYPE_INSERT, "", null, tableName, "", null, keyId, insertRecordList, error);
                return result;
            }
            case OperationType.TYPE_DELETE: {// 删除数据
                // The three converter values decide the delete form; the OperationType constants
                // returned here act only as sub-case selectors, not as operation kinds.
                int resolveResult = resolveOperationType(converter.getTableName(),
                        converter.getWhereClause(), converter.getIdColumnName());
                int affectedRows = -1;
                SqlRequest sqlResult = null;
                Throwable error = null;
                switch (resolveResult) {
                    // Table and where clause both empty: converter.getValue() is taken as a
                    // complete statement and run through a compiled statement.
                    case OperationType.TYPE_QUERY:
                        sqlResult = buildRequest("", converter.getValue(),
                                converter.getParameterAnnotations(), args);
                        try {
                            affectedRows = deleteRow(true, sqlResult);
                        } catch (Throwable e) {
                            error = e;
                        }
                        break;
                    // Table name without an id column: a plain delete using the converter's where
                    // clause and any bound arguments.
                    case OperationType.TYPE_INSERT:
                        sqlResult = buildRequest(converter.getTableName(),
                                converter.getWhereClause(), converter.getParameterAnnotations(), args);
                        try {
                            affectedRows = deleteRow(false, sqlResult);
                        } catch (Throwable e) {
                            error = e;
                        }
                        break;
                    case OperationType.TYPE_DELETE:
                        List<SqlRecordDao> body = extractEntities(converter.getParameterTypes(),
                                converter.getParameterClasses(), args);
                        // A null body means no parameter is typed as an entity or entity list, so
                        // the where-clause delete is used instead of deleting by ids.
                        if (body != null) {
                            String tableName = buildTableName(converter.getTableName(),
                                    converter.getParameterAnnotations(), args);
                            try {
                                affectedRows = deleteIn(tableName, converter.getIdColumnName(), body);
                            } catch (Throwable e) {
                                error = e;
                            }
                        } else {
                            sqlResult = buildRequest(converter.getTableName(),
                                    converter.getWhereClause(), converter.getParameterAnnotations(), args);
                            try {
                                affectedRows = deleteRow(false, sqlResult);
                            } catch (Throwable e) {
                                error = e;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // TYPE_NONE and the id-based delete never build a request, so an empty one
                // supplies the default sql and null args for the result.
                if (sqlResult == null) {
                    sqlResult = new SqlRequest();
                }
                DbResult result = new DbResult(OperationType.TYPE_DELETE, sqlResult.sql,
                        sqlResult.whereArgs, sqlResult.tableName,
                        sqlResult.sql, null, affectedRows, null, error);
                return result;
            }
            // Per its comment, kind 6 creates a table; the first String argument whose first
            // annotation is ParameterAnnotation is taken as the app id. The count is 0 on success
            // and -1 on failure.
            case 6: {// 建表
                String sql = converter.getValue();
                String appId = getAnnotatedString(converter.getParameterAnnotations(), args);
                long count = -1L;
                Throwable error = null;
                try {
                    count = createTable(sql, appId);
                } catch (Throwable e) {
                    error = e;
                }
                return new DbResult(6, "", null, "", "", null, count, null, error);
            }
            case 5: {// 更新数据
                SqlRequest sqlRequest = buildRequest(converter.getTableName(),
                        converter.getWhereClause(), converter.getParameterAnnotations(), args);
                long affectedRows = -1L;
                Throwable error = null;
                // Only the first record is written; with no record, no update is run and
                // affectedRows stays -1.
                List<RecordWriter> records = extractRecords(converter.getParameterTypes(),
                        converter.getParameterClasses(), args);
                try {
                    RecordWriter item = null;
                    if (records != null && records.size() > 0) {
                        item = records.get(0);
                    }
                    if (item != null) {
                        affectedRows = update(sqlRequest, item);// 更新后返回受更新影响的行数
                    }
                } catch (Throwable e) {
                    error = e;
                }
                return new DbResult(5, sqlRequest.sql, sqlRequest.whereArgs, sqlRequest.tableName, sqlRequest.sql, null, affectedRows, null, error);
            }
            default:
                return null;
        }
    }

    /**
     * Returns null when no parameter is a SqlRecordDao or a List of one, and an empty list when
     * such a parameter exists but its argument is null. A single-entity parameter ends the scan
     * even when null, while a null list argument lets the scan continue.
     */
    private List<SqlRecordDao> extractEntities(Type[] genericTypes,
            Class<?>[] rawTypes, Object[] args) {
        List<SqlRecordDao> result = null;
        boolean analyzed = false;
        final int N = genericTypes.length;
        for (int i = 0; i < N; i++) {
            if (SqlRecordDao.class.isAssignableFrom(rawTypes[i])) {
                if (args[i] != null) {
                    result = new ArrayList<SqlRecordDao>(1);
                    result.add((SqlRecordDao) args[i]);
                }
                analyzed = true;
                break;
            } else if (rawTypes[i] == List.class) {
                // Assumes List parameters keep their generic type, so the element type can be read
                // from the first type argument.
                ParameterizedType pt = (ParameterizedType) genericTypes[i];
                Type[] actualTypeArguments = pt.getActualTypeArguments();
                Class<?> rawType = TypeUtils.getRawType(actualTypeArguments[0]);
                if (SqlRecordDao.class.isAssignableFrom(rawType)) {
                    analyzed = true;
                    if (args[i] != null) {
                        result = (List<SqlRecordDao>) args[i];
                        break;
                    }
                }
            }
        }
        if (result == null && analyzed) {
            result = Collections.emptyList();
        }
        return result;
    }

    public static final class OperationType {
        public static final int TYPE_NONE = 0;
        public static final int TYPE_QUERY = 1;// 查询
        public static final int TYPE_INSERT = 2;// 插入/创建
        public static final int TYPE_DELETE = 3;// 删除
    }

    @Override
    public T execute() {
        // getAndSet makes the check and the mark one atomic step, so of two racing calls exactly
        // one proceeds.
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }
        checkNotMainThread();
        // 首先查询到DbResult
        DbResult dbResult = doOperation();
        if (logger != null) {
            if (dbResult != null && dbResult.getError() != null) {
                logger.warn(TAG, "RealCall execute() Failed!!!", dbResult.getError());
            }
        }
        T response = null;
        try {
            // A converter failure is only logged, and null is returned instead of throwing.
            response = converter.convert(dbResult, logger);
        } catch (Throwable e) {
            if (logger != null) {
                logger.warn(TAG, "toResponse()", e);
            }
        } finally {
            // Runs whether or not conversion succeeded, releasing the cursor of a query and the
            // helper.
            if (dbResult != null) {
                ResourceCloser.closeCursor(dbResult.getCursor());
            }
            ResourceCloser.closeHelper(dbHelper);
        }
        return response;
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isExecuted() {
        return executed.get();
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public void enqueue(final ResultCallback<T> callback) {
        TypeUtils.checkNotNull(callback, "callback == null");
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }
        // The executor comes from the pool provider at enqueue time; the whole operation and the
        // callback run on that executor's thread.
        Executor executor = executorProvider.getExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DbResult dbResult = doOperation();
                Throwable throwable = null;
                T data = null;
                if (dbResult != null) {
                    throwable = dbResult.getError();
                }
                // When the database step already failed, conversion is skipped and the callback
                // receives that error directly.
                if (throwable != null) {
                    if (logger != null) {
                        logger.warn(TAG, "RealCall enqueue() Failed!!!", throwable);
                    }
                    callback.onFailure(ServiceRequest.this, throwable);
                } else {
                    try {
                        data = converter.convert(dbResult, logger);
                    } catch (Throwable error) {
                        throwable = error;
                        if (logger != null) {
                            logger.warn(TAG, "toResponse()", throwable);
                        }
                    } finally {
                        if (dbResult != null) {
                            ResourceCloser.closeCursor(dbResult.getCursor());
                        }
                        ResourceCloser.closeHelper(dbHelper);
                    }
                    // Errors from conversion reach onFailure just like database errors, so the
                    // callback gets exactly one of onFailure or onSuccess.
                    if (throwable != null) {
                        if (logger != null) {
                            logger.warn(TAG, "RealCall toResponse() Failed!!!", throwable);
                        }
                        callback.onFailure(ServiceRequest.this, throwable);
                    } else {
                        callback.onSuccess(ServiceRequest.this, data);
                    }
                }
            }
        });
    }

    /**
     * An AppIdDbHelper creates the table for the app id and ignores the SQL. Any other helper
     * needs non-empty SQL, and without it this throws; doOperation catches that into the result
     * error.
     */
    private long createTable(String sql, String appId) {
        long startMillis = 0L;
        if (logger != null) {
            startMillis = SystemClock.elapsedRealtime();
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isEmpty = TextUtils.isEmpty(sql);
        if (dbHelper instanceof AppIdDbHelper) {
            ((AppIdDbHelper) dbHelper).createTableForApp(db, appId);// 按 appId 建表
        } else {
            if (!isEmpty) {
                dbHelper.createTable2(db, sql);// 建表
            } else {
                throw new IllegalArgumentException(
                        "create(" + appId + ") Failed!!! mDatabaseHelper is not AppIdDBHelper.");
            }
        }
        if (this.logger != null) {
            long usedMillis = SystemClock.elapsedRealtime() - startMillis;
            logger.error(TAG, "CREATE appId: " + appId + ", database: " + dbHelper.getDatabaseName()
                    + ", useTime: " + usedMillis + " ms");
        }
        return 0;
    }

    /**
     * Returns the first argument that is a String and whose parameter's first annotation is a
     * ParameterAnnotation, or "" when none matches; later annotations on a parameter are not
     * looked at.
     */
    private String getAnnotatedString(Annotation[][] annotations, Object[] objects) {
        String str = "";
        for (int i = 0, N = annotations.length; i < N; ++i) {
            Annotation[] ann = annotations[i];
            if (ann.length > 0) { // 取第一个注解即可
                Annotation annotation = ann[0];
                if (annotation instanceof ParameterAnnotation && objects[i] instanceof String) {
                    str = (String) objects[i];
                    break;
                }
            }
        }
        return str;
    }

    /**
     * The FROM clause of the template and the table name get the same annotated suffix before bind
     * arguments and the limit are collected.
     */
    private SqlRequest buildRequest(String tableName, String sqlTemplate, Annotation[][] annotations,
            Object[] args) {
        String tSQL = applyFromSuffix(sqlTemplate, annotations, args);
        String tbName = buildTableName(tableName, annotations, args);
        return buildSqlRequest(tbName, tSQL, annotations, args);
    }

    /**
     * With table "events" and annotated argument "abc" the name becomes "events_abc"; an empty
     * table name or an empty annotated value leaves the name as given.
     */
    private String buildTableName(String tableName, Annotation[][] annotations,
            Object[] args) {
        if (!TextUtils.isEmpty(tableName)) {
            String cpCode = getAnnotatedString(annotations, args);
            if (!TextUtils.isEmpty(cpCode)) {
                tableName = tableName + "_" + cpCode;
            }
        }
        return tableName;
    }

    /**
     * For "SELECT * FROM events  WHERE x=?" with suffix "abc", the match "FROM events  " is
     * rewritten to "FROM events_abc " with runs of whitespace collapsed; each FROM occurrence is
     * handled in turn.
     */
    private String applyFromSuffix(String sqlTemplate, Annotation[][] annotations, Object[] args) {
        String result = sqlTemplate;
        if (!TextUtils.isEmpty(sqlTemplate)) {
            String cpCode = getAnnotatedString(annotations, args);
            if (!TextUtils.isEmpty(cpCode)) {
                Pattern p = Pattern.compile(FROM_PATTERN);
                Matcher m = p.matcher(sqlTemplate);
                while (m.find()) {
                    String tempStr = sqlTemplate.substring(m.start(), m.end());
                    String replaceStr = tempStr.trim().replaceAll("\\s+", " ") + "_" + cpCode + " ";
                    result = result.replaceFirst(tempStr, replaceStr);
                }
            }
        }
        return result;
    }

    /**
     * Matches FROM in any case, then whitespace, a word-character table name and any trailing
     * whitespace.
     */
    public static final String FROM_PATTERN = "(?i)FROM\\s+(\\w)+(\\s)*";

    /**
     * String values are wrapped in single quotes and other values use toString; the tag is treated
     * as a regular expression, and a null value leaves the template unchanged.
     */
    private String replaceParam(String sqlTemplate, String tag, Object value) {
        if (value != null) {
            String strValue = value instanceof String ? ("'" + value + "'")
                    : value.toString();
            return sqlTemplate.replaceAll(tag, strValue);
        } else {
            return sqlTemplate;
        }
    }

    /**
     * Reads only each parameter's first annotation: Bind arguments become positional where args in
     * parameter order, and the first Integer or Long under ParamIndex becomes the limit.
     */
    private SqlRequest buildSqlRequest(String tableName, String sqlTemplate,
            Annotation[][] annotations, Object[] args) {
        List<String> whereArgs = null;
        SqlRequest result = new SqlRequest();
        if (args != null && args.length > 0) {
            boolean limitParsed = false;
            final int N = annotations.length;
            whereArgs = new ArrayList<String>(args.length);
            for (int i = 0; i < N; i++) {
                Annotation[] ans = annotations[i];
                if (ans.length > 0) {
                    Annotation annotation = ans[0];// 注解
                    if (annotation instanceof Bind) { // 替换值参数
                        // String.valueOf turns a null argument into the text "null" rather than a
                        // SQL NULL.
                        whereArgs.add(String.valueOf(args[i]));
                    } else if ((annotation instanceof ParamIndex) && !limitParsed) { // LIMIT
                        Integer limit = null;
                        if (args[i] instanceof Integer) {
                            limit = (Integer) args[i];
                        } else if (args[i] instanceof Long) { // 处理Long型
                            // A Long limit is narrowed with intValue, so values above
                            // Integer.MAX_VALUE wrap.
                            limit = ((Long) args[i]).intValue();
                        }
                        if (limit != null) {
                            result.limit = limit;
                            limitParsed = true;
                        }
                    }
                }
            }
        }
        result.tableName = tableName;
        result.sql = sqlTemplate;
        // Left null when nothing was bound, which the rawQuery, delete and update calls accept as
        // having no arguments.
        if (whereArgs != null && whereArgs.size() > 0) {
            result.whereArgs = new String[whereArgs.size()];
            whereArgs.toArray(result.whereArgs);
        }
        return result;
    }

    /**
     * Null or empty input gives "[]"; ["a", "b"] gives "[a, b]". Used only for log text.
     */
    public static String formatArgs(String[] args) {
        String value = "";
        StringBuilder builder = new StringBuilder(value);
        builder.append("[");
        int j = 0;
        if (args != null && args.length > 0) {
            for (String arg : args) {
                if (j++ > 0) {
                    builder.append(", ").append(arg);
                } else {
                    builder.append(arg);
                }
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Uses the writable database even for reads. The log line also calls getCount, which walks the
     * result set before the caller sees it.
     */
    private Cursor query(final SqlRequest sqlResult) {
        long startMillis = 0L;
        if (logger != null) {
            startMillis = SystemClock.elapsedRealtime();
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = sqlResult.sql;
        // Only a positive limit is appended, so the default -1 and 0 both mean no limit: limit 50
        // turns "SELECT * FROM t" into "SELECT * FROM t LIMIT 50".
        if (sqlResult.limit > 0) {
            sql += (" LIMIT " + sqlResult.limit);
        }
        Cursor cursor = db.rawQuery(sql, sqlResult.whereArgs);
        if (logger != null) {
            long usedMillis = SystemClock.elapsedRealtime() - startMillis;
            int count = 0;
            if (cursor != null) {
                count = cursor.getCount();
            }
            logger.error(TAG, "QUERY() -- SQL: " + sql + ", args: " + formatArgs(sqlResult.whereArgs)
                    + ", count: " + count + ", database: " + dbHelper.getDatabaseName()
                    + ", useTime: " + usedMillis + " ms");
        }
        return cursor;
    }

    /**
     * Called with the table name, the where clause and the id column name, so the second and third
     * parameters hold those values despite their names.
     */
    private int resolveOperationType(String tableName, String sqlTemplate, String where) {
        boolean tnEmpty = TextUtils.isEmpty(tableName);
        boolean sqlEmpty = TextUtils.isEmpty(sqlTemplate);
        boolean whereEmpty = TextUtils.isEmpty(where);
        // Table empty with a where clause still present falls through to TYPE_NONE, and no delete
        // runs.
        if (tnEmpty && sqlEmpty) {// 都为空，使用原生sql
            return OperationType.TYPE_QUERY;
        } else if (!tnEmpty && !whereEmpty) {// 表和条件不为空，根据条件批量删除
            return OperationType.TYPE_DELETE;
        } else if (!tnEmpty) {// 只有表名不为空，根据条件删除单项数据
            return OperationType.TYPE_INSERT;
        } else {
            return OperationType.TYPE_NONE;
        }
    }

    /**
     * Either runs a full SQL statement (isQuery true) through a compiled statement, or calls
     * db.delete with the table, where clause and args. Both forms run inside a transaction and
     * return the number of rows affected.
     */
    private int deleteRow(boolean isQuery, final SqlRequest sqlResult) {
        long startMillis = 0L;
        if (logger != null) {
            startMillis = SystemClock.elapsedRealtime();
        }
        int affectedRows = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            if (isQuery) {
                SQLiteStatement stmt = db.compileStatement(sqlResult.sql);
                try {
                    if (sqlResult.whereArgs != null) {
                        stmt.bindAllArgsAsStrings(sqlResult.whereArgs);
                    }
                    affectedRows = stmt.executeUpdateDelete();
                } finally {
                    ResourceCloser.closeStatement(stmt);
                }
                if (logger != null) {
                    logger.error(TAG, "DELETE: " + sqlResult.sql + ", useTime: "
                            + (SystemClock.elapsedRealtime() - startMillis) + " ms");
                }
            } else {
                affectedRows = db.delete(sqlResult.tableName, sqlResult.sql, sqlResult.whereArgs);// 删除条件数据
                if (logger != null) {
                    long usedMillis = SystemClock.elapsedRealtime() - startMillis;
                    logger.error(TAG, "DELETE() -- tableName: " + sqlResult.tableName
                            + ", whereClause: " + sqlResult.sql
                            + ", args: " + formatArgs(sqlResult.whereArgs)
                            + ", count: " + affectedRows
                            + ", database: " + dbHelper.getDatabaseName()
                            + ", useTime: " + usedMillis + " ms");
                }
            }
            // Reached only when the delete did not throw; on an exception the transaction ends
            // without being marked successful.
            db.setTransactionSuccessful();
        } finally {
            ResourceCloser.endTransactionQuietly(db);
        }
        return affectedRows;
    }

    /**
     * Builds an IN clause with one placeholder per record: ids 4, 7 and 9 give "id IN (?,?,?)"
     * with args ["4", "7", "9"]. The ids are passed as strings.
     */
    private int deleteIn(String tableName, String tagName, List<SqlRecordDao> values) {
        long startMillis = 0L;
        if (logger != null) {
            startMillis = SystemClock.elapsedRealtime();
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            StringBuilder sb = new StringBuilder();
            sb.append(tagName);
            sb.append(" IN ");
            sb.append('(');
            int N = values != null ? values.size() : 0;
            String[] args = new String[N];
            int i = 0;
            if (N > 0) {
                for (SqlRecordDao model : values) {
                    String prefix = i > 0 ? ",?" : "?";
                    args[i++] = String.valueOf(model.getId());
                    sb.append(prefix);
                }
            }
            sb.append(")");
            int count = db.delete(tableName, sb.toString(), args);
            if (logger != null) {
                long usedMillis = SystemClock.elapsedRealtime() - startMillis;
                logger.error(TAG, "DELETE() -- tableName: " + tableName + ", whereClause: "
                        + sb.toString()
                        + ", args: " + formatArgs(args) + ", count: " + count
                        + ", database: " + dbHelper.getDatabaseName()
                        + ", useTime: " + usedMillis + " ms");
            }
            db.setTransactionSuccessful();
            return count;
        } finally {
            ResourceCloser.endTransactionQuietly(db);
        }
    }

    /**
     * Finds the first parameter that is a RecordWriter or a List of them. It never returns null:
     * when no parameter matches, or the matching argument is null, the result is an empty list.
     */
    private List<RecordWriter> extractRecords(Type[] genericTypes, Class<?>[] rawTypes,
            Object[] args) {
        List<RecordWriter> result = null;
        final int N = genericTypes.length;
        for (int i = 0; i < N; i++) {
            if (RecordWriter.class.isAssignableFrom(rawTypes[i])) {
                if (args[i] != null) {
                    result = new ArrayList<RecordWriter>(1);
                    result.add((RecordWriter) args[i]);
                }
                break;
            } else if (rawTypes[i] == List.class) {
                ParameterizedType pt = (ParameterizedType) genericTypes[i];
                Type[] actualTypeArguments = pt.getActualTypeArguments();
                Class<?> rawType = TypeUtils.getRawType(actualTypeArguments[0]);
                if (RecordWriter.class.isAssignableFrom(rawType) && args[i] != null) {
                    result = (List<RecordWriter>) args[i];
                    break;
                }
            }
        }
        if (result == null) {
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * All records are inserted in one transaction. Each builds its own INSERT from its
     * ContentValues, and the list returned holds only the rows that got a rowid.
     */
    private List<RecordWriter> insert(String tableName, List<RecordWriter> records) {
        long startMillis = 0;
        if (logger != null) {
            startMillis = SystemClock.elapsedRealtime();
        }
        int failRowCount = 0;
        List<RecordWriter> newRecordList = new ArrayList<RecordWriter>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = null;
        SQLiteStatement stmt = null;
        try {
            db.beginTransaction();
            values = new ContentValues();
            for (RecordWriter item : records) {
                // One ContentValues object is cleared and refilled per record, so a record's
                // values never leak into the next insert.
                values.clear();
                values = item.toContentValues(values);// 得到键值对
                String sql = SqlBindingUtils.buildInsertSql(tableName, values);// 确定语句
                if (Logger.verboseLog && this.logger != null) {
                    logger.warn(TAG, "SQL_INSERT KEY: " + sql);
                }
                stmt = db.compileStatement(sql);// 创建SQL语句
                if (stmt != null) {
                    stmt.clearBindings();
                }
                // A failed bind is only logged; the statement is still executed with whatever
                // bindings it has.
                if (SqlBindingUtils.bindArgs(stmt, SqlBindingUtils.getBindArgs(values))) {// 绑定参数
                } else {
                    if (logger != null) {
                        logger.warn(TAG, "bindStatementArgs failed!!!");
                    }
                }
                if (Logger.verboseLog) {
                    Set<String> keySet = values.keySet();
                    StringBuilder builder = new StringBuilder();
                    for (String key : keySet) {
                        builder.append(key);
                        builder.append(":");
                        builder.append(values.get(key));
                        builder.append(",");
                    }
                    if (logger != null) {
                        logger.warn(TAG, "SQL_INSERT KEY_VALUE: " + builder.toString());
                    }
                }
                long rowId = -1L;
                if (stmt != null) {
                    rowId = stmt.executeInsert();// 执行
                }
                // A negative rowid counts as a failure; that record gets no id and is left out of
                // the returned list.
                if (rowId < 0) {
                    failRowCount++;
                    continue;
                }
                // The rowid is narrowed to int when stored on the record.
                item.setId((int) rowId);// 键值在数据库里的位置
                newRecordList.add(item);
            }
            db.setTransactionSuccessful();
        } finally {
            ResourceCloser.closeStatement(stmt);
            ResourceCloser.endTransactionQuietly(db);
        }
        if (this.logger != null) {
            long usedMillis = SystemClock.elapsedRealtime() - startMillis;
            logger.error(TAG, "INSERT() -- tableName: " + tableName
                    + ", value count: " + records.size()
                    + ", failed count: " + failRowCount
                    + ", database: " + dbHelper.getDatabaseName()
                    + ", useTime: " + usedMillis + " ms");
        }
        return newRecordList;
    }

    /**
     * Writes the record's ContentValues to every row matching the where clause, inside a
     * transaction. It returns the affected row count, or -1 if the update threw before returning.
     */
    private long update(SqlRequest sqlRequest, RecordWriter model) {
        long startMillis = 0L;
        if (logger != null) {
            startMillis = SystemClock.elapsedRealtime();
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long affectedRows = -1;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values = model.toContentValues(values);
            affectedRows = db.update(sqlRequest.tableName, values,
                    sqlRequest.sql, sqlRequest.whereArgs);
            db.setTransactionSuccessful();
        } finally {
            ResourceCloser.endTransactionQuietly(db);
        }
        if (logger != null) {
            long usedMillis = SystemClock.elapsedRealtime() - startMillis;
            logger.error(TAG, "UPDATE() -- tableName: " + sqlRequest.tableName
                    + ", whereClause: " + sqlRequest.sql
                    + ", args: " + formatArgs(sqlRequest.whereArgs)
                    + ", count: " + affectedRows
                    + ", database: " + dbHelper.getDatabaseName()
                    + ", useTime: " + usedMillis + " ms");
        }
        return affectedRows;
    }

    /**
     * Depending on the path, sql holds either a full statement or only a where clause for the
     * table; limit -1 means no LIMIT is appended.
     */
    public static class SqlRequest {
        public String tableName;
        public String sql = "";
        public String[] whereArgs = null;
        public int limit = -1;
        public String extra = "";

        public SqlRequest() {
        }
    }
}
