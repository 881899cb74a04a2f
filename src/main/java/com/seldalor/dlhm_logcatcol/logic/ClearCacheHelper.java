/*
 * Wipes app data in three modes and stores in CLEAR_CACHED which mode last completed, so each mode
 * returns early when its own code is the stored one. The WebView mode deletes the WebView
 * directories on the caller's thread. The default mode deletes the internal and external app
 * directories on a ThreadPool thread and then saves its code. The dialog mode shows a
 * non-cancelable prompt whose button runs the same background wipe, saves its code, dismisses the
 * dialog on the UI thread and exits the process. Only one code is stored, so finishing one mode
 * lets the others run again. resetCacheCleared brings all modes back.
 */
package com.seldalor.dlhm_logcatcol.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.seldalor.common_utils.FileUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.common_utils.thread.ThreadPool;

import java.io.File;

public class ClearCacheHelper {

    /**
     * A missing value reads as TYPE_CLEAR_CLOSE (0), which matches none of the three skip checks.
     */
    private static final String CLEAR_CACHED = "clear_cached";

    /**
     * 清除缓存的code
     */
    public static class ClearCacheCode {
        /**
         * 默认关闭
         */
        public static final int TYPE_CLEAR_CLOSE = 0;
        /**
         * webview清除缓存
         */
        public static final int TYPE_CLEAR_WEB_VIEW = 1;

        /**
         * 使用默认的CacheDir清除
         */
        public static final int TYPE_CLEAR_APP_DEFAULT = 2;
        /**
         * 暂时只针对activity中使用对话框的形式
         */
        public static final int TYPE_CLEAR_APP_DIALOG = 3;
    }

    private static void saveCacheCleared(Context context, int clearCode) {
        PreferenceUtil.putInt(context, CLEAR_CACHED, clearCode);
    }

    public static void resetCacheCleared(Context context) {
        PreferenceUtil.putInt(context, CLEAR_CACHED, ClearCacheCode.TYPE_CLEAR_CLOSE);
    }

    /**
     * 缓存清除的结果
     */
    public static int cacheClearStatus(Context context) {
        return PreferenceUtil.getInt(context, CLEAR_CACHED, ClearCacheCode.TYPE_CLEAR_CLOSE);
    }

    /**
     * The code is saved only after the deletion finishes. If the process dies mid-wipe, the next
     * call clears again.
     */
    public static void clearAppCacheSubThread(Context context) {
        int clearStatus = cacheClearStatus(context);
        if (clearStatus == ClearCacheCode.TYPE_CLEAR_APP_DEFAULT) {
            return;
        }
        HmLogUtils.d("clearAppCacheSubThread");
        clearAppCacheSubThread(context, new ClearCallback() {

            @Override
            public void onClearFinish() {
                //清除完成，保存清除的结果
                saveCacheCleared(context, ClearCacheCode.TYPE_CLEAR_APP_DEFAULT);
            }
        });
    }

    /**
     * Deletion and the callback both run on the thread that ThreadPool starts, so callbacks must
     * move UI work to the main thread, as closeDialog does. A null callback is allowed.
     */
    public static void clearAppCacheSubThread(Context context, ClearCallback clearCallback) {
        ThreadPool.startThread(new Runnable() {
            @Override
            public void run() {
                clearAppCache(context);

                if (clearCallback != null) {
                    clearCallback.onClearFinish();
                }
            }
        });
    }

    /**
     * 删除整个应用的沙盒目录和外部存储应用目录中的数据，保留根目录
     */
    private static void clearAppCache(Context context) {
        // The parent of the internal cache directory is the app's private data directory, so the
        // cache directory itself is inside what gets deleted.
        File cacheDir = context.getCacheDir();
        if (cacheDir.getParentFile() != null) {
            String sandboxDir = cacheDir.getParentFile().getAbsolutePath();
            FileUtil.deleteKeepRootDir(new File(sandboxDir));
            HmLogUtils.d("clearAppCache sandboxDir=" + sandboxDir);
        }

        // getExternalCacheDir returns null when shared storage is unavailable, and the null check
        // then skips the external wipe. Its parent is the app-specific external directory.
        File internalCacheDir = context.getExternalCacheDir();
        if (internalCacheDir != null && internalCacheDir.getParentFile() != null) {
            File internalDir = internalCacheDir.getParentFile();
            FileUtil.deleteKeepRootDir(internalDir);
            HmLogUtils.d("clearAppCache internalDir=" + internalDir);
        }
    }

