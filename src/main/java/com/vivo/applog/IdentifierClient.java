/*
 * Reads device and app identifiers from a system content provider, with one query per identifier
 * type and no caching. getClient checks that the provider exists and records the result in the
 * static supported flag. Every getter then builds a URI from a type name and returns the first
 * row's value column, or null. App-scoped types append the package name to the type.
 * getIdentifiers and checkIdentifiers run the same query for a list of type names given by the
 * caller.
 */
package com.vivo.applog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备标识服务客户端：从系统的标识服务（content://com.vivo.vms.IdProvider/IdentifierId/类型）读取，
 * 设备上没有该服务时 getClient 返回 null
 */
public final class IdentifierClient {
    public static final String TAG = "IdentifierClient";
    public static final String ID_URI = "content://com.vivo.vms.IdProvider/IdentifierId/";
    /**
     * Volatile because getClient may update it from any thread; every getClient call refreshes it.
     */
    public static volatile boolean supported = false;

    public final Context context;

    private IdentifierClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static IdentifierClient getClient(Context context) {
        if (context == null) {
            return null;
        }
        // Resolves the provider on each call, so the flag reflects the latest check.
        supported = context.getPackageManager().resolveContentProvider("com.vivo.vms.IdProvider", 0) != null;
        return supported ? new IdentifierClient(context) : null;
    }

    public static IdentifierClient getSecondaryClient(Context context) {
        return getClient(context);
    }

    public static boolean isTrackingLimited() {
        return supported;
    }

    private String query(String type) {
        Cursor cursor = null;
        try {
            // Only the first row is read. Any exception from the query yields null, and it is
            // logged only in verbose mode.
            cursor = context.getContentResolver().query(Uri.parse(ID_URI + type), null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            if (Logger.verboseLog) {
                Logger.error(TAG, "query " + type, e);
            }
        } finally {
            // Closed in finally, so the cursor is released on every path, including the early
            // return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public String getOaid() {
        return query("OAID");
    }

    public String getVaid() {
        // App-scoped type: for package p, the queried type is "VAID_" + p.
        return query("VAID_" + context.getPackageName());
    }

    public String getAaid() {
        return query("AAID_" + context.getPackageName());
    }

    public String getUdid() {
        return query("UDID");
    }

    public String getDeviceIdentifier() {
        return getOaid();
    }

    public String getUserId() {
        return query("UID");
    }

    public String getSessionId() {
        return query("SID");
    }

    public String getInstallId() {
        return query("IID_" + context.getPackageName());
    }

    public String getAppId() {
        return getVaid();
    }

    public String getChannelId() {
        return query("CID_" + context.getPackageName());
    }

    /**
     * 标识变化通知（IdentifierObserver）：每次读取都直接查询服务，无缓存需要刷新
     */
    public void onIdentifierChanged(int identifierId, String identifier) {
        if (Logger.verboseLog) {
            Logger.debug(TAG, "identifier changed: " + identifierId + ", " + identifier);
        }
    }

    /**
     * 按类型名依次读取，取不到的为 null
     */
    public List<String> getIdentifiers(List<String> assignIds) {
        // Has one entry per requested type, in the same order, with null where the query gave
        // nothing. A null list gives an empty result.
        List<String> values = new ArrayList<>();
        if (assignIds != null) {
            for (String type : assignIds) {
                values.add(query(type));
            }
        }
        return values;
    }

    /**
     * 指定的标识是否都能取到
     */
    public boolean checkIdentifiers(List<String> assignIds) {
        for (String value : getIdentifiers(assignIds)) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        // Reached only if no value was empty. A null or empty request still returns false, so at
        // least one type must be asked for.
        return assignIds != null && !assignIds.isEmpty();
    }
}
