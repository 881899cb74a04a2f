/*
 * Wraps SQLiteOpenHelper so that all callers share one writable handle, which is really closed
 * only once every getWritableDatabase call has a matching close; getReadableDatabase always
 * throws.
 */
package com.seldalor.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper {

    private final AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;

    public BaseSQLiteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Trace: the first get sees 0, opens and stores the handle; a second get sees 1 and reuses
        // it; the first close drops 2 to 1 and returns, and the second reaches 0 and really
        // closes.
        if (mOpenCounter.getAndIncrement() == 0) {
            mDatabase = super.getWritableDatabase();
        }
        return mDatabase;
    }

    @Override
    public synchronized void close() {
        if (mOpenCounter.decrementAndGet() != 0) {
            return;
        }
        mDatabase = null;
        super.close();
    }

    @Deprecated
    @Override
    public SQLiteDatabase getReadableDatabase() {
        throw new NullPointerException("请调用getWritableDatabase");
    }
}
