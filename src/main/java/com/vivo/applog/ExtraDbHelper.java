/*
 * Opens the app-extra SQLite database and creates its single warn_params table, whose rows hold an
 * app id, an event name and a params text column. The database name comes from
 * ClientInfo.getDbFileName("AppExtra"), and the Context passes through
 * FbeStorageUtil.prepareContext before the helper is built. onUpgrade does nothing, so raising
 * DATABASE_VERSION changes no existing table.
 */
package com.vivo.applog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Database helper for the warn_params table.
 */
public class ExtraDbHelper extends DatabaseHelper {
    public static final String TAG = "ExtraDBHelper";
    public static final int DATABASE_VERSION = 1;

    public ExtraDbHelper(Context context, ClientInfo info) {
        this(context, info.getDbFileName("AppExtra"));
    }

    public ExtraDbHelper(Context context, String databaseName) {
        super(FbeStorageUtil.prepareContext(context, databaseName), databaseName, DATABASE_VERSION, false);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // IF NOT EXISTS in the SQL makes a repeated create harmless.
        createTable2(db, Schema.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // NO-OP
    }

    public interface Columns {
        String TABLE_NAME = "warn_params";
        String COLUMN_ID = "_id";
        String COLUMN_APP_ID = "app_id";
        String COLUMN_EVENT_NAME = "event_name";
        String COLUMN_PARAMS = "params";
    }

    public interface Schema {
        String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + Columns.TABLE_NAME + " (" +
                Columns.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Columns.COLUMN_APP_ID + " TEXT, " +
                Columns.COLUMN_EVENT_NAME + " TEXT, " +
                Columns.COLUMN_PARAMS + " TEXT )";
    }
}
