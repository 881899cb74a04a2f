/*
 * Extends SQLiteOpenHelper with optional reference-counted sharing of one connection, plus helpers
 * that drop or create tables inside transactions. When cacheConnection is true, each
 * getReadableDatabase or getWritableDatabase call increments openCount and each close decrements
 * it, so every get must be paired with exactly one close. Only the first get opens the database
 * and only the last close releases it. Without caching, calls pass straight to the platform
 * helper. Subclasses must still supply onCreate and onUpgrade, and logging goes through the
 * optional logger.
 */
package com.vivo.applog;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TAG = "DatabaseHelper";
    /**
     * Number of gets not yet matched by a close; used only when cacheConnection is true.
     */
    public AtomicInteger openCount = new AtomicInteger(0);
    /**
     * The shared connection handed to every caller while openCount is above zero. It is volatile
     * because it is read outside the lock when returned.
     */
    public volatile SQLiteDatabase database;
    public boolean cacheConnection;
    public LogPrinter logger;

    public DatabaseHelper(Context context, String name, int version) {
        // Defaults to the shared, reference-counted connection mode.
        this(context, name, version, true);
    }

    public DatabaseHelper(Context context, String name, int version, boolean cacheConnection) {
        // The corruption handler only logs the database path.
        super(context, name, null, version, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase db) {
                Log.e("DatabaseHelper", "database onCorruption(). name: " + db.getPath());
            }
        });
        this.cacheConnection = cacheConnection;
    }

    public void setLogger(LogPrinter logger) {
        this.logger = logger;
    }

    @Override
    public void onConfigure(SQLiteDatabase sQLiteDatabase) {
        super.onConfigure(sQLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        if (this.logger != null) {
            this.logger.warn("DatabaseHelper", "onDowngrade() oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        }

    }

    @Override
    public void onOpen(SQLiteDatabase sQLiteDatabase) {
        super.onOpen(sQLiteDatabase);
    }

    // With a cached connection, the database is only closed once every opener has released it.
    @Override
    public void close() {
        if (this.cacheConnection) {
            synchronized(this) {
                // Example: after two gets openCount is 2. The first close drops it to 1 and is
                // ignored, and the second drops it to 0 and closes. Resetting to 0 keeps an extra
                // close from leaving the count negative, which would stop the next get from seeing
                // 1 and reopening.
                if (this.openCount.decrementAndGet() <= 0) {
                    this.openCount.set(0);
                    super.close();
                    // The cached reference is also closed and cleared, so the next first get opens
                    // a fresh connection.
                    if (this.database != null && this.database.isOpen()) {
                        this.database.close();
                        this.database = null;
                    }
                } else if (this.logger != null) {
                    this.logger.error("DatabaseHelper", "close() is ignored!! count: " + this.openCount.get());
                }

            }
        } else {
            super.close();
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        if (this.cacheConnection) {
            synchronized(this) {
                // Only the first holder opens the connection; every later holder receives the
                // cached object until the count returns to zero.
                if (this.openCount.incrementAndGet() == 1) {
                    this.database = super.getReadableDatabase();
                } else if (this.logger != null) {
                    this.logger.error("DatabaseHelper", "getReadableDatabase() hit to cache, count: " + this.openCount.get());
                }
            }

            // Returned outside the lock; the caller now holds one count and must call close once
            // when done.
            return this.database;
        } else {
            return super.getReadableDatabase();
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (this.cacheConnection) {
            synchronized(this) {
                // This method uses the same counter and cached connection as getReadableDatabase,
                // so gets of either kind are counted together.
                if (this.openCount.incrementAndGet() == 1) {
                    this.database = super.getWritableDatabase();
                } else if (this.logger != null) {
                    this.logger.error("DatabaseHelper", "getWritableDatabase() hit to cache, count: " + this.openCount.get());
                }
            }

            return this.database;
        } else {
            return super.getWritableDatabase();
        }
    }

    // Drops every table except SQLite's own bookkeeping tables.
    public boolean dropAllTables2(SQLiteDatabase database) {
        boolean ret = true;

        try {
            // All drops run in one transaction. A failure inside the loop sets ret to false, but
            // the transaction is still marked successful, so tables dropped before the failure
            // stay dropped.
            database.beginTransaction();
            Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", (String[])null);

            try {
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getCount() > 0) {
                        do {
                            String tbl = cursor.getString(0);
                            // android_metadata and sqlite_sequence are skipped because the Android
                            // framework and SQLite maintain them; empty names are skipped too.
                            if (!TextUtils.isEmpty(tbl) && !"android_metadata".equals(tbl) && !"sqlite_sequence".equals(tbl)) {
                                StringBuilder builder = new StringBuilder();
                                builder.append("DROP TABLE IF EXISTS ");
                                builder.append(tbl);
                                database.execSQL(builder.toString());
                            }
                        } while(cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                ret = false;
                if (this.logger != null) {
                    this.logger.debug("DatabaseHelper", "DROP TABLE SQL Failed!!! ", e);
                }
            } finally {
                ResourceCloser.closeCursor(cursor);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            if (this.logger != null) {
                this.logger.debug("DatabaseHelper", "dropAllTables() Failed!!! ", e);
            }
            // An error outside the loop, such as from beginTransaction or rawQuery, returns false,
            // and the finally block still ends the transaction.
            return false;
        } finally {
            // Runs on every path, so the transaction begun above is always ended.
            ResourceCloser.endTransactionQuietly(database);
        }

        return ret;
    }

    public void createTable2(SQLiteDatabase database, String createSql) {
        try {
            // The statement runs in its own transaction. A failure is only logged as a warning, so
            // the caller gets no signal that the table was not created.
            database.beginTransaction();
            database.execSQL(createSql);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if (this.logger != null) {
                this.logger.warn("DatabaseHelper", "createTable() Failed!!! ", e);
            }
        } finally {
            ResourceCloser.endTransactionQuietly(database);
        }

    }
}
