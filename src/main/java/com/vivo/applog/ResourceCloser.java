/*
 * Helpers that close streams or Android database resources, or end a transaction, without
 * throwing. Each returns the Throwable caught during the call, or null when the argument was null
 * or the call succeeded, so callers can decide whether to log it.
 */
package com.vivo.applog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.Closeable;

public final class ResourceCloser {
    public static Throwable closeCursor(Cursor cursor) {
        Throwable err = null;
        if(cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                err = e;
            }
        }

        return err;
    }

    /**
     * Closing the helper also closes any database it has open.
     */
    public static Throwable closeHelper(SQLiteOpenHelper helper) {
        Throwable err = null;
        if(helper != null) {
            try {
                helper.close();
            } catch (Throwable e) {
                err = e;
            }
        }

        return err;
    }

    public static Throwable closeStatement(SQLiteStatement statement) {
        Throwable err = null;
        if(statement != null) {
            try {
                statement.close();
            } catch (Throwable e) {
                err = e;
            }
        }

        return err;
    }

    public static Throwable closeQuietly(Closeable closeable) {
        Throwable err = null;
        if(closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                err = e;
            }
        }

        return err;
    }

    /**
     * Ends the current transaction. Changes are committed only if setTransactionSuccessful was
     * called before this; otherwise they are rolled back.
     */
    public static Throwable endTransactionQuietly(SQLiteDatabase database) {
        Throwable err = null;
        if(database != null) {
            try {
                database.endTransaction();
            } catch (Throwable e) {
                err = e;
            }
        }

        return err;
    }
}
