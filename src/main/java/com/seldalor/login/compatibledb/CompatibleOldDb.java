/*
 * Copies saved login accounts from the newest old-format database file on external storage into
 * the current account store, once. syncOldVerDbFile checks a stored done-flag, then the storage
 * permissions, then walks the folder under DB_DIR through readLatelyDb, which hands each
 * dl_user.db it finds to readFileAccessTime; that method keeps the newest file's path and time in
 * the static fields. The chosen file is read through CompatibleUserDao, and syncOldDbToNew adds
 * the accounts the current LoginUserDao lacks and only then sets the done-flag.
 */
package com.seldalor.login.compatibledb;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.seldalor.common.SdkConfig;
import com.seldalor.common.bean.SdkLoginUserInfo;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.PermissionUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.login.LoginUserDao;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompatibleOldDb {

    private static final String DB_DIR = new String(SdkConfig.DB_DIR);
    private static final String IS_COMPATIBLE_OLD_DB = "IS_COMPATIBLE_OLD_DB";
    private static final String SP_SYNC_OLD_DB_ACCOUNT = "SP_SYNC_OLD_DB_ACCOUNT";
    private static final String DB_FILE_NAME = "dl_user.db";

    /**
     * Scan state filled by readFileAccessTime; slatelyTime starts at 0 and sDbPath empty, so an
     * empty sDbPath after a scan means no file was chosen.
     */
    private static Map<String, Long> sDbTimeMap = new HashMap<>();
    private static long slatelyTime = 0;
    private static String sDbPath = "";

    public static boolean isCompatibleOldDb(Context context) {
        boolean isCompatibleOldDb = XmlUtil.getBooleanValue(context, IS_COMPATIBLE_OLD_DB);
        return isCompatibleOldDb;
    }

    public static void syncOldVerDbFile(Context context) {
        boolean isSyncOldDb = PreferenceUtil.getBoolean(context, SP_SYNC_OLD_DB_ACCOUNT);
        // The flag is written only at the end of syncOldDbToNew, so a run stopped by missing
        // permission, no file or an empty account list leaves it false and the next call scans
        // again.
        if (isSyncOldDb) {
            HmLogUtils.d("CompatibleOldDb has sync");
            return;
        }

        sDbTimeMap.clear();
        // 判断是否有读取sdcard权限, 没有则返回
        boolean hasPermission = PermissionUtil.checkPermissions(context, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        });
        if (!hasPermission) {
            HmLogUtils.d("CompatibleOldDb has not read sdcard permission");
            ObserverManager.getInstance().notifyObservers(new EventMessage("sync_has_not_read_sdcard_permission", true));
            return;
        }
        String oldDbPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + DB_DIR;
        // 读取sdcard目录中最新的老版本db文件
        readLatelyDb(oldDbPath);
        HmLogUtils.e("CompatibleOldDb 最新登录的数据库文件:" + sDbPath + "=>" + slatelyTime);
        // sDbPath stays empty when no dl_user.db was found below the DB_DIR root, or when each one
        // found had a modification time of 0, since a time must beat the current newest to be
        // chosen.
        if (TextUtils.isEmpty(sDbPath)) {
            HmLogUtils.d("CompatibleOldDb local has not old db file");
            return;
        }

        // init must come before findAllByTimeOrder; the helper it creates is shared, so the path
        // given on the first init stays in use.
        CompatibleUserDao.getInstance(context).init(sDbPath);
        List<SdkLoginUserInfo> sdkLoginUserInfos = CompatibleUserDao.getInstance(context).findAllByTimeOrder();
        // findAllByTimeOrder returns an empty list, not null, when its reads fail, so a failed
        // read also ends here with the not_sync_old_db_apk event.
        if (sdkLoginUserInfos == null || sdkLoginUserInfos.size() == 0) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("not_sync_old_db_apk", true));
            return;
        }
        HmLogUtils.d("CompatibleOldDb sdkLoginUserInfos size " + sdkLoginUserInfos.size());

        // 同步db中新数据到新版db中
        syncOldDbToNew(context, sdkLoginUserInfos);
    }

    /**
     * 同步新db中没有的账号数据到新版本的db
     * @param userInfos
     */
    private static void syncOldDbToNew(Context context, List<SdkLoginUserInfo> userInfos) {
        LoginUserDao userDao = new LoginUserDao(context);
        // Accounts are matched by user account only; an entry already in the current store is left
        // untouched, so it keeps its own password and token.
        for (SdkLoginUserInfo userInfo : userInfos) {
            boolean isExist = userDao.findUserAccount(userInfo.getUserAccount());
            if (!isExist) {
                userDao.add(userInfo);
            }
        }

        PreferenceUtil.putBoolean(context, SP_SYNC_OLD_DB_ACCOUNT, true);
    }

    /**
     * Walks dbFilePath depth first and passes each file named exactly dl_user.db, at any depth, to
     * readFileAccessTime; a null from listFiles, as for an unreadable folder, skips that folder.
     */
    private static void readLatelyDb(String dbFilePath) {
        File file = new File(dbFilePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    if (file1.isDirectory()) {
                        readLatelyDb(dbFilePath + "/" + file1.getName());
                    } else {
                        if (TextUtils.equals(file1.getName(), DB_FILE_NAME)) {
                            readFileAccessTime(file1.getAbsolutePath());
                        }
                    }
                }
            }
        } else {
            // 不是目录
            if (TextUtils.equals(file.getName(), DB_FILE_NAME)) {
                readFileAccessTime(file.getAbsolutePath());
            }
        }
    }

    private static void readFileAccessTime(String path) {
        // 跳过DB_DIR目录下直接存放的db文件
        if (path.endsWith(File.separator + DB_DIR + File.separator + DB_FILE_NAME)) {
            return;
        }

        File file = new File(path);
        long lastAccessTime = file.lastModified();

        HmLogUtils.d("CompatibleOldDb lastAccessTime:"+ path + "->" + lastAccessTime);
        sDbTimeMap.put(path, lastAccessTime);
        // Strict comparison keeps the first file seen on a tie; for times 500, 900, 900 the file
        // with the first 900 is chosen.
        if (slatelyTime < lastAccessTime) {
            slatelyTime = lastAccessTime;
            sDbPath = path;
        }
    }
}
