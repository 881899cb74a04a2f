/*
 * UI helpers for toasts, one shared progress dialog and opening a URL. The toast and dialog
 * methods post their work through ThreadUtil.runOnUiThread, so callers may be on any thread. The
 * static progressDialog is the one dialog that showProgressDialog replaces and hideProgressDialog
 * dismisses.
 */
package com.seldalor.dlhm_base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.constants.ResConstants;

public class UiUtil {
    private static Dialog progressDialog;

    private static void showToast(final Context context, final String message, final int duration) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // The application context is used, so the toast does not hold on to the caller's
                // context.
                Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
                toast.show();
            }
        });
    }

    public static void showLongToast(Context context, String message) {
        // 1 and 0 are Toast.LENGTH_LONG and Toast.LENGTH_SHORT.
        showToast(context, message, 1);
    }

    public static void showShortToast(Context context, String message) {
        showToast(context, message, 0);
    }

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, true);
    }

    public static void showProgressDialog(final Context context, final boolean cancelable) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Dialog dialog = UiUtil.progressDialog;
                // A dialog that is already showing is dismissed first, so repeated calls do not
                // stack dialogs.
                if (dialog != null && dialog.isShowing()) {
                    UiUtil.progressDialog.dismiss();
                }
                try {
                    // A Dialog needs an Activity window, so nothing is shown for any other context
                    // or for a finishing activity; progressDialog then keeps its previous value.
                    if ((context instanceof Activity) && !((Activity) context).isFinishing()) {
                        UiUtil.progressDialog = new Dialog(context, ResourceUtils.getStyleId(context, ResConstants.sdk_simple_dialog));
                        UiUtil.progressDialog.setCancelable(cancelable);
                        UiUtil.progressDialog.setContentView(ResourceUtils.getLayoutId(context, ResConstants.dlhm_progress_dialog));
                        UiUtil.progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void hideProgressDialog() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    // The null check makes a hide with no prior show, or a second hide, do
                    // nothing.
                    if (UiUtil.progressDialog != null) {
                        UiUtil.progressDialog.dismiss();
                        UiUtil.progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * No NEW_TASK flag is set, so callers should pass an Activity context. If no app handles the
     * URL, startActivity throws ActivityNotFoundException to the caller.
     */
    public static void jumpToBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }
}
