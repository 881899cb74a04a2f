/*
 * Reads saved accounts out of an old-format database file for migration. init binds the shared
 * CompatibleOldSQLiteOpenHelper to a file path, and findAllByTimeOrder then queries the userNew
 * table and turns each row into an SdkLoginUserInfo, first with the full column set and, if that
 * query throws, with the older four-column layout.
 */
package com.seldalor.login.compatibledb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.common_utils.HmLogUtils;

import java.util.ArrayList;
import java.util.List;

public class CompatibleUserDao {

    public static String TABLE_NAME_USER = "userNew";
    /**
     * Rows whose user_account equals this value, or is empty, are skipped in both reads.
     */
    public static final String CUR_ACCOUNT = "cur";
    private CompatibleOldSQLiteOpenHelper mDbHelper;//创建database
    private final Context mContext;

    private static CompatibleUserDao sInstance = null;

    public static CompatibleUserDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CompatibleUserDao(context);
        }
        return sInstance;
    }

    private CompatibleUserDao(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 初始化数据库
     *
     * @param dbPath 旧版本数据库文件路径
     */
    public void init(String dbPath) {
        mDbHelper = CompatibleOldSQLiteOpenHelper.getInstance(mContext, dbPath);
    }

    public List<SdkLoginUserInfo> findAllByTimeOrder() {
        List<SdkLoginUserInfo> allUser = new ArrayList<>();
        SQLiteDatabase db;
        // A failure here, or in the fallback read, is caught at the end and the list is returned
        // with whatever rows were added so far, possibly none.
        try {
            db = mDbHelper.getWritableDatabase();
            HmLogUtils.d("db_user_table" + TABLE_NAME_USER);
            Cursor c;
            try {
                // Column order fixes the getString indexes below, e.g. index 3 is uid and 7 is
                // is_tourist; time desc puts the most recent login first.
                c = db.query(TABLE_NAME_USER, new String[]{"user_account", "password", "auto_token", "uid",
                        "login_type", "app_name", "time", "is_tourist", "app_id"}, null, null, null, null, "time desc");

                while (c.moveToNext()) {
                    if (c.getString(0).equals(CUR_ACCOUNT) || c.getString(0).equals("")) {
                        continue;
                    }
                    SdkLoginUserInfo userAccount = new SdkLoginUserInfo();
                    userAccount.setUserAccount(c.getString(0));
                    userAccount.setPassword(c.getString(1));
                    userAccount.setAutoToken(c.getString(2));
                    userAccount.setUid(c.getString(3));
                    userAccount.setLoginType(c.getString(4));
                    userAccount.setAppName(c.getString(5));
                    userAccount.setLastLoginTime(c.getString(6));
                    // is_tourist is stored as an integer and only 1 counts as tourist.
                    userAccount.setTourist(c.getInt(7) == 1);
                    userAccount.setAppId(c.getString(8));
                    // Rows without a uid are dropped in this full read.
                    if (!TextUtils.isEmpty(userAccount.getUid())) {
                        allUser.add(userAccount);
                    }
                }
                c.close();
            } catch (Exception e) {
                //兼容旧版本没有uid,loginType,appName,isTourist字段
                c = db.query(TABLE_NAME_USER, new String[]{"user_account", "password", "time", "auto_token"}, null, null, null, null, null);
                while (c.moveToNext()) {
                    if (c.getString(0).equals(CUR_ACCOUNT) || c.getString(0).equals("")) {
                        continue;
                    }
                    SdkLoginUserInfo userAccount = new SdkLoginUserInfo();
                    userAccount.setUserAccount(c.getString(0));
                    userAccount.setPassword(c.getString(1));
                    userAccount.setLastLoginTime(c.getString(2));
                    userAccount.setAutoToken(c.getString(3));
                    allUser.add(userAccount);
                }
                c.close();
            }
            // Closed only after a read finished without an outer failure.
            mDbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allUser;
    }

}
