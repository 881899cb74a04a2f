/*
 * Singleton helper for the user database dl_user.db, whose path is chosen once when the instance
 * is built: a cache-directory location, or a shared external-storage location when storage
 * permissions are granted. Each writable open first widens permissions on every file in the
 * database's folder through a reflective platform call, then goes through the base class's counted
 * open. The schema holds a user table and an event table, and onUpgrade runs no statements.
 */
package com.seldalor.common.database;

import android.Manifest;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.seldalor.common.SdkConfig;
import com.seldalor.common.utils.PermissionUtil;
import com.seldalor.common.utils.SdkVerUtils;
import com.seldalor.common_utils.FileUtil;
import com.seldalor.common_utils.HmLogUtils;

import java.io.File;
import java.lang.reflect.Method;

public class ExternalSQLiteOpenHelper extends BaseSQLiteOpenHelper {


    //外部数据库
    private static ExternalSQLiteOpenHelper INSTANCE;
    private static final String DB_NAME = "dl_user.db";
    private static final String DB_DIR = new String(SdkConfig.DB_DIR);
    private static final int DB_VERSION = 3;

    public static String TABLE_NAME_USER = "userNew";

    /**
     * Lazy synchronized singleton: the first caller's context fixes the database path, and
     * contexts passed later are ignored.
     */
    public static synchronized ExternalSQLiteOpenHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ExternalSQLiteOpenHelper(context);
        }
        return INSTANCE;
    }

    private ExternalSQLiteOpenHelper(Context context) {
        super(context, getDatabaseName(context), null, DB_VERSION);
    }

    //外部数据库，当内部存储的数据库存在时，则数据库的操作都在内部，
    //当内部存储的数据库不存在，则数据库的操作在外部，
    //当外部数据库为空的时候，数据库创建在内部
    private static String getDatabaseName(Context context) {
        // The cache-directory candidate is resolved, and its folder made, even when the external
        // path wins, because every fallback branch returns it.
        File inside = getInside(context);
        if (PermissionUtil.checkPermissions(context, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                })) {
            //获得目标的外部地址
            File externals = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), DB_DIR);
            File external = new File(externals, DB_NAME);
            // For a new external folder, once it is created, an existing cache copy is copied into
            // it so the external file starts with that data; if the folder cannot be made, the
            // cache copy is used.
            if (!externals.exists()) {
                if (externals.mkdirs()) {
                    if (inside.exists())
                        FileUtil.copyFile(inside, external);
                } else {
                    HmLogUtils.d("dirResult=false");
                    return inside.getAbsolutePath();
                }
            } else {
                // If the folder already exists, a cache copy takes priority over anything
                // external.
                if (inside.exists()) {
                    return inside.getAbsolutePath();
                }
            }
            HmLogUtils.d("数据库路径：" + external.getAbsolutePath());
            File file = new File(external.getAbsolutePath());
            // If there is no external file yet and needProcessTarget30 returns true, the database
            // stays in the cache location instead of being created externally.
            if (!file.exists() && SdkVerUtils.needProcessTarget30(context)) {
                return inside.getAbsolutePath();
            } else if (file.exists() && !com.seldalor.common.utils.FileUtil.checkRead(new File(external.getAbsolutePath()))) {
                //不可读,删除后读取内置
                HmLogUtils.e("删除无权限数据库");
                // Deletes the whole parent folder of the unreadable file, not just the file, then
                // falls back to the cache copy.
                FileUtil.delete(file.getParentFile());
                return inside.getAbsolutePath();
            }
            return external.getAbsolutePath();
        }
        HmLogUtils.d("数据库路径inside：" + inside.getAbsolutePath());
        return inside.getAbsolutePath();
    }

    /**
     * Prefers the external cache dir plus DB_DIR plus the package name; if that cache dir is null
     * or its folder cannot be made, the same subpath under the internal cache dir is used. Only
     * folders are created here, never the file.
     */
    private static File getInside(Context context) {
        File user;
        if (context.getExternalCacheDir() != null) {
            File dlhm = new File(context.getExternalCacheDir(), DB_DIR + File.separator + context.getPackageName());
            if (dlhm.exists()) {
                user = new File(dlhm, DB_NAME);
            } else {
                if (dlhm.mkdirs()) {
                    user = new File(dlhm, DB_NAME);
                } else {
                    File dlhms = new File(context.getCacheDir(), DB_DIR + File.separator + context.getPackageName());
                    if (!dlhms.exists()) {
                        dlhms.mkdirs();
                    }
                    user = new File(dlhms, DB_NAME);
                }
            }
        } else {
            File dlhm = new File(context.getCacheDir(), DB_DIR + File.separator + context.getPackageName());
            if (!dlhm.exists()) {
                dlhm.mkdirs();
            }
            user = new File(dlhm, DB_NAME);
        }
        return user;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
         String sqlUser = "create table if not exists " + TABLE_NAME_USER + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_account varchar(32) not null , " +
                "password varchar(32) not null," +
                "time int not null, " +
                "auto_token TEXT not null," +
                "uid varchar(32)," +
                "app_name varchar(32)," +
                "login_type varchar(32)," +
                "is_tourist bit(1) default 0," +
                "app_id varchar(32)" +
                ");";
        sqLiteDatabase.execSQL(sqlUser);

        //事件表
        String userDiary = "create table if not exists AnalysisEvent (id INTEGER PRIMARY KEY AUTOINCREMENT,createTime int not null , event varchar(64) not null, userName varchar(64) not null , isUploader bit(1) not null);";

        sqLiteDatabase.execSQL(userDiary);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }


    @Override
    public SQLiteDatabase getWritableDatabase() {
        // The no-argument getDatabaseName is SQLiteOpenHelper's accessor for the path chosen at
        // construction, not the static chooser above.
        File file = new File(getDatabaseName());
        setPermission(file.getParentFile());
        return super.getWritableDatabase();
    }

    /**
     * Depth-first: a directory's children are handled before the directory itself; a null
     * listFiles result skips the children.
     */
    private void setPermission(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File way : files) {
                    setPermission(way);
                }
            }
        }
        setFilePermissions(file);
    }


    private void setFilePermissions(File file) {
        if (file.exists()) {
            // These are the POSIX owner, group and other rwx masks (octal 0700, 0070, 0007); OR-ed
            // together they give 0777, which is read, write and execute for everyone.
            int S_IRWXU = 448;//700
            int S_IRWXG = 56;
            int S_IRWXO = 7;

            try {
                // Reached by reflection; any exception is caught and printed, and the result is
                // not checked, so the open goes ahead either way.
                Class clazz = Class.forName("android.os.FileUtils");
                Method method = clazz.getDeclaredMethod("setPermissions",
                        String.class, int.class, int.class, int.class);
                method.setAccessible(true);

                int permission = S_IRWXU | S_IRWXG | S_IRWXO;

                int result = (int) method.invoke(null, file.getAbsolutePath(),
                        permission, -1, -1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
