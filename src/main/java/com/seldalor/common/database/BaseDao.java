/*
 * Abstract base for table access objects: a subclass supplies the open helper, table name and row
 * mapping, and this class sends database access through that helper's counted open and close.
 */
package com.seldalor.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class BaseDao<T, H extends BaseSQLiteOpenHelper> {

    private H mOpenHelper;

    protected Context mContext;

    public BaseDao(Context context) {
        // This runs before mContext is set, so a subclass's createSQLiteOpenHelper must use its
        // context parameter, not mContext.
        mOpenHelper = createSQLiteOpenHelper(context);
        mContext = context;
    }

    public abstract String getTableName();

    protected abstract H createSQLiteOpenHelper(Context context);

    public abstract void add(T obj);

    public abstract void delete(T obj);

    public abstract List<T> selectAll();

    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + getTableName());
    }

    protected abstract T buildObject(Cursor cursor);

    protected final SQLiteDatabase getWritableDatabase() {
        return mOpenHelper.getWritableDatabase();
    }

    protected final void close() {
        mOpenHelper.close();
    }
}
