/*
 * Manages several SQLite tables that share one schema, one table per app id, each named as the
 * base name plus an underscore and the id. Subclasses create each app's table in
 * createTableForApp, usually by passing SQL with a %s slot to execSqlFormatted, which fills in the
 * suffix. queryTableNames reads sqlite_master to find which app ids already have a table.
 */
package com.vivo.applog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The template of database helper used for multiple tables with same schema
 */
public abstract class AppIdDbHelper extends DatabaseHelper {

    public static final String TABLE_FORMAT = "%s";

    // baseName_appId
    public static final String SUFFIX_PATTERN = "_\\d+";

    public final String baseName;

    public AppIdDbHelper(Context context,
                            String name,
                            int version,
                            String baseName) {
        this(context, name, version, baseName, true);
    }

    public AppIdDbHelper(Context context,
                            String name,
                            int version,
                            String baseName,
                            boolean isDuplicationEnable) {
        super(context, name, version, isDuplicationEnable);
        this.baseName = baseName;
    }

    /**
     * Maps app id 1001 to "_1001". A null or empty id is returned unchanged, so no underscore is
     * added.
     */
    public String toSuffix(String appId) {
        return TextUtils.isEmpty(appId) ? appId : "_" + appId;
    }

    public abstract void createTableForApp(SQLiteDatabase db, String appId);

    /**
     * The SQL needs a %s where the suffix belongs. For app 1001, "CREATE TABLE ev%s (...)" becomes
     * "CREATE TABLE ev_1001 (...)" before createTable2 runs it.
     */
    public void execSqlFormatted(SQLiteDatabase db, String formattedSql, String appId) {
        createTable2(db, String.format(formattedSql, toSuffix(appId)));
    }

    public boolean dropTable(SQLiteDatabase db, String tab, String appId) {
        tab += toSuffix(appId);
        if (!TextUtils.isEmpty(tab)) {
            db.execSQL("DROP TABLE IF EXISTS " + tab);
        }
        return false;
    }

    /**
     * Returns app ids rather than table names. With base name events, the table events_1001
     * matches ^events_\d+ and yields "1001" once every non-digit is stripped. Returns null when
     * sqlite_master gives no rows or the query fails before the list is created.
     */
    public List<String> queryTableNames(SQLiteDatabase db, String baseName) {
        List<String> tableNames = null;
        Cursor cursor = null;
        try {
            // The read runs inside a transaction that the finally block always ends. It is marked
            // successful only when the loop completes.
            db.beginTransaction();
            cursor = db.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table'", null);
            if (cursor != null
                        && cursor.moveToFirst()
                        && cursor.getCount() > 0) {
                tableNames = new ArrayList<String>(cursor.getCount());
                do {
                    String name = cursor.getString(0);
                    // SQLite's and Android's own bookkeeping tables are skipped before the pattern
                    // is tried.
                    if (!TextUtils.isEmpty(name)
                                && !"android_metadata".equals(name)
                                && !"sqlite_sequence".equals(name)) {
                        Pattern pattern = Pattern.compile("^" + baseName + SUFFIX_PATTERN);
                        boolean isMatch = pattern.matcher(name).find();
                        if (isMatch) {
                            // remove not number characters to pick the appid out
                            pattern = Pattern.compile("[^0-9]");
                            tableNames.add(pattern.matcher(name).replaceAll(""));
                        }
                    }
                } while (cursor.moveToNext());
            }
            db.setTransactionSuccessful();
        } catch (Throwable ex) {
            // ignored, the names collected so far are returned
        } finally {
            ResourceCloser.closeCursor(cursor);
            ResourceCloser.endTransactionQuietly(db);
        }
        return tableNames;
    }
}
