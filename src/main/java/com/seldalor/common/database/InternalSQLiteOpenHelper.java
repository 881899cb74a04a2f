/*
 * Singleton helper for the internal database dlhm, which holds the event, role, order and SMS-code
 * tables. Creation and every upgrade run the same create-if-missing statements, so tables missing
 * from an older file appear on any version step. Upgrades from version 2 or 3 also add a registed
 * column to the SMS-code table when it lacks one.
 */
package com.seldalor.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldalor.common_utils.HmLogUtils;

public class InternalSQLiteOpenHelper extends BaseSQLiteOpenHelper {

    //内部数据库
    private static InternalSQLiteOpenHelper INSTANCE;
    private static final String DB_NAME = "dlhm";
    private static final int DB_VERSION = 4;

    public static final String TABLE_NAME_ORDER = "order_info";
    public static final String TABLE_NAME_ROLE = "role";
    public static final String TABLE_NAME_EVENT = "AnalysisEventNew";
    public static final String TABLE_NAME_SMS_CODE = "sms_code_info";


    /**
     * Lazy synchronized singleton, so all callers share one counted open and close state.
     */
    public static synchronized InternalSQLiteOpenHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new InternalSQLiteOpenHelper(context);
        }
        return INSTANCE;
    }

    private InternalSQLiteOpenHelper(Context context) {
        // A bare name, not a path, so SQLiteOpenHelper places the file in the app's default
        // database directory.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        HmLogUtils.d("InternalSQLiteOpenHelper onUpgrade and oldVersion:" + oldVersion);
        // Tables must exist before the column check, because checkClmExist queries the SMS-code
        // table.
        createTable(sqLiteDatabase);
        // Example: moving from old version 3 to 4 runs the check and may add the column; moving
        // from old version 1 skips it and relies on createTable, whose definition already includes
        // registed for a newly created table.
        if (oldVersion == 2 || oldVersion == 3) {
            if (checkClmExist(sqLiteDatabase, TABLE_NAME_SMS_CODE, "registed")) {
                HmLogUtils.d("registed check Clm exist");
                // The early return only skips the ALTER, which SQLite would reject for a duplicate
                // column name.
                return;
            }

            String sql = "Alter table " + TABLE_NAME_SMS_CODE
                    + " add column registed varchar(6) default 'false'";
            sqLiteDatabase.execSQL(sql);
        }
    }

    /**
     * Every statement is create if not exists, so on an existing database this only adds missing
     * tables and never alters existing ones.
     */
    private void createTable(SQLiteDatabase sqLiteDatabase) {
        //事件表
        String userDiary = "create table if not exists " + TABLE_NAME_EVENT + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "click_time long not null , " +
                "event text not null, " +
                "role_level int default 0, " +
                "user_name text, " +
                "user_id text," +
                "ctime long not null);";
        sqLiteDatabase.execSQL(userDiary);
        //角色信息
        String role = "create table if not exists " + TABLE_NAME_ROLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "role_id varchar(32) , " +
                "role_name varchar(32) ," +
                "role_level varchar(32) ," +
                "role_server_id varchar(32) ," +
                "server_zone_id varchar(32) ," +
                "client_time_zone varchar(32) ," +
                "client_ts varchar(32) ," +
                "role_server TEXT ," +
                "role_type TEXT ," +
                "role_gender varchar(32) ," +
                "role_power TEXT ," +
                "camp_id TEXT ," +
                "camp_name TEXT ," +
                "association_id TEXT ," +
                "association_name TEXT ," +
                "association_rank TEXT ," +
                "association_position TEXT ," +
                "balance varchar(32) ," +
                "vip_level varchar(32) ," +
                "message_id TEXT ," +
                "role_create_time TEXT ," +
                "role_update_time TEXT ," +
                "event TEXT ," +
                "upload_status varchar(32)," +
                "uid varchar(32) " +
                "); ";
        sqLiteDatabase.execSQL(role);

        //order 订单信息
        String order = "create table if not exists " + TABLE_NAME_ORDER + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "orderId text not null , " +
                "total_charge int not null, " +
                "productId text default 0, " +
                "productName text, " +
                "productAmount int," +
                "roleId text," +
                "roleName text," +
                "serverId text," +
                "payType text," +
                "ctime long not null);";
        sqLiteDatabase.execSQL(order);
        // registed is declared text here and varchar(6) in the upgrade's ALTER; SQLite gives both
        // TEXT affinity, and both default to the string 'false'.
        String smsCode = "create table if not exists " + TABLE_NAME_SMS_CODE + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "phone text not null , " +
                "timestamp long , " +
                "countDown int default 0," +
                "registed text default 'false'" +
                ");";
        sqLiteDatabase.execSQL(smsCode);

    }

    private boolean checkClmExist(SQLiteDatabase db, String tab, String clm) {
        // LIMIT 0 returns no rows but still exposes the column names, so getColumnIndex tells
        // whether the column exists without reading any data.
        Cursor c = db.rawQuery("SELECT * FROM " + tab + " LIMIT 0", null);
        if (c != null) {
            boolean isExist = (c.getColumnIndex(clm) != -1);
            c.close();
            return isExist;
        }
        return false;
    }

}
