/*
 * Caches SMS code sends in the "sms_code_info" table, one row per send, holding the phone, send
 * timestamp, countdown length and a registered flag. Writes go through add and reads through
 * query. Each public operation opens the database through the BaseDao helper and calls close()
 * when done, so every call is self-contained.
 */
package com.seldalor.login.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seldalor.common.bean.SdkSmsCodeBean;
import com.seldalor.common.database.BaseDao;
import com.seldalor.common.database.InternalSQLiteOpenHelper;

import java.util.List;

/*****
 * 验证码缓存
 */
public class CheckSmsCodeDao extends BaseDao<SdkSmsCodeBean, InternalSQLiteOpenHelper> {


    public CheckSmsCodeDao(Context context) {
        super(context);
    }

    @Override
    protected SdkSmsCodeBean buildObject(Cursor cursor) {
        return null;
    }

    @Override
    public String getTableName() {
        return "sms_code_info";
    }

    @Override
    public void add(SdkSmsCodeBean item) {
        ContentValues values = new ContentValues();
        values.put("phone", item.getPhone());
        values.put("timestamp", item.getTimestamp());
        values.put("countDown", item.getCountDown());
        // The flag is saved as the text "true" or "false" and read back with Boolean.parseBoolean
        // in query, so any other text reads as false.
        values.put("registed", String.valueOf(item.isRegisted()));
        // No earlier row for the same phone is removed first, so several rows may exist for one
        // phone; delete by phone removes all of them.
        getWritableDatabase().insert(getTableName(), null, values);
        close();
    }

    @Override
    public void delete(SdkSmsCodeBean item) {
        getWritableDatabase().delete(getTableName(), "phone=?", new String[]{item.getPhone()});
        close();
    }

    @Override
    public List<SdkSmsCodeBean> selectAll() {
        return null;
    }

    /**
     * Builds a bean holding only the phone, which is enough because delete(SdkSmsCodeBean) matches
     * on phone alone.
     */
    public void delete(String phone) {
        SdkSmsCodeBean info = new SdkSmsCodeBean();
        info.setPhone(phone);
        delete(info);
    }

    /**
     * 根据手机号查倒时间戳
     *
     * @param phone :
     * @return :
     */
    public SdkSmsCodeBean query(String phone) {
        Cursor cursor = null;
        SdkSmsCodeBean smsCode = null;
        try {
            cursor = getWritableDatabase().query(getTableName(), new String[]{"timestamp", "countDown", "registed"}, "phone = ?", new String[]{phone}, null, null, null);
            // Only the first matching row is read, and with no ORDER BY the order among duplicates
            // is up to SQLite; when nothing matches the method returns null.
            if (cursor.moveToNext()) {
                long timestamp = cursor.getLong(0);
                int countDown = cursor.getInt(1);
                String registed = cursor.getString(2);

                smsCode = new SdkSmsCodeBean();
                smsCode.setPhone(phone);
                smsCode.setTimestamp(timestamp);
                smsCode.setRegisted(Boolean.parseBoolean(registed));
                smsCode.setCountDown(countDown);

                return smsCode;
            }
        } finally {
            // The finally block runs on the early return and on an exception as well, so the
            // cursor and the helper are closed on every path.
            if (cursor != null) cursor.close();
            close();
        }

        return smsCode;
    }

    public void insert(String phone, long timestamp, int countDown, boolean registed) {
        SdkSmsCodeBean smsCode = new SdkSmsCodeBean();
        smsCode.setPhone(phone);
        smsCode.setTimestamp(timestamp);
        smsCode.setCountDown(countDown);
        smsCode.setRegisted(registed);

        this.add(smsCode);
    }

    @Override
    protected InternalSQLiteOpenHelper createSQLiteOpenHelper(Context context) {
        return InternalSQLiteOpenHelper.getInstance(context);
    }
}
