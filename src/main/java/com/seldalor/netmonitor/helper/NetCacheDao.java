/*
 * Stores failed error-log reports in a local SQLite table so they can be sent again later. init
 * must run once with a context before add, delete or queryLast5Recode, because each of these opens
 * the database through the helper that init creates. Each of them also closes the database before
 * returning. NetReportHelper adds a report when its first upload fails, reads up to five rows to
 * resend, and deletes a row by its url and log_at pair once the server accepts it.
 */
package com.seldalor.netmonitor.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.StringUtil;
import com.seldalor.netmonitor.entity.ElogEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetCacheDao {
    private static NetCacheDao mNetCacheDao;
    private CacheDaoHelper mCacheDaoHelper;
    private static final String TABLE_NAME = "net_cache";
    private static final String DB_NAME = "net_monitor_cache.db";

    private NetCacheDao() {
    }

    public static synchronized NetCacheDao getInstance() {
        if (mNetCacheDao == null) {
            mNetCacheDao = new NetCacheDao();
        }
        return mNetCacheDao;
    }

    /**
     * Calling init again replaces the helper; the database file lives under the app's files
     * directory.
     */
    public void init(Context context) {
        mCacheDaoHelper = new CacheDaoHelper(context);
    }

    /**
     * A row that matches both url and log_at and has a non-empty first column counts as a
     * duplicate, so the entity is not inserted twice. Because log_at holds whole seconds, two
     * failures of the same URL within one second keep only the first.
     */
    public void add(ElogEntity elogEntity) {
        SQLiteDatabase database = mCacheDaoHelper.getWritableDatabase();
        Cursor cursor = database.query(TABLE_NAME, null, "url=? and log_at=?",
                new String[]{elogEntity.url, elogEntity.log_at},
                null, null, null, "0,9");
        if (cursor.moveToNext()) {
            String url = cursor.getString(0);
            if (!TextUtils.isEmpty(url)) {
                cursor.close();
                database.close();
                HmLogUtils.e("重复添加 elog entity");
                return;
            }
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("level", elogEntity.level);
        contentValues.put("type", elogEntity.type);
        contentValues.put("sub_type", elogEntity.sub_type);
        contentValues.put("desc", elogEntity.desc);
        contentValues.put("log_at", elogEntity.log_at);
        // The data map is stored as a JSON string, and queryLast5Recode turns it back into a map
        // with StringUtil.jsonStr2Map.
        contentValues.put("data", new JSONObject((Map) elogEntity.data).toString());
        contentValues.put("trace_id", elogEntity.trace_id);
        contentValues.put("url", elogEntity.url);
        database.insert(TABLE_NAME, null, contentValues);
        cursor.close();
        database.close();
    }


    public void delete(String url, String log_at) {
        SQLiteDatabase database = mCacheDaoHelper.getWritableDatabase();
        // Matches on the same url and log_at pair that add uses for its duplicate check; deleting
        // zero rows is only logged.
        int count = database.delete(TABLE_NAME, "url=? and log_at=?", new String[]{url, log_at});
        if (count == 0) {
            HmLogUtils.e("删除失败");
        }
        database.close();
    }


    /**
     * Returns at most five rows and has no ORDER BY, so SQLite decides which rows come back; an
     * empty table gives an empty list, not null.
     */
    public List<ElogEntity> queryLast5Recode() {
        List<ElogEntity> tempList = new ArrayList<>();
        SQLiteDatabase database = mCacheDaoHelper.getWritableDatabase();
        Cursor cursor = database.query(
                false,
                TABLE_NAME,
                new String[]{"id", "level", "type", "sub_type", "desc", "log_at", "data", "trace_id", "url"},
                null, null, null, null, null, "5");
        while (cursor.moveToNext()) {
            ElogEntity elogEntity = new ElogEntity();
            // Column indexes follow the projection above, so index 0 (id) is never read and the
            // entity gets no id.
            elogEntity.level = cursor.getString(1);
            elogEntity.type = cursor.getString(2);
            elogEntity.sub_type = cursor.getString(3);
            elogEntity.desc = cursor.getString(4);
            elogEntity.log_at = cursor.getString(5);
            elogEntity.data = StringUtil.jsonStr2Map(cursor.getString(6));
            elogEntity.trace_id = cursor.getString(7);
            elogEntity.url = cursor.getString(8);
            tempList.add(elogEntity);
        }
        cursor.close();
        database.close();
        return tempList;
    }

    /**
     * Opens version 1 of the schema; onCreate builds the table only when the database file is
     * first created.
     */
    public static class CacheDaoHelper extends SQLiteOpenHelper {
        private static final String sql =
                "create table if not exists " + TABLE_NAME + "(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "level varchar(32) ," +
                        "type varchar(32) ," +
                        "sub_type varchar(32) ," +
                        "desc varchar(32) ," +
                        "log_at varchar(32) ," +
                        "data TEXT," +
                        "trace_id varchar(100)," +
                        "url TEXT" +
                        ");";

        public CacheDaoHelper(Context context) {
            super(context, context.getFilesDir().getPath() + "/" + DB_NAME, null, 1);
            HmLogUtils.d("create CacheDaoHelper");
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            HmLogUtils.d("create net cache db");
            sqLiteDatabase.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }
}
