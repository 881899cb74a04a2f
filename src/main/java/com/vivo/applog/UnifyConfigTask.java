/*
 * Looks up a configuration version number for this app from a system content provider, within the
 * 5-second limit reported by getTimeoutMillis. doExecute queries the provider with four fixed
 * selection arguments and takes the bytes in column 3 as JSON text. In that JSON, a versions array
 * holds objects with id, s and v fields. findVersion returns the v whose id matches appId and
 * whose s matches sourceAppId, falls back to an entry without s, and gives 0 on any failure. Which
 * provider URI is used depends on the Android release and on the version code of an installed
 * package.
 */
package com.vivo.applog;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UnifyConfigTask extends TimeoutTask<Long> {

    public static final String TAG2 = "UnifyConfig";

    public static final String TARGET_IDENTIFIER = "vivodata";

    public static final String FILE_VERSION = "1";

    public static final String FILE_TYPE = "100";

    public static final String UNIFY_ID = "id_vivodata";

    public Context context;

    public String appId; // 初始化的时候传进来

    public String sourceAppId;

    public UnifyConfigTask(Context context, String appId, String sourceAppId) {
        super("v-unify-config");
        this.context = context;
        this.appId = appId;
        this.sourceAppId = sourceAppId;
    }

    private long findVersion(String data) {
        long result = 0L; // 如果 UnifyConfig 文件获取不到的话给个0的版本号
        try {
            // Empty config text or an empty appId gives version 0 straight away.
            if (TextUtils.isEmpty(data) || TextUtils.isEmpty(appId)) {
                return result;
            }
            // The parse-and-print round trip normalises the ids, so appId "0042" matches an id of
            // "42"; a non-numeric id throws into the catch, which returns 0 at this point.
            int appIdInt = Integer.parseInt(appId);
            String appIdStr = String.valueOf(appIdInt);
            String sourceAppIdStr = "";
            // sourceAppIdStr stays empty when sourceAppId is empty or equals appId, so such an app
            // matches only entries whose s is empty or absent.
            if (!TextUtils.isEmpty(sourceAppId) && !sourceAppId.equals(appId)) {
                int sourceAppIdInt = Integer.parseInt(sourceAppId);
                sourceAppIdStr = String.valueOf(sourceAppIdInt);
            }
            JSONObject jsonObject = new JSONObject(data);
            // A missing versions key, or a versions value that is not an array, leaves the result
            // at 0.
            if (jsonObject.has("versions")) {
                JSONArray jsonArray = jsonObject.optJSONArray("versions");
                if (jsonArray == null) {
                    if (Logger.verboseLog) {
                        Logger.debug(TAG2, "no have versions key of json!");
                    }
                    return result;
                }
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // A non-object element throws, and the catch then returns any fallback already
                    // stored in result.
                    JSONObject itemJo = jsonArray.getJSONObject(i);
                    String id = "";
                    if (itemJo.has("id")) {
                        id = itemJo.optString("id", "").trim();
                    }
                    String s = "";
                    if (itemJo.has("s")) {
                        s = itemJo.optString("s", "").trim();
                    }
                    long v = 0L;
                    if (itemJo.has("v")) {
                        v = itemJo.optLong("v", 0);
                    }
                    // An exact match on both id and s returns at once. For example, with appId 42,
                    // sourceAppId 7 and entries [{id:42,v:3},{id:42,s:7,v:5}], the result is 5. If
                    // only the first entry is present, the loop ends and returns 3.
                    if (appIdStr.equals(id) && sourceAppIdStr.equals(s)) {
                        return v;
                    } else if (!TextUtils.isEmpty(sourceAppIdStr) && appIdStr.equals(id) && TextUtils
                            .isEmpty(s)) {
                        // A generic entry without s for the same app is kept as a fallback, and a
                        // later generic entry overwrites an earlier one.
                        result = v;
                    }
                }
            }
        } catch (Exception e) {
            if (Logger.verboseLog) {
                Logger.debug(TAG2, "find() exception!", e);
            }
        }
        return result;
    }

    private String getUrl() {
        String uri;
        if (isAbeSupported()) {
            uri = "content://com.vivo.abe.unifiedconfig.provider/configs";
        } else {
            uri = "content://com.vivo.daemonservice.unifiedconfigprovider/configs";
        }
        return uri;
    }

    private boolean isAbeSupported() {
        boolean supported = false;
        int sdkVersion = Build.VERSION.SDK_INT;
        // The first URI is chosen only above API 27 and only when the package's version code is at
        // least 40700; otherwise getUrl returns the second URI.
        if (sdkVersion > 27) { // Build.VERSION_CODES.O_MR1
            int abeCode = getAbeVersionCode();
            if (Logger.verboseLog) {
                Logger.debug(TAG2, "sdkVersion = " + sdkVersion + ", abeCode = " + abeCode);
            }
            if (abeCode >= 40700) {
                supported = true;
            }
        }
        return supported;
    }

    private int getAbeVersionCode() {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            // A missing package throws, and the throw is caught here, leaving 0 so the support
            // check fails.
            PackageInfo pkgInfo = packageManager.getPackageInfo("com.vivo.abe", 0);
            versionCode = pkgInfo.versionCode;
        } catch (Throwable e) {
            if (Logger.verboseLog) {
                Logger.error(TAG2, "packageCode exception", e);
            }
        }
        return versionCode;
    }

    private String queryConfigFile() {
        String result = "";
        ContentProviderClient contentProviderClient = null;
        ContentResolver contentResolver = null;
        Uri uri = null;

        try {
            // A parse failure leaves uri null, so neither a client nor a resolver is obtained and
            // the query step only logs.
            uri = Uri.parse(getUrl());
        } catch (Throwable e) {
            if (Logger.verboseLog) {
                Logger.error(TAG2, "unify config Uri.parse() exception", e);
            }
        }

        if (null != uri) {
            try {
                // An unstable client makes a provider crash surface as an exception instead of
                // taking this process down with it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                } else {
                    contentResolver = context.getContentResolver();
                }
            } catch (Throwable e) {
                if (Logger.verboseLog) {
                    Logger.error(TAG2, "unify config acquireUnstableContentProviderClient() exception", e);
                }
            }
        }
        Cursor cursor = null;
        // These four strings are passed as selectionArgs with a null selection string.
        String[] args = {
                TARGET_IDENTIFIER, FILE_VERSION, FILE_TYPE, UNIFY_ID
        };
        try {
            if (null != contentProviderClient) {
                cursor = contentProviderClient.query(uri, null, null, args, null);
            } else if (null != contentResolver) {
                cursor = contentResolver.query(uri, null, null, args, null);
            } else if (Logger.verboseLog) {
                Logger.error(TAG2, "getContentResolver() failed!!");
            }
            // Every row is read, but each non-null blob overwrites result, so the last such row
            // wins; a row with a null blob keeps the previous text.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // The bytes are decoded with the platform default charset.
                    byte[] content = cursor.getBlob(3);
                    if (null != content) {
                        result = new String(content);
                    }
                    if (Logger.verboseLog) {
                        Logger.debug(TAG2, "id: " + cursor.getInt(0) + ", targetIdentifier: "
                                + cursor.getString(1) +
                                ", fileVersion: " + cursor.getString(2));
                        Logger.debug(TAG2, "file content: " + result);
                    }
                } while (cursor.moveToNext());
            } else {
                if (Logger.verboseLog) {
                    Logger.debug(TAG2, "unify config no data!!");
                }
            }
        } catch (Exception e) {
            if (Logger.verboseLog) {
                Logger.error(TAG2, "unify config request exception", e);
            }
        } finally {
            // The cursor and the client are closed even when the query throws.
            // ContentProviderClient.close() exists from API 24 (N), and release() is used before
            // that.
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // 关闭失败时忽略
                }
            }
            if (null != contentProviderClient) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        contentProviderClient.close();
                    } else {
                        contentProviderClient.release();
                    }
                } catch (Throwable e) {
                    // 释放失败时忽略
                }
            }
        }

        // Returns an empty string on any failure, which findVersion turns into 0.
        return result;
    }

    @Override
    public long getTimeoutMillis() {
        return TimeUnit.SECONDS.toMillis(5);
    }

    @Override
    public Long doExecute() {
        if (Logger.verboseLog) {
            Logger.debug(TAG2, "request unify config appId: " + appId + ", sourceAppId: " + sourceAppId);
        }
        String configContent = queryConfigFile();
        // The query runs first, and only its text reaches findVersion, which alone decides the
        // returned version.
        return findVersion(configContent);
    }
}
