/*
 * Stores and reads saved login accounts in one SQLite table, looked up mostly by user_account,
 * with uid used to join rows for an account that has been renamed. Each method opens the writable
 * database, does its query or write, and closes it when done, so no handle is kept between calls.
 * When no row matches, lookups return a default: "", null, 2 or false. selectAll builds the list
 * of saved accounts, newest first. It skips the placeholder row, blank names and phone logins with
 * no usable credentials, and it skips rows without a uid unless old-database compatibility is on.
 */
package com.seldalor.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.common.database.BaseDao;
import com.seldalor.common.database.ExternalSQLiteOpenHelper;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.TimeUtil;
import com.seldalor.login.compatibledb.CompatibleOldDb;

import java.util.ArrayList;
import java.util.List;

public class LoginUserDao extends BaseDao<SdkLoginUserInfo, ExternalSQLiteOpenHelper> {
    /**
     * Placeholder account name that getTouristAccount and selectAll exclude.
     */
    public static final String CUR_ACCOUNT = "cur";


    public LoginUserDao(Context context) {
        super(context);
    }

    /**
     * Returns the auto_token of the first row for the account, or "" when there is none.
     */
    public String findToken(String user_account) {
        Cursor cursor = null;
        String pwd = "";
        try {
            SQLiteDatabase database = getWritableDatabase();
            cursor = database.query(getTableName(), new String[]{"auto_token"},
                    "user_account" + "=?",
                    new String[]{user_account}, null, null,
                    null);
            if (cursor.moveToNext()) {
                pwd = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return pwd;
    }

    /**
     * Returns the stored password for the account, or "" when there is none; autoLogin builds its
     * request from this.
     */
    public String findPassword(String user_account) {
        Cursor cursor = null;
        String pwd = "";
        try {
            SQLiteDatabase database = getWritableDatabase();
            cursor =
                    database.query(getTableName(), new String[]{"password"}, "user_account" +
                                    "=?",
                            new String[]{user_account}, null, null, null);
            if (cursor.moveToNext()) {
                pwd = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return pwd;
    }

    /**
     * Writes new credentials and the time by account name; returns true when a row was updated.
     */
    public boolean update(String user_account, String password, String token, String uid) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("password", password);
            values.put("auto_token", token);
            // A fresh time puts this account first in selectAll, which sorts by time descending.
            values.put("time", TimeUtil.unixTime());
            // Example: rows (a, uid 7) and (b, uid 7); update("a", …, "7") updates a, then the
            // else branch deletes b, leaving one row per uid.
            int rownumber = database.update(getTableName(), values,
                    "user_account" +
                            "=?", new String[]{user_account});
            // With no row under this name the account is taken to be renamed, so the row with the
            // same uid gets the new name along with the credentials.
            if (rownumber == 0) {
                values.put("user_account", user_account);
                rownumber = database.update(getTableName(), values,
                        "uid" +
                                "=?", new String[]{uid});
            } else {
                cursor =
                        database.query(getTableName(), new String[]{"user_account"}, "uid" +
                                        "=?",
                                new String[]{uid}, null, null, null);
                while (cursor.moveToNext()) {
                    String account = cursor.getString(0);
                    HmLogUtils.e("UserDao update account:" + account);
                    if (!TextUtils.equals(account, user_account)) {
                        HmLogUtils.d("UserDao user delete");
                        database.delete(getTableName(), "user_account" +
                                "=?", new String[]{account});
                    }
                }
            }

            values.clear();
            return rownumber != 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
    }

    /**
     * True when at least one row has this account name.
     */
    public boolean findUserAccount(String user_account) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getWritableDatabase();
            cursor = database.query(getTableName(), null, "user_account" +
                            "=?", new String[]{user_account}, null, null,
                    null);
            return cursor.moveToNext();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
    }


    /**
     * Returns the first non-placeholder row with is_tourist = 1, with only account and password
     * filled in, or null when there is none.
     */
    public SdkLoginUserInfo getTouristAccount() {
        Cursor cursor = null;
        SdkLoginUserInfo LoginUserInfo = null;
        try {
            SQLiteDatabase database = getWritableDatabase();
            cursor =
                    database.query(getTableName(), new String[]{"user_account", "password"}, "is_tourist" +
                                    "=? and "+"user_account"+"!=?",
                            new String[]{"1",CUR_ACCOUNT}, null, null, null);
            if (cursor.moveToFirst()) {
                LoginUserInfo = new SdkLoginUserInfo();
                LoginUserInfo.setUserAccount(cursor.getString(0));
                LoginUserInfo.setPassword(cursor.getString(1));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return LoginUserInfo;
    }

    /**
     * Returns the account name stored for a uid, or "" when none is found.
     */
    public String getUidAccount(String uid) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getWritableDatabase();
            cursor =
                    database.query(getTableName(), new String[]{"user_account"}, "uid" +
                                    "=?",
                            new String[]{uid}, null, null, null);
            if (cursor.moveToNext()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return "";
    }

    /**
     * Returns the stored is_tourist value; when there is no row it returns 2, which cannot be told
     * apart from a stored 2.
     */
    public int isTourist(String UserAccount) {
        Cursor cursor = null;
        int isTorist = 2;
        try {
            SQLiteDatabase database = getWritableDatabase();
            cursor =
                    database.query(getTableName(), new String[]{"is_tourist"}, "user_account" +
                                    "=?",
                            new String[]{UserAccount}, null, null, null);
            if (cursor.moveToNext()) {
                isTorist = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return isTorist;
    }

    //判断是否存在 is_tourist 不为 3 的用户
    public boolean hasUser() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getWritableDatabase();
            cursor =
                    database.query(getTableName(), null, "is_tourist" + " != ?", new String[]{"3"}, null, null,
                            null);

            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
    }

    /**
     * This is a plain insert with no check for an existing row under the same account; is_tourist
     * takes the item's login method value.
     */
    @Override
    public void add(SdkLoginUserInfo item) {
        ContentValues values = new ContentValues();
        values.put("user_account", item.getUserAccount());
        values.put("password", item.getPassword());
        values.put("auto_token", item.getAutoToken());
        values.put("time", TimeUtil.unixTime());
        values.put("uid", item.getUid());
        values.put("login_type"
                , item.getLoginType());
        values.put("is_tourist", item.getLoginMethod());
        values.put("app_id",item.getAppId());
        values.put("app_name",item.getAppName());

        SQLiteDatabase database = getWritableDatabase();
        database.insert(getTableName(), null, values);
        close();
    }

   /**
    * Removes every row stored under this account name.
    */
   public  void delete(String userAccount){
        SQLiteDatabase database = getWritableDatabase();
        database.delete(getTableName(), "user_account" +
                "=?", new String[]{userAccount});
        close();
    }

    /**
     * Same as delete(String), using the item's account name.
     */
    @Override
    public void delete(SdkLoginUserInfo item) {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(getTableName(), "user_account" +
                "=?", new String[]{item.getUserAccount()});
        close();
    }


    /**
     * Loads every row, newest first, and filters it into the list of selectable accounts.
     */
    @Override
    public List<SdkLoginUserInfo> selectAll() {
        Cursor cursor = null;
        try {
            List<SdkLoginUserInfo> cs = new ArrayList<>();
            SQLiteDatabase database = getWritableDatabase();
            cursor = database.query(getTableName(),
                    new String[]{"user_account", "password", "auto_token", "uid", "login_type",
                    "app_name","time","is_tourist","app_id"
                    }, null, null, null, null,
                    "time" + " " + "desc");
            while (cursor.moveToNext()) {
                if (cursor.getString(0).equals(CUR_ACCOUNT) || cursor.getString(0).equals("")) {
                    continue;
                }else {
                    SdkLoginUserInfo loginUserInfo = buildObject(cursor);
                    // Example: for account abc the key is user_abc_autoLoginToken; a phone-login
                    // row is dropped only when that preference is empty and the row also has no
                    // password.
                    String autoTokenKey = "user_" + loginUserInfo.getUserAccount() + "_autoLoginToken";
                    HmLogUtils.d("autoTokenKey==>" + autoTokenKey);
                    //过滤掉自动登录的token失效的
                    if ("手机登录".equals(loginUserInfo.getLoginType())
                            && TextUtils.isEmpty(PreferenceUtil.getString(mContext, autoTokenKey))
                            && TextUtils.isEmpty(loginUserInfo.getPassword())) {
                        continue;
                    }
                    // With compatibility on, rows are kept even without a uid.
                    if (CompatibleOldDb.isCompatibleOldDb(mContext)) {
                        //兼容cp的老版本，曾经还没有uid的老版本需要拿到旧的数据库信息
                        cs.add(loginUserInfo);
                    } else {
                        //过滤掉没有uid的脏数据
                        if (!TextUtils.isEmpty(loginUserInfo.getUid())) {
                            cs.add(loginUserInfo);
                        }
                    }

                }
            }

            return cs;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
    }

    /**
     * Column indexes follow selectAll's projection order; is_tourist 1 maps to true and any other
     * value to false.
     */
    @Override
    protected SdkLoginUserInfo buildObject(Cursor cursor) {
        SdkLoginUserInfo loginUserInfo = new SdkLoginUserInfo();
        loginUserInfo.setUserAccount(cursor.getString(0));
        loginUserInfo.setPassword(cursor.getString(1));
        loginUserInfo.setAutoToken(cursor.getString(2));
        loginUserInfo.setUid(cursor.getString(3));
        loginUserInfo.setLoginType(cursor.getString(4));
        loginUserInfo.setAppName(cursor.getString(5));
        loginUserInfo.setLastLoginTime(cursor.getString(6));
        loginUserInfo.setTourist(cursor.getInt(7)==1);
        loginUserInfo.setAppId(cursor.getString(8));
        return loginUserInfo;
    }

    @Override
    public String getTableName() {
        return ExternalSQLiteOpenHelper.TABLE_NAME_USER;
    }

    /**
     * The helper comes from ExternalSQLiteOpenHelper.getInstance, and getTableName points every
     * query at its user table.
     */
    @Override
    protected ExternalSQLiteOpenHelper createSQLiteOpenHelper(Context context) {
        return ExternalSQLiteOpenHelper.getInstance(context);
    }
}