    /**
     * Called on the worker thread once clearAppCache has returned.
     */
    interface ClearCallback {
        void onClearFinish();
    }

    /**
     * Deletes on the caller's thread and saves TYPE_CLEAR_WEB_VIEW right after, with no callback.
     */
    public static void clearWebViewCacheWithStatus(Context context) {
        int clearStatus = cacheClearStatus(context);
        if (clearStatus == ClearCacheCode.TYPE_CLEAR_WEB_VIEW) {
            return;
        }

        clearWebViewCache(context);

        saveCacheCleared(context, ClearCacheCode.TYPE_CLEAR_WEB_VIEW);
    }


    private static void clearWebViewCache(Context context) {
        File webViewCacheDir;
        // Context.getDataDir exists only from API 24. On older versions the data directory is
        // taken as the parent of getFilesDir.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            webViewCacheDir = new File(context.getDataDir(), "app_webview");
        } else {
            webViewCacheDir = new File(context.getFilesDir().getParentFile(), "app_webview");
        }

        // A second location, the WebView folder inside the cache directory. Both it and
        // app_webview are deleted.
        String webCachePath = context.getCacheDir().getAbsolutePath() + "/WebView";
        HmLogUtils.e("webCachePath=" + webCachePath + " webCachePath2=" + webViewCacheDir.getAbsolutePath());
        File file = new File(webCachePath);
        FileUtil.delete(file);

        FileUtil.delete(webViewCacheDir);
    }


    /**
     * 通过对话框的形式清除缓存
     */
    public static void clearAppCacheWithDialog(Activity activity, String text) {
        // The dialog needs a live activity window, so a null or finishing activity only logs and
        // returns.
        if (activity == null || activity.isFinishing()) {
            HmLogUtils.e("clearAppCacheWithDialog activity not exist");
            return;
        }

        int clearStatus = cacheClearStatus(activity);
        if (clearStatus == ClearCacheCode.TYPE_CLEAR_APP_DIALOG) {
            return;
        }

        showAlertDialog(activity, text);
    }

    private static void showAlertDialog(Activity activity) {
        showAlertDialog(activity, null);
    }

    private static void showAlertDialog(Activity context, String content) {
        final AlertDialog.Builder dialog;
        // The device-default light alert theme is used from API 22. Earlier versions use the
        // builder's default theme.
        if (Build.VERSION.SDK_INT >= 22) {
            dialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            dialog = new AlertDialog.Builder(context);
        }

        // A null or empty text falls back to a built-in message asking to clear the cache and
        // restart.
        if (TextUtils.isEmpty(content)) {
            content = "检测到应用缓存数据出现问题，需要清除缓存，并且重新启动应用";
        }

        // With setCancelable(false) and a single button, the user can close the prompt only by
        // starting the wipe.
        dialog.setTitle("提示")
                .setCancelable(false)
                .setMessage(content)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The dialog stays on screen while the background wipe runs and closes
                        // only from the completion callback.
                        clearAppCacheSubThread(context, new ClearCallback() {
                            @Override
                            public void onClearFinish() {
                                // The code is saved before closeDialog, because closeDialog ends
                                // the process.
                                saveCacheCleared(context, ClearCacheCode.TYPE_CLEAR_APP_DIALOG);
                                closeDialog(context, dialog);
                            }
                        });
                    }
                });
        dialog.show();
    }

    private static void closeDialog(Context context, DialogInterface dialog) {
        // The callback arrives on a worker thread, so the dismissal is posted to the UI thread.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();

                restartApp(context);
            }
        });
    }

    private static void restartApp(Context context) {
        // Ends the process with exit status 0. No activity is launched here.
        System.exit(0);
    }
}
