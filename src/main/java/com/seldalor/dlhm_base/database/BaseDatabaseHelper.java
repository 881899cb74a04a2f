/*
 * Wraps SQLiteOpenHelper with a reference count. The first get opens one shared database and later
 * gets return that same instance. close only closes the underlying helper once the count falls
 * back to zero. Each get must be paired with one close, and all three methods are synchronized on
 * the helper.
 */
package com.seldalor.dlhm_base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
    private SQLiteDatabase mDatabase;
    private final AtomicInteger mOpenCounter = new AtomicInteger();

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public synchronized SQLiteDatabase getWritableDatabase() {
        // getAndIncrement returns the count before it is raised, so only the caller that moves it
        // from 0 to 1 opens the database. For example, 0→1 opens it and 1→2 reuses it.
        int openCount = this.mOpenCounter.getAndIncrement();
        if (openCount == 0) {
            this.mDatabase = super.getWritableDatabase();
        }
        return this.mDatabase;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public synchronized void close() {
        // Example: two gets and then one close leaves the count at 1 and keeps the database open.
        // The second close reaches 0, drops mDatabase and closes the helper.
        int openCount = this.mOpenCounter.decrementAndGet();
        if (openCount != 0) {
            return;
        }
        this.mDatabase = null;
        super.close();
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Shares the counter with getWritableDatabase, so if a writable get came first, this
        // returns that writable instance.
        int openCount = this.mOpenCounter.getAndIncrement();
        if (openCount == 0) {
            this.mDatabase = super.getReadableDatabase();
        }
        return this.mDatabase;
    }
}
