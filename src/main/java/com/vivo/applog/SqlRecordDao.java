package com.vivo.applog;

import android.database.Cursor;

public interface SqlRecordDao {
    /**
     * 设置ID
     *
     * @param id ID
     */
    void setId(int id);

    /**
     * 获取ID
     *
     * @return ID
     */
    int getId();

    /**
     * 从游标读取当前记录
     *
     * @param cursor 游标
     */
    boolean readRecord(Cursor cursor);

    /**
     * Creates SqlRecordDao instances without arguments.
     */
    interface DaoFactory {
        SqlRecordDao create();
    }
}
