/*
 * Chooses where SharedPreferences and SQLite databases are stored on devices with file-based
 * encryption, and moves their files between credential-encrypted and device-protected storage as
 * the user's lock state changes. While the user is locked, a name is moved into device-protected
 * storage and an empty flag file is written under FBE_DIR_NAME in the device-protected files
 * directory. Once the user is unlocked, a flag that is present means the data is moved back and
 * the flag is deleted. spCache and dbCache record names already moved, so each name moves at most
 * once per process. Callers migrate first and then take the context from getFbeContext.
 */
package com.vivo.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FbeStorageUtil {
    public static final String TAG = "FBEUtil";
    public static final String FBE_DIR_NAME = "vivo_data_fbe_dir";
    public static final String SP_PREFIX = "vivo_analytics_fbe_sp_";
    public static final String DB_PREFIX = "vivo_analytics_fbe_sqlite_";
    /**
     * Keys are database or preference names, and an entry means that name was already moved in
     * this process. Names that needed no move are never stored, so their flag file is checked
     * again on each call.
     */
    public static ConcurrentHashMap<String, Boolean> spCache = new ConcurrentHashMap<>(12);
    public static ConcurrentHashMap<String, Boolean> dbCache = new ConcurrentHashMap<>(12);

    public static boolean isFbeSupported() {
        // API 24 counts here, but the migration methods, isUserLocked and getFbeContext act only
        // above 24, so on API 24 callers get the original context and nothing moves.
        return Build.VERSION.SDK_INT >= 24;
    }

    public static Context prepareContext(Context ctx, String dbName) {
        migrateDatabaseToDe(ctx, dbName);
        return getFbeContext(ctx);
    }

    /**
     * A non-empty dbName means a rename: migration runs under dbName, and the file is then renamed
     * from oldDbName to dbName in the chosen context, even below API 24. Example: dbName null with
     * oldDbName "a.db" migrates "a.db" and renames nothing.
     */
    public static Context getStorageContext(Context ctx, String dbName, String oldDbName) {
        boolean rename = !TextUtils.isEmpty(dbName);
        String prefixName = rename?dbName:oldDbName;
        if(isFbeSupported()) {
            migrateDatabaseToDe(ctx, prefixName);
            ctx = getFbeContext(ctx);
        }

        if(rename) {
            renameDatabase(ctx, oldDbName, dbName);
        }

        return ctx;
    }

    public static boolean isUserLocked(Context ctx) {
        if(Build.VERSION.SDK_INT > 24) {
            // A context already on device-protected storage reports unlocked. A null UserManager
            // counts as locked, and any thrown error counts as unlocked.
            if(ctx.isDeviceProtectedStorage()) {
                return false;
            } else {
                try {
                    UserManager userManager = ctx.getSystemService(UserManager.class);
                    boolean unlocked = userManager != null && userManager.isUserUnlocked();
                    return !unlocked;
                } catch (Throwable e) {
                    if(Logger.verboseLog) {
                        Logger.error("FBEUtil", "isUnlock()", e);
                    }

                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * createDeviceProtectedStorageContext exists only from API 24. getFlagFile calls this method
     * without a version check and is reached only from the migration methods, which run only above
     * 24.
     */
    public static Context getDeviceProtectedContext(Context ctx) {
        Context target;
        if(!ctx.isDeviceProtectedStorage()) {
            target = ctx.createDeviceProtectedStorageContext();
        } else {
            target = ctx;
        }

        return target;
    }

    public static boolean migrateDatabaseToDe(Context ctx, String dbName) {
        if(Build.VERSION.SDK_INT > 24) {
            // When ManifestParser reports isFeatureEnabled, nothing is migrated.
            if(ManifestParser.getInstance(ctx).isFeatureEnabled()) {
                return false;
            } else if(dbCache.get(dbName) != null) {
                return false;
            } else {
                String spName = "vivo_analytics_fbe_sqlite_" + dbName;
                boolean migrated = false;
                // There are four cases. Locked with no flag moves the database into
                // device-protected storage and writes the flag. Locked with a flag means it is
                // already there. Unlocked with a flag moves it back and deletes the flag. Unlocked
                // with no flag needs nothing.
                if(isUserLocked(ctx)) {
                    if(!hasFlagFile(ctx, spName)) {
                        // The cache is checked again under the lock so that two threads that both
                        // passed the first check move the file only once; the other thread falls
                        // through and returns false.
                        synchronized(dbCache) {
                            if(dbCache.get(dbName) == null) {
                                if(ctx.isDeviceProtectedStorage()) {
                                    // In both branches the receiving context is the
                                    // device-protected one, and the argument is the source the
                                    // file is moved from.
                                    migrated = ctx.moveDatabaseFrom(ctx.getApplicationContext(), dbName);
                                } else {
                                    migrated = ctx.createDeviceProtectedStorageContext().moveDatabaseFrom(ctx, dbName);
                                }

                                if(Logger.verboseLog) {
                                    Logger.debug("FBEUtil", "moveDatabaseFrom ce to de");
                                }

                                createFlagFile(ctx, spName);
                                dbCache.put(dbName, Boolean.valueOf(true));
                                return migrated;
                            }
                        }
                    } else if(Logger.verboseLog) {
                        Logger.debug("FBEUtil", "moveDatabaseFrom current mode is fbe and last mode is fbe, no need move");
                    }
                } else if(hasFlagFile(ctx, spName)) {
                    synchronized(dbCache) {
                        if(dbCache.get(dbName) == null) {
                            if(ctx.isDeviceProtectedStorage()) {
                                // This is the reverse move: the device-protected context is now
                                // the source, and the receiving context is the other side.
                                migrated = ctx.getApplicationContext().moveDatabaseFrom(ctx, dbName);
                            } else {
                                migrated = ctx.moveDatabaseFrom(ctx.createDeviceProtectedStorageContext(), dbName);
                            }

                            deleteFlagFile(ctx, spName);
                            dbCache.put(dbName, Boolean.valueOf(true));
                            return migrated;
                        }
                    }
                } else if(Logger.verboseLog) {
                    Logger.debug("FBEUtil", "moveDatabaseFrom current mode is normal and last mode is normal, no need move");
                }

                return migrated;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses the same four-case logic as migrateDatabaseToDe for a SharedPreferences file, with
     * SP_PREFIX + spName as the flag name and spCache as both lock and cache.
     */
    public static boolean migratePrefsToDe(Context ctx, String spName) {
        if(Build.VERSION.SDK_INT > 24) {
            if(ManifestParser.getInstance(ctx).isFeatureEnabled()) {
                return false;
            } else if(spCache.get(spName) != null) {
                return false;
            } else {
                String flagName = "vivo_analytics_fbe_sp_" + spName;
                boolean migrated = false;
                if(isUserLocked(ctx)) {
                    if(!hasFlagFile(ctx, flagName)) {
                        synchronized(spCache) {
                            if(spCache.get(spName) == null) {
                                if(ctx.isDeviceProtectedStorage()) {
                                    migrated = ctx.moveSharedPreferencesFrom(ctx.getApplicationContext(), spName);
                                } else {
                                    migrated = ctx.createDeviceProtectedStorageContext().moveSharedPreferencesFrom(ctx, spName);
                                }

                                if(Logger.verboseLog) {
                                    Logger.debug("FBEUtil", "moveSharedPreferencesFrom ce to de " + (migrated?"ok":"failed"));
                                }

                                createFlagFile(ctx, flagName);
                                spCache.put(spName, Boolean.valueOf(true));
                                return migrated;
                            }
                        }
                    } else if(Logger.verboseLog) {
                        Logger.debug("FBEUtil", "moveSharedPreferencesFrom current mode is fbe and last mode is fbe, no need move");
                    }
                } else if(hasFlagFile(ctx, flagName)) {
                    synchronized(spCache) {
                        if(spCache.get(spName) == null) {
                            if(ctx.isDeviceProtectedStorage()) {
                                migrated = ctx.getApplicationContext().moveSharedPreferencesFrom(ctx, spName);
                            } else {
                                migrated = ctx.moveSharedPreferencesFrom(ctx.createDeviceProtectedStorageContext(), spName);
                            }

                            deleteFlagFile(ctx, flagName);
                            spCache.put(spName, Boolean.valueOf(true));
                            return migrated;
                        }
                    }
                } else if(Logger.verboseLog) {
                    Logger.debug("FBEUtil", "moveSharedPreferencesFrom current mode is normal and last mode is normal, no need move");
                }

                return migrated;
            }
        } else {
            return false;
        }
    }

    /**
     * Below API 24 the prefs open from ctx unchanged. Otherwise migration runs first, so the
     * returned prefs come from the area the data now sits in.
     */
    public static SharedPreferences getSharedPreferences(Context ctx, String spName, int mode) {
        Context target = ctx;
        if(isFbeSupported()) {
            migratePrefsToDe(ctx, spName);
            target = getFbeContext(ctx);
        }

        return target.getSharedPreferences(spName, mode);
    }

    public static File getFlagFile(Context ctx, String flagName) {
        // Flags live in device-protected storage so they can be read whether or not the user is
        // unlocked. mkdir creates only the FBE_DIR_NAME directory itself, under the files
        // directory.
        File filesDir = getDeviceProtectedContext(ctx).getFilesDir();
        File dir = new File(filesDir, "vivo_data_fbe_dir");
        if(!dir.exists()) {
            dir.mkdir();
        }

        return new File(dir, flagName);
    }

    public static boolean hasFlagFile(Context ctx, String flagName) {
        File flagFile = getFlagFile(ctx, flagName);
        return flagFile.exists();
    }

    public static void createFlagFile(Context ctx, String flagName) {
        File flagFile = getFlagFile(ctx, flagName);

        try {
            // An existing flag file is left as it is, and failures are logged rather than thrown.
            flagFile.createNewFile();
        } catch (Exception e) {
            Logger.error("FBEUtil", "createFbeFlagFile", e);
        }

    }

    public static void deleteFlagFile(Context ctx, String flagName) {
        File flagFile = getFlagFile(ctx, flagName);

        try {
            flagFile.delete();
        } catch (Exception e) {
            Logger.error("FBEUtil", "rmFbeFlagFile", e);
        }

    }

    public static Context getFbeContext(Context ctx) {
        // Returns the device-protected context only above API 24 while the user is locked; after
        // unlock it returns ctx again, which matches where migration last put the data.
        return Build.VERSION.SDK_INT > 24 && isUserLocked(ctx)?ctx.createDeviceProtectedStorageContext():ctx;
    }

    public static boolean renameDatabase(Context context, String oldDbName, String dbName) {
        // Returns false when the old file is missing. The new name is placed in the same directory
        // as the old file.
        File targetDbFile = context.getDatabasePath(oldDbName);
        boolean renameRet = false;
        if(targetDbFile != null && targetDbFile.exists()) {
            File destFile = new File(targetDbFile.getParentFile(), dbName);
            renameRet = targetDbFile.renameTo(destFile);
            if(Logger.verboseLog) {
                Logger.debug("FBEUtil", "rename database file from " + oldDbName + " to " + dbName + ", result: " + renameRet);
            }
        }

        return renameRet;
    }
}
