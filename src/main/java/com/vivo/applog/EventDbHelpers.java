/*
 * Defines four SQLite helpers, one per kind of cached data, that differ only in the int id,
 * database base name and schema version they pass to EventDBHelper. Each builds its file name
 * through ClientInfo.getDbFileName, so a client can map one base name to its own file. Their
 * onUpgrade methods share one shape: when the stored version is exactly one below the current
 * version, they run the inherited upgradeForGdpr step and log its boolean result only in verbose
 * mode.
 */
package com.vivo.applog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * EventDbHelpers中仅仅负责数据库的建表与升级，具体的业务逻辑操作交由每一个建表对象所在的对象来管理。
 */
public final class EventDbHelpers {
    public static final String TAG = "EventDBHelpers";

    /**
     * 1。用于缓存数据上报事件的数据库助手类
     */
    public static class AppDataReportDbHelper extends EventDBHelper {
        /**
         * Paired with onUpgrade below, where only a stored version of 3 triggers an upgrade step
         * toward this value.
         */
        public static final int DATABASE_VERSION = 4;

        public AppDataReportDbHelper(Context context, final String model, ClientInfo clientInfo) {
            // Id 101 and the base name AppDataReportDB set this helper apart; the sibling helpers
            // pass 102 to 104 and their own base names.
            super(context, 101, clientInfo.getDbFileName("AppDataReportDB"),
                    DATABASE_VERSION, model);
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any other stored version runs no step in this method, so 3 to 4 is the only path
            // that reaches upgradeForGdpr here.
            if (oldVersion == 3) {
                boolean b = upgrade3_4(db);
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "onUpgrade() upgrade3_4: " + b);
                }
            }
        }

        private boolean upgrade3_4(SQLiteDatabase db) {
            return upgradeForGdpr(db);
        }
    }

    /**
     * 2。用于缓存单条事件的数据库助手类
     */
    public static class AppSingleEventDbHelper extends EventDBHelper {
        /**
         * Two versions ahead of the other helpers, so its single upgrade step starts from 5
         * instead of 3.
         */
        public static final int DATABASE_VERSION = 6;

        public AppSingleEventDbHelper(Context context, final String model, ClientInfo clientInfo) {
            super(context, 102, clientInfo.getDbFileName("AppSingleEventDB"),
                    DATABASE_VERSION, model);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A file stored at version 5 is upgraded to 6 through upgradeForGdpr; other old
            // versions take no action here.
            if (oldVersion == 5) {
                boolean b = upgrade5_6(db);
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "onUpgrade() upgrade5_6: " + b);
                }
            }
        }

        private boolean upgrade5_6(SQLiteDatabase db) {
            return upgradeForGdpr(db);
        }
    }

    /**
     * 3。用于缓存监控事件的数据库助手类
     */
    public static class AppMonitorEventDbHelper extends EventDBHelper {
        public static final int DATABASE_VERSION = 4;

        public AppMonitorEventDbHelper(Context context, final String model, ClientInfo clientInfo) {
            super(context, 103, clientInfo.getDbFileName("AppMonitorEventDB"),
                    DATABASE_VERSION, model);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Same single-step rule as AppDataReportDbHelper: only a stored version of 3 is
            // upgraded.
            if (oldVersion == 3) {
                boolean b = upgrade3_4(db);
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "onUpgrade() upgrade3_4: " + b);
                }
            }
        }

        private boolean upgrade3_4(SQLiteDatabase db) {
            return upgradeForGdpr(db);
        }
    }

    /**
     * 4。用于缓存应用自身事件的数据库助手类
     */
    public static class AppSelfDataDbHelper extends EventDBHelper {
        public static final int DATABASE_VERSION = 4;

        public AppSelfDataDbHelper(Context context, final String model, ClientInfo clientInfo) {
            super(context, 104, clientInfo.getDbFileName("AppSelfData"),
                    DATABASE_VERSION, model);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only a stored version of 3 is upgraded, to the current 4.
            if (oldVersion == 3) {
                boolean b = upgrade3_4(db);
                if (Logger.verboseLog) {
                    Logger.debug(TAG, "onUpgrade() upgrade3_4: " + b);
                }
            }
        }

        private boolean upgrade3_4(SQLiteDatabase db) {
            return upgradeForGdpr(db);
        }
    }
}
