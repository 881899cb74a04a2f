/*
 * Base class for data-access objects. Each public operation (add, delete, update, query) opens the
 * helper's writable database into mDb, runs the matching subclass hook, then closes the helper.
 * Subclasses must assign mHelper in createDatabaseHelper. Their *Only hooks work through mDb,
 * which is set just before each hook runs.
 */
package com.seldalor.dlhm_base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDatabaseDao<D, H extends BaseDatabaseHelper> {
    protected Context mContext;
    protected SQLiteDatabase mDb;
    protected H mHelper;

    protected abstract void addOnly(D d);

    public abstract D buildObject(Cursor cursor);

    public abstract void createDatabaseHelper();

    protected abstract void deleteOnly(D d);

    public abstract String getDbName();

    public abstract String getTableName();

    protected abstract void queryOnly(D d);

    protected abstract void updateOnly(D d);

    /**
     * createDatabaseHelper runs here, inside the superclass constructor, so it runs before
     * subclass field initializers and must not depend on them.
     */
    public BaseDatabaseDao(Context context) {
        this.mContext = context;
        createDatabaseHelper();
    }

    protected final void close() {
        this.mHelper.close();
    }

    protected final SQLiteDatabase getWritableDatabase() {
        return this.mHelper.getWritableDatabase();
    }

    /**
     * Each open here is paired with one close, which matches the reference count that
     * BaseDatabaseHelper keeps.
     */
    public void add(D data) {
        this.mDb = getWritableDatabase();
        addOnly(data);
        close();
    }

    public void delete(D data) {
        this.mDb = getWritableDatabase();
        deleteOnly(data);
        close();
    }

    public void update(D data) {
        this.mDb = getWritableDatabase();
        updateOnly(data);
        close();
    }

    public void query(D data) {
        this.mDb = getWritableDatabase();
        queryOnly(data);
        close();
    }
}
