/*
 * A pooled, mutable record for one logged event that maps to and from a database row. Callers take
 * an instance from obtain() and fill it through the setters or through readRecord(Cursor). They
 * write it out with toContentValues and hand it back with recycle(). ptType and ptIndex share the
 * single pt_v column, packed by BitPacker with ptType in the high 16 bits and ptIndex in the low
 * 16.
 */
package com.vivo.applog;

import android.content.ContentValues;
import android.database.Cursor;

public final class EventEntity extends Pool.Poolable<EventEntity> implements SqlRecordDao, RecordWriter,
        EventDBHelper.EventColumns {

    /**
     * The factory builds blank instances for POOL; obtain() and recycle() are the intended ways in
     * and out.
     */
    public static final Pool<EventEntity> POOL = new Pool<>(8, "EventEntity", new Pool.PoolFactory<EventEntity>() {
        @Override
        public EventEntity create() {
            return new EventEntity();
        }
    });

    public static final int FLAG_ONE = 0x01;
    public static final int FLAG_TWO = 0x02;

    public int id;

    public String eventName;

    public String data;

    public int parentId;

    public int dataType;

    public int originType;

    public long createdAt;

    public int dataSize;

    public int marks; // 用于标识事件的一些特性

    public int ptType;

    public int ptIndex;

    public static void clearPool() {
        POOL.clear();
    }

    public static void recycleById(int id) {
        POOL.trimToLevel(id);
    }

    public static EventEntity obtain() {
        return POOL.acquire();
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public void reset() {
        // Ids and types go back to -1 and the rest to zero or null, so a recycled entity does not
        // keep the previous row's id, which equals compares on.
        this.id = -1;
        this.eventName = null;
        this.data = null;
        this.parentId = -1;
        this.dataType = -1;
        this.originType = -1;
        this.createdAt = 0L;
        this.dataSize = 0;
        this.marks = 0;
        this.ptType = 0;
        this.ptIndex = 0;
    }

    public String getEventName() {
        return eventName;
    }

    public String getData() {
        return data;
    }

    public int getOriginType() {
        return originType;
    }

    public int getDataType() {
        return dataType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getParentId() {
        return parentId;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getMarks() {
        return marks;
    }

    public int getPtIndex() {
        return ptIndex;
    }

    public int getPtType() {
        return ptType;
    }

    public int getPtValue() {
        // Feeds the pt_v column; for example, ptType 2 and ptIndex 5 give 0x00020005 (131077), and
        // values above 0xFFFF are cut to 16 bits.
        return BitPacker.pack(ptType, ptIndex);
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMarks(int marks) {
        this.marks = marks;
    }

    /**
     * Private, so outside callers set ptIndex through setPtValue, which also sets ptType.
     */
    private void setPtIndex(int ptIndex) {
        this.ptIndex = ptIndex;
    }

    public void setPtType(int ptType) {
        this.ptType = ptType;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setPtValue(int higher, int lower) {
        // higher becomes ptType and lower becomes ptIndex, the same order in which getPtValue
        // packs them.
        this.setPtType(higher);
        this.setPtIndex(lower);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EventEntity) {
            EventEntity EventEntity = (EventEntity) obj;
            // Identity is the database id alone, so two entities both at -1 after reset compare
            // equal whatever their content.
            return (this.getId() == EventEntity.getId());
        } else {
            return false;
        }
    }

    public void recycle() {
        POOL.release(this);
    }

    @Override
    public String toString() {
        StringBuilder buff = new StringBuilder("EventEntity:");
        buff.append("[").append("id:").append(id).append("]");
        buff.append("[").append("eventName:").append(eventName).append("]");
        buff.append("[").append("dataType:").append(dataType).append("]");
        buff.append("[").append("originType:").append(originType).append("]");
        buff.append("[").append("parentId:").append(parentId).append("]");
        buff.append("[").append("time:").append(createdAt).append("]");
        buff.append("[").append("size:").append(dataSize).append("]");
        // The payload is printed only when Logger.sensitiveLogEnabled is set; otherwise a dash
        // takes its place.
        buff.append("[").append("data:").append(Logger.sensitiveLogEnabled ? data : "-").append("]");
        buff.append("[").append("identifiers:").append("0x").append(Integer.toHexString(marks)).append("]");
        buff.append("[").append("ptType:").append(ptType).append("]");
        buff.append("[").append("ptIndex:").append(ptIndex).append("]");
        return buff.toString();
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        // A null argument gets a fresh ContentValues; otherwise the caller's object is filled in
        // place and returned, so one instance can be reused across rows.
        if (null == values) {
            values = new ContentValues();
        }
        // _id is not written here, although readRecord reads it back.
        values.put("event_name", this.getEventName());
        values.put("data", this.getData());
        values.put("parent_id", this.getParentId());
        values.put("data_type", this.getDataType());
        values.put("origin_type", this.getOriginType());
        values.put("created_at", this.getCreatedAt());
        values.put("data_size", this.getDataSize());
        values.put("marks", this.getMarks());
        values.put("pt_v", this.getPtValue());
        return values;
    }

    @Override
    public boolean readRecord(Cursor cursor) {
        // A null or closed cursor returns false with no field touched; otherwise the cursor's
        // current row is read, so the caller must already have positioned the cursor on a row.
        if (null == cursor || cursor.isClosed()) {
            return false;
        }
        setId(cursor.getInt(cursor.getColumnIndex("_id")));
        setEventName(cursor.getString(cursor.getColumnIndex("event_name")));
        setData(cursor.getString(cursor.getColumnIndex("data")));
        setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
        setDataType(cursor.getInt(cursor.getColumnIndex("data_type")));
        setOriginType(cursor.getInt(cursor.getColumnIndex("origin_type")));
        setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_at")));
        setDataSize(cursor.getInt(cursor.getColumnIndex("data_size")));
        setMarks(cursor.getInt(cursor.getColumnIndex("marks")));
        // pt_v is split back into its halves, so 131077 gives ptType 2 and ptIndex 5.
        int v = cursor.getInt(cursor.getColumnIndex("pt_v"));
        int higher = BitPacker.high16(v);
        setPtType(higher);
        int lower = BitPacker.low16(v);
        setPtIndex(lower);
        return true;
    }
}
