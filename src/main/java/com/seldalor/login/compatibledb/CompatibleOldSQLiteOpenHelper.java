/*
 * Opens an old-format account database at a path given by the caller, without creating or changing
 * its schema. getInstance builds one shared helper on the first call and returns that same one
 * afterwards, so the dbPath of later calls is ignored.
 */
package com.seldalor.login.compatibledb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.seldalor.common.SdkConfig;
import com.seldalor.common.database.BaseSQLiteOpenHelper;

import java.io.File;

public class CompatibleOldSQLiteOpenHelper extends BaseSQLiteOpenHelper {

    private static CompatibleOldSQLiteOpenHelper INSTANCE;
    private static final int DB_VERSION = 2;
    private static final String DB_DIR = new String(SdkConfig.DB_DIR); // 存放dl的文件夹
    private static final String DB_FILE_NAME = "dl_user.db"; // 数据库文件名

    public static synchronized CompatibleOldSQLiteOpenHelper getInstance(Context context, String dbPath) {
        if (null == INSTANCE) {
            INSTANCE = new CompatibleOldSQLiteOpenHelper(context, dbPath);
        }
        return INSTANCE;
    }

    private CompatibleOldSQLiteOpenHelper(Context context, String dbPath) {
        super(context, dbPath, null, DB_VERSION);
    }

    private static String getDbPath() {
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), DB_DIR);
        File file = new File(path, DB_FILE_NAME);
        return file.getAbsolutePath();
    }

    /**
     * Left empty, as is onUpgrade below: the file must already hold its tables, and a version
     * mismatch leaves the data as it is.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        return db;
    }
}
