/*
 * Carries the outcome of one database operation: a status code, the SQL text, column names, table,
 * message, an open cursor or a list of row writers, any thrown error and a result id. Every field
 * is public and final except resultId, and each getter returns the stored reference as is.
 */
package com.vivo.applog;

import android.database.Cursor;

import java.util.List;

public final class DbResult {
    public final int code;
    public final String sql;
    public final String[] columns;
    public final String table;
    public final String message;
    public final List<? extends RecordWriter> rows;
    public final Cursor cursor;
    public final Throwable error;
    /**
     * Not final and starts at -1, but the only constructor always overwrites it with its resultId
     * argument.
     */
    public long resultId = -1;

    /**
     * The arguments come in a different order from the field declarations: cursor and resultId sit
     * between message and rows.
     */
    public DbResult(int code, String sql, String[] columns, String table, String message, Cursor cursor, long resultId, List<? extends RecordWriter> rows, Throwable error) {
        this.code = code;
        this.sql = sql;
        this.columns = columns;
        this.table = table;
        this.message = message;
        this.cursor = cursor;
        this.resultId = resultId;
        this.rows = rows;
        this.error = error;
    }

    public int getCode() {
        return this.code;
    }

    public String[] getColumns() {
        return this.columns;
    }

    public Cursor getCursor() {
        return this.cursor;
    }

    public List<? extends RecordWriter> getRows() {
        return this.rows;
    }

    public long getResultId() {
        return this.resultId;
    }

    public String getSql() {
        return this.sql;
    }

    public String getTable() {
        return this.table;
    }

    public Throwable getError() {
        return this.error;
    }

    public String getMessage() {
        return this.message;
    }
}
