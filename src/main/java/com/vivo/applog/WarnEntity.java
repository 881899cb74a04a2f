/*
 * A pooled row of app id, event name and warning parameters that converts to and from database
 * values. Instances come from POOL through obtain and go back with recycle, and reset clears every
 * field and sets the id to -1. toContentValues writes app_id, event_name and params but not _id,
 * while readRecord also reads _id into the id.
 */
package com.vivo.applog;

import android.content.ContentValues;
import android.database.Cursor;

public class WarnEntity extends Pool.Poolable<WarnEntity> implements SqlRecordDao, RecordWriter, ExtraDbHelper.Columns {

    public static final Pool<WarnEntity> POOL = new Pool<>(4, "WarnEntity", new Pool.PoolFactory<WarnEntity>() {
        @Override
        public WarnEntity create() {
            return new WarnEntity();
        }
    });

    public static void setPoolCapacity(int capacity) {
        POOL.trimToLevel(capacity);
    }

    public static void clearPool() {
        POOL.clear();
    }

    public static WarnEntity obtain() {
        return POOL.acquire();
    }

    public String appId;
    public int entityId;
    public String eventName;
    public String warnParams;

    @Override
    public int getId() {
        return entityId;
    }

    public String getAppId() {
        return appId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getWarnParams() {
        return warnParams;
    }

    public void recycle() {
        POOL.release(this);
    }

    @Override
    public String toString() {
        return "WarnEntity" +
                ":[id:" + entityId + "]" +
                "[appId:" + appId + "]" +
                "[eventName:" + eventName + "]" +
                "[warnParams:" + warnParams + "]";
    }

    @Override
    public void setId(int id) {
        this.entityId = id;
    }

    @Override
    public void reset() {
        this.entityId = -1;
        this.appId = null;
        this.eventName = null;
        this.warnParams = null;
    }

    public void setWarnParams(String warnParams) {
        this.warnParams = warnParams;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public ContentValues toContentValues(ContentValues cv) {
        // Reuses a caller's ContentValues when one is given, so keys other than these three stay
        // in it.
        if (cv == null) {
            cv = new ContentValues();
        }
        cv.put("app_id", getAppId());
        cv.put("event_name", getEventName());
        cv.put("params", getWarnParams());
        return cv;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public boolean readRecord(Cursor cursor) {
        // A null or closed cursor gives false and leaves the fields untouched; otherwise the
        // current row is read and true returned, with the cursor's position unchanged.
        if (cursor == null || cursor.isClosed()) {
            return false;
        }
        setId(cursor.getInt(cursor.getColumnIndex("_id")));
        setAppId(cursor.getString(cursor.getColumnIndex("app_id")));
        setEventName(cursor.getString(cursor.getColumnIndex("event_name")));
        setWarnParams(cursor.getString(cursor.getColumnIndex("params")));
        return true;
    }
}
