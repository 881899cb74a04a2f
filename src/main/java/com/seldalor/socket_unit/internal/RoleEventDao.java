/*
 * Keeps role events in a local SQLite table so they can be uploaded later and then marked. Rows
 * are inserted from an ExtendRoleInfo, and its uuid becomes message_id, the key that the delete
 * and update overrides match on. getListRecordsSize and list10Records read the rows of one uid;
 * list10Records turns them into nested maps of role data, time data, uuid and event. Both read
 * methods open a readable database into the shared mDb field and call close() when they finish.
 * The nested RoleEventHelper creates the table and migrates older schema versions.
 */
package com.seldalor.socket_unit.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.database.BaseDatabaseDao;
import com.seldalor.dlhm_base.database.BaseDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RoleEventDao extends BaseDatabaseDao<ExtendRoleInfo, RoleEventDao.RoleEventHelper> {

    /**
     * Must match the table name used in RoleEventHelper.SQL and in the migration statements.
     */
    private static final String TABLE_NAME = "role";
    private static final String DB_NAME = "role_data.db";
    /**
     * Raising this makes onUpgrade run on existing files; a fresh database gets the full version-3
     * schema from onCreate.
     */
    private static final int VERSION = 3;

    public RoleEventDao(Context context) {
        super(context);
    }

    @Override
    public void createDatabaseHelper() {
        // The read methods below dereference mHelper, so it must be set here before they run.
        mHelper = new RoleEventHelper(mContext);
    }

    @Override
    protected void addOnly(ExtendRoleInfo data) {
        // Columns with no source in ExtendRoleInfo get empty strings. The timestamps and
        // upload_status start at 0, so a new row counts as not yet marked.
        ContentValues cv = new ContentValues();

        cv.put("uid", data.getUid());
        cv.put("role_id", data.getRole_id());
        cv.put("role_name", data.getRole_name());
        cv.put("role_level", data.getRole_level());
        cv.put("role_server_id", data.getServer_id());
        cv.put("role_server", data.getServer_name());

        cv.put("role_type", "");
        cv.put("role_gender", "");

        cv.put("camp_id", "");
        cv.put("camp_name", "");

        cv.put("association_id", "");
        cv.put("association_name", "");
        cv.put("association_rank", "");
        cv.put("association_position", "");

        cv.put("balance", "");

        cv.put("vip_level", data.getVip_level());
        cv.put("role_power", data.getRole_power());
        cv.put("server_zone_id", data.getServer_zone_id());
        cv.put("role_extra", data.getRole_extra());

        // The uuid becomes message_id, the only column that deleteOnly and updateOnly match on.
        cv.put("message_id", data.getUuid());
        cv.put("role_create_time", 0);
        cv 
                .put("role_update_time", 0);
        cv.put("upload_status", 0);
        cv.put("event", data.getEvent());
        cv.put("client_time_zone", data.getClient_time_zone());
        cv.put("client_ts", data.getClient_ts());

        // Writes through mDb, which this method does not open itself.
        mDb.insert(TABLE_NAME, null, cv);
    }

    @Override
    protected void deleteOnly(ExtendRoleInfo data) {
        // Removes every row with this message_id, so rows that share a uuid are all deleted.
        mDb.delete(TABLE_NAME, "message_id=?", new String[]{data.getUuid()});
    }

    @Override
    protected void updateOnly(ExtendRoleInfo data) {
        ContentValues cv = new ContentValues();
        // Only upload_status changes, to 1; every other column keeps its value.
        cv.put("upload_status", 1);
        mDb.update(TABLE_NAME, cv, "message_id=?", new String[]{data.getUuid()});
    }

    @Override
    protected void queryOnly(ExtendRoleInfo data) {

    }

    /**
     * 标记上报事件状态
     *
     * @param status 状态
     * @param uuid   标记id
     */
    public void markEvent(String uuid, boolean status) {
        // Only the uuid is filled, because the delete and update overrides match on message_id
        // alone. For example, markEvent(id, true) removes the row, while markEvent(id, false)
        // keeps it with upload_status set to 1.
        ExtendRoleInfo dataObject = new ExtendRoleInfo();
        dataObject.setUuid(uuid);
        if (status) {
            delete(dataObject);
        } else {
            update(dataObject);
        }

    }

    /**
     * 获取数据库表数据数量
     *
     * @return int
     */
    public int getListRecordsSize(String uid) {
        // Replaces the shared mDb with a readable database and calls close() at the end, so mDb
        // should not be assumed open afterwards.
        mDb = mHelper.getReadableDatabase();
        int size = 0;
        // Counts the rows of one uid only; a null cursor leaves size at 0.
        Cursor cursor = mDb.query(TABLE_NAME, null, "uid=?", new String[]{uid}, null, null, null, null);
        if (cursor != null) {
            size = cursor.getCount();
            cursor.close();
        }
        close();
        return size;
    }

    /**
     * 获取前10条记录
     *
     * @return ArrayList
     */
    public ArrayList<Map> list10Records(String uid) {
        mDb = mHelper.getReadableDatabase();
        ArrayList<Map> recordsList = new ArrayList<>();
        // The limit "0,10" skips no rows and returns at most 10. There is no ORDER BY, so which
        // ten rows come back follows the database's default order.
        Cursor cursor = mDb.query(TABLE_NAME, null, "uid=?", new String[]{uid}, null, null, null, "0,10");
        // Each row becomes a map with "role" (role fields, with the vip level under the key
        // role_vip_level), "other" (client_time_zone and client_ts), "uuid" and "event".
        while (cursor.moveToNext()) {
            Map<String, Object> recordsItem = new HashMap<>();
            Map<String, Object> roleInfoItemMap = new HashMap<>();
            Map<String, Object> others = new HashMap<>();

            ExtendRoleInfo item = buildObject(cursor);
            roleInfoItemMap.put("role_id", item.getRole_id());
            roleInfoItemMap.put("role_name", item.getRole_name());
            roleInfoItemMap.put("role_level", item.getRole_level());
            roleInfoItemMap.put("server_id", item.getServer_id());
            roleInfoItemMap.put("server_name", item.getServer_name());
            roleInfoItemMap.put("server_zone_id", item.getServer_zone_id());
            roleInfoItemMap.put("role_vip_level", item.getVip_level());
            roleInfoItemMap.put("role_power", item.getRole_power());
            roleInfoItemMap.put("role_extra", item.getRole_extra());

            others.put("client_time_zone", item.getClient_time_zone());
            others.put("client_ts", item.getClient_ts());

            recordsItem.put("role", roleInfoItemMap);
            recordsItem.put("other", others);

            recordsItem.put("uuid", item.getUuid());
            recordsItem.put("event", item.getEvent());

            recordsList.add(recordsItem);
        }
        cursor.close();
        close();
        return recordsList;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return DB_NAME;
    }

    @Override
    public ExtendRoleInfo buildObject(Cursor cursor) {

        // Reads columns by name, so the column order of the query does not matter. The columns
        // role_server_id, role_server and message_id map to server_id, server_name and uuid.
        ExtendRoleInfo baseRoleInfo = new ExtendRoleInfo();
        baseRoleInfo.setRole_id(cursor.getString(cursor.getColumnIndex("role_id")));
        baseRoleInfo.setRole_name(cursor.getString(cursor.getColumnIndex("role_name")));
        // role_level is read as an integer and turned back into text, so a stored "07" comes back
        // as "7".
        baseRoleInfo.setRole_level(String.valueOf(cursor.getInt(cursor.getColumnIndex("role_level"))));
        baseRoleInfo.setServer_id(cursor.getString(cursor.getColumnIndex("role_server_id")));
        baseRoleInfo.setServer_name(cursor.getString(cursor.getColumnIndex("role_server")));
        baseRoleInfo.setServer_zone_id(cursor.getString(cursor.getColumnIndex("server_zone_id")));
        baseRoleInfo.setVip_level(cursor.getString(cursor.getColumnIndex("vip_level")));
        baseRoleInfo.setRole_power(cursor.getString(cursor.getColumnIndex("role_power")));
        baseRoleInfo.setRole_extra(cursor.getString(cursor.getColumnIndex("role_extra")));

        baseRoleInfo.setClient_time_zone(cursor.getString(cursor.getColumnIndex("client_time_zone")));
        baseRoleInfo.setClient_ts(cursor.getString(cursor.getColumnIndex("client_ts")));

        baseRoleInfo.setUuid(cursor.getString(cursor.getColumnIndex("message_id")));
        baseRoleInfo.setEvent(cursor.getString(cursor.getColumnIndex("event")));

        return baseRoleInfo;
    }

    /**
     * Opens the database file in the app's cache directory and owns the table's schema.
     */
    static class RoleEventHelper extends BaseDatabaseHelper {

        /**
         * Full version-3 schema, including the uid and role_extra columns that onUpgrade adds to
         * older tables; "if not exists" keeps it from failing on an existing table.
         */
        static final String SQL = "create table if not exists role(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "role_id varchar(32) , role_name varchar(32) ,"
                + "role_level varchar(32) ,role_server_id varchar(32) ,"
                + "server_zone_id varchar(32) ,"
                + "client_time_zone varchar(32) ,client_ts varchar(32) ,"
                + "role_server TEXT ,"
                + "role_type TEXT ,role_gender varchar(32) ,role_power TEXT ,"
                + "camp_id TEXT ,camp_name TEXT ,"
                + "association_id TEXT ,association_name TEXT ,"
                + "association_rank TEXT ,"
                + "association_position TEXT ,"
                + "balance varchar(32) ,"
                + "vip_level varchar(32) ,"
                + "message_id TEXT ,"
                + "role_create_time TEXT ,role_update_time TEXT ,"
                + "event TEXT ,upload_status varchar(32),uid varchar(32) , role_extra TEXT ); ";

        public RoleEventHelper(Context context) {
            // Android may clear the cache directory when storage runs low, which deletes rows that
            // have not been uploaded.
            super(context, context.getCacheDir().getAbsolutePath() + "/" + DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            HmLogUtils.d("sql oldVersion:" + oldVersion + ",newVersion:" + newVersion);
            // The steps fall through. From version 1, both uid (default '0') and role_extra are
            // added; from version 2, only role_extra is added.
            if (oldVersion == 1) {
                HmLogUtils.e("onUpgrade: " + oldVersion);
                String sql = "Alter table role add column uid varchar(32) default '0'";
                db.execSQL(sql);
            }
            if (oldVersion <= 2) {
                String sql = "Alter table role add column role_extra TEXT default ''";
                db.execSQL(sql);
            }
        }

    }
}
