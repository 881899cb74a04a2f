/*
 * Base SQLite helper for event tables. It creates the current or legacy event schema, rebuilds the
 * schema on downgrade, and migrates existing event tables by adding the marks and pt_v columns.
 * The context handed to the superclass first goes through FbeStorageUtil.prepareContext with the
 * database name. dbType decides in onCreate whether a table is created at all. upgradeForGdpr runs
 * its whole migration in one transaction and calls columnExists inside it for each column.
 */
package com.vivo.applog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class EventDBHelper extends AppIdDbHelper{

    public static  final String TAG = "EventDBHelper";

    /**
     * Fixed at construction and read only by onCreate.
     */
    public final int dbType;

    public EventDBHelper(Context context,int dbType,String dbName,int version,String defaultTable){
        super(FbeStorageUtil.prepareContext(context,dbName),dbName,version,defaultTable,false);
        this.dbType = dbType;
    }
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName){
        boolean result = false;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            // LIMIT 0 returns no rows but still carries the column names, which is all
            // getColumnIndex needs; -1 means the column is absent.
            cursor = db.rawQuery("SELECT * FROM "+tableName+" LIMIT 0",null);
            result = null != cursor && -1 != cursor.getColumnIndex(columnName);
            db.setTransactionSuccessful();
        }catch (Throwable e){
            if (Logger.verboseLog) {
                Logger.debug(TAG,"checkColumnExist()", e);
            }
            return false;
        } finally {
            ResourceCloser.closeQuietly(cursor);
            ResourceCloser.endTransactionQuietly(db);
        }
        return result;
    }

    @Override
    public void createTableForApp(SQLiteDatabase db,String tableName){
        execSqlFormatted(db,CreateSql.CREATE_TABLE,tableName);
    }

    public void createLegacyTable(SQLiteDatabase db,String tableName){
        execSqlFormatted(db,CreateSql.CREATE_TABLE_LEGACY,tableName);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // databases of type 104 get no event table
        if(dbType != 104){
            createTableForApp(db,baseName);
        }
    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all tables first and falls back to dropping the single event table only when that
        // fails. onCreate then rebuilds the schema, so the stored events are lost once a drop
        // succeeds.
        boolean result = dropAllTables2(db);
        if (!result) {
            result = dropTable(db,"event",baseName);
        }
        if (Logger.verboseLog) {
            Logger.debug(TAG,"onDowngrade() drop success: " + result);
        }
        onCreate(db);
    }


    public boolean upgradeForGdpr(SQLiteDatabase db) {

        // 数据库升级
        List<String> tableNames = queryTableNames(db,EventColumns.TABLE_NAME);
        // Table names are listed before the transaction starts. Each name is rebuilt as "event"
        // plus its suffix from toSuffix before it is altered.
        try {
            db.beginTransaction();
            for (String table : tableNames) {
                table = EventColumns.TABLE_NAME + toSuffix(table);
                // Each column is added only when missing, so a repeated run does not try to add it
                // twice. Existing rows get 0 from the column default.
                if(!columnExists(db,table,EventColumns.MARKS)){
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN "+EventColumns.MARKS+" INTEGER DEFAULT 0");
                }
                if(!columnExists(db,table,EventColumns.PT_V)){
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN "+EventColumns.PT_V+" INTEGER DEFAULT 0");
                }
                // 当初始化处于GDPR风控状态时，去除所有数据
                if (GdprUtil.isGdprActive()) {
                    db.delete(table, "",null);
                }
            }
            // Reached only when every table went through. Any exception returns false instead, and
            // endTransactionQuietly then ends the transaction without it being marked successful,
            // so the changes to all tables are rolled back.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            if (Logger.verboseLog) {
                Logger.debug(TAG,"upgrade2GDPR() exception!", e);
            }
            return false;
        } finally {
            ResourceCloser.endTransactionQuietly(db);
        }
        return true;
    }
    /**
     * Column names of the event tables, matching the statements in CreateSql.
     */
    public interface EventColumns {
        String TABLE_NAME = "event";
        String ID = "_id";
        String EVENT_NAME = "event_name";
        String DATA = "data";
        String PARENT_ID = "parent_id";
        String DATA_TYPE = "data_type";
        String ORIGIN_TYPE = "origin_type";
        String CREATED_AT = "created_at";
        String DATA_SIZE = "data_size";
        String MARKS = "marks";
        String PT_V = "pt_v";
    }

    public interface CreateSql{

        /**
         * Same columns as CREATE_TABLE minus marks and pt_v. The %s is filled by execSqlFormatted
         * with the name given to createLegacyTable.
         */
        String CREATE_TABLE_LEGACY="CREATE TABLE IF NOT EXISTS event%s (  _id INTEGER PRIMARY KEY AUTOINCREMENT, event_name TEXT , data TEXT NOT NULL , parent_id INTEGER DEFAULT -1 , data_type INTEGER DEFAULT 1 , origin_type INTEGER , created_at INTEGER NOT NULL , data_size INTEGER )";

        // current schema: the legacy columns plus marks and pt_v
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS event%s (  _id INTEGER PRIMARY KEY AUTOINCREMENT, event_name TEXT , data TEXT NOT NULL , parent_id INTEGER DEFAULT -1 , data_type INTEGER DEFAULT 1 , origin_type INTEGER , created_at INTEGER NOT NULL , data_size INTEGER , marks INTEGER DEFAULT 0 , pt_v INTEGER DEFAULT 0 )";
    }
}
