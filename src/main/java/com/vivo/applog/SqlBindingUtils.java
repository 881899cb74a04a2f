/*
 * Turns a ContentValues map into a positional INSERT statement and its argument array, then binds
 * those arguments onto a compiled SQLiteStatement. buildInsertSql and getBindArgs both walk keySet
 * of the ContentValues, so column names and values line up as long as the map is not changed
 * between the two calls. bindArgs then binds them by position starting at 1.
 */
package com.vivo.applog;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;

import java.util.Iterator;

/**
 * 辅助" INSERT INTO TABLE_NAME(name1...nameN) VALUES (?...?)" SQL的构建与参数绑定工具类
 */
public final class SqlBindingUtils {

    public static String buildInsertSql(String table, ContentValues contentValues) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("INSERT")
                .append(" INTO ")
                .append(table)
                .append('(');
        // For columns a and b on table t this yields INSERT INTO t(a,b) VALUES (?,?); an empty or
        // null map yields INSERT INTO t() VALUES (NULL).
        int size = contentValues != null ? contentValues.size() : 0;
        if (size > 0) {
            int index = 0;
            for (String colName : contentValues.keySet()) {
                sqlBuilder.append((index > 0) ? "," : "");
                sqlBuilder.append(colName);
                index++;
            }
            sqlBuilder.append(')');
            sqlBuilder.append(" VALUES (");
            for (int i = 0; i < size; i++) {
                sqlBuilder.append((i > 0) ? ",?" : "?");
            }
        } else {
            sqlBuilder.append(") VALUES (NULL");
        }
        sqlBuilder.append(')');
        return sqlBuilder.toString();
    }

    public static Object[] getBindArgs(ContentValues contentValues) {
        final Object[] bindArgs;
        int size = contentValues != null ? contentValues.size() : 0;
        if (size > 0) {
            bindArgs = new Object[size];
            int i = 0;
            Iterator<String> iterator = contentValues.keySet().iterator();
            while (iterator.hasNext()) {
                bindArgs[i++] = contentValues.get(iterator.next());
            }
        } else {
            // Null rather than an empty array for an empty or null map; bindArgs treats null as
            // zero arguments.
            bindArgs = null;
        }
        return bindArgs;
    }

    public static boolean bindArgs(SQLiteStatement sqLiteStatement, Object[] bindArgs) {
        if (sqLiteStatement == null) {
            return false;
        }
        final int count = bindArgs != null ? bindArgs.length : 0;
        final StringBuilder argsStringBuilder = new StringBuilder();
        // SQLite parameters are numbered from 1, hence i + 1 for array index i.
        for (int i = 0; i < count; i++) {
            final Object arg = bindArgs[i];
            //append debug info for bind method
            argsStringBuilder.append(arg);
            argsStringBuilder.append(",");
            if (arg == null) {
                sqLiteStatement.bindNull(i + 1);
            } else if (arg instanceof String) {
                sqLiteStatement.bindString(i + 1, (String) arg);
            } else if (arg instanceof Integer) {
                // Integer and Long both bind as a 64-bit long; any type not listed here reaches
                // the throw below after the earlier arguments are already bound.
                sqLiteStatement.bindLong(i + 1, (Integer) arg);
            } else if (arg instanceof Long) {
                sqLiteStatement.bindLong(i + 1, (Long) arg);
            } else if (arg instanceof Double) {
                sqLiteStatement.bindDouble(i + 1, (Double) arg);
            } else if (arg instanceof byte[]) {
                sqLiteStatement.bindBlob(i + 1, (byte[]) arg);
            } else {
                throw new IllegalArgumentException("SQLiteStatement of bind() paramster is unknown type");
            }
        }
        if (Logger.verboseLog) {
            // The debug string lists each argument followed by a comma, the last one included.
            Logger.debug("RealCall", "SQL_INSERT bindStatementArgs:" + argsStringBuilder.toString());
        }
        // True whenever the statement is non-null, whatever the number of arguments.
        return true;
    }
}
