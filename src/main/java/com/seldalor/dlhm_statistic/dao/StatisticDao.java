/*
 * Stores statistic events in one SQLite table, statistic_event, in a database file under the app's
 * files directory. addEvent inserts one row, getRecord reads up to a given number of rows back as
 * StatisticBean objects, and deleteEvents removes rows matched by creation time, event and user.
 * Every method opens the database through the helper and closes it before returning, so no
 * connection is held between calls.
 */
package com.seldalor.dlhm_statistic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_statistic.bean.StatisticBean;

import java.util.ArrayList;
import java.util.List;

public class StatisticDao {
    private static final String DB_NAME = "dlhm_statistic.db";
    /**
     * is_uploader is written as the string "0" on insert and never read back here; extra_data is
     * never set, so it stays NULL.
     */
    private static final String SQL = "create table if not exists statistic_event(id INTEGER PRIMARY KEY AUTOINCREMENT,create_time varchar(32) , event varchar(64) ,user_id varchar(32) ,is_uploader varchar(2),extra_data varchar(64))";
    private static final String TABLE_NAME = "statistic_event";
    private static final int VERSION = 1;
    private StaticDaoHelper mDaoHelper;

    public StatisticDao(Context context) {
        if (this.mDaoHelper == null) {
            this.mDaoHelper = new StaticDaoHelper(context);
        }
    }

    public void addEvent(StatisticBean statisticBean) {
        SQLiteDatabase mDatabase = this.mDaoHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("create_time", statisticBean.getCreate_time());
        contentValues.put("user_id", statisticBean.getUser_name());
        // getUser_name goes into the user_id column, and getRecord maps that column back through
        // setUser_name.
        contentValues.put("event", statisticBean.getEvent());
        contentValues.put("is_uploader", "0");
        mDatabase.insert(TABLE_NAME, null, contentValues);
        contentValues.clear();
        mDatabase.close();
    }

    public List<StatisticBean> get10Record() {
        return getRecord(10);
    }

    public List<StatisticBean> getRecord(int newestCount) {
        List<StatisticBean> analysisEvents = new ArrayList<>();
        SQLiteDatabase mDatabase = this.mDaoHelper.getWritableDatabase();
        // The row limit is passed as text, so getRecord(10) sends "10"; with no WHERE or ORDER BY,
        // rows of any upload state come back in the order SQLite returns them.
        Cursor cursor = mDatabase.query(false, TABLE_NAME, new String[]{"id", "create_time", "event", "user_id"}, null, null, null, null, null, "" + newestCount);
        try {
            while (cursor.moveToNext()) {
                StatisticBean statisticBean = new StatisticBean();
                statisticBean.setEvent_id(cursor.getString(0));
                statisticBean.setCreate_time(cursor.getString(1));
                statisticBean.setEvent(cursor.getString(2));
                statisticBean.setUser_name(cursor.getString(3));
                analysisEvents.add(statisticBean);
            }
            return analysisEvents;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mDatabase.close();
        }
    }

    public boolean deleteEvent(StatisticBean statisticBean) {
        List<StatisticBean> lists = new ArrayList<>();
        lists.add(statisticBean);
        return deleteEvents(lists);
    }

    public boolean deleteEvents(List<StatisticBean> listBean) {
        SQLiteDatabase mDatabase = this.mDaoHelper.getWritableDatabase();
        for (StatisticBean bean : listBean) {
            // Matching is on create_time, event and user_id, not id, so one bean removes every row
            // sharing those three values; the first bean matching none ends the loop with false,
            // leaving earlier deletions in place.
            int rowNumber = mDatabase.delete(TABLE_NAME, "create_time=? and event=? and user_id=?", new String[]{String.valueOf(bean.getCreate_time()), bean.getEvent(), bean.getUser_name()});
            if (rowNumber == 0) {
                HmLogUtils.e("AnalysisEvent deleteRecord failed");
                mDatabase.close();
                return false;
            }
        }
        mDatabase.close();
        return true;
    }

    static class StaticDaoHelper extends SQLiteOpenHelper {
        public StaticDaoHelper(Context context) {
            // Version is fixed at 1 and onUpgrade is empty, so the table is created only when the
            // database file does not exist yet.
            super(context, context.getFilesDir().getAbsolutePath() + "/dlhm_statistic.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(StatisticDao.SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
