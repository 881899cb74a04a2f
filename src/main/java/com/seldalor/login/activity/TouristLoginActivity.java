/*
 * Shows a tourist account and password passed in by the caller, and lets the user either close the
 * page or save a picture of the page's root view into the device's shared image collection. The
 * static entry methods pack both strings into a plugin intent under fixed keys. init reads them
 * back into text views and caches the root view that the screenshot later draws. Saving branches
 * on the system version: from Android 10 it writes at once, and below that it first needs the
 * write-storage permission, resuming from the permission callback. The close button and every
 * completed save attempt go through finishResult, and observers are told of cancel, success or
 * failure by event name.
 */
package com.seldalor.login.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.seldalor.annotation.EventPoint;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.common.utils.PermissionUtil;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.login.model.DLTouristLoginModel;
import com.seldalor.login.vm.DLTouristViewModel;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;

import java.io.OutputStream;

public class TouristLoginActivity extends DLBaseLoginActivity<DLTouristLoginModel, DLTouristViewModel> {

    /**
     * Intent extra keys shared by the two entry methods and init. If one side changes alone,
     * getStringExtra returns null and the text views show nothing.
     */
    private static final String TOURIST_ACCOUNT = "tourist_account";
    private static final String TOURIST_PSD = "tourist_psd";

    /**
     * Matched in onRequestPermissionsResult to tell this storage request apart from other results
     * delivered to the same callback.
     */
    private static final int WRITE_PERMISSION_REQUEST_CODE = 10001;

    /**
     * Set in init and drawn by screenShotAndSaveToAlbum, so it must already be laid out with a
     * nonzero size when the save button is tapped.
     */
    private View mRootView;

    /**
     * Starts this page through the plugin manager without waiting for a result; account and psd
     * are shown exactly as passed.
     */
    public static void enter(Context packageContext, String account, String psd) {
        DLIntent intent = new DLIntent(TouristLoginActivity.class);
        intent.putExtra(TOURIST_ACCOUNT, account);
        intent.putExtra(TOURIST_PSD, psd);
        DLPluginManager.getInstance().startPluginActivity(packageContext, intent);
    }


    /**
     * Same as enter, but started for a result, so the caller receives the RESULT_OK set by
     * finishResult under requestCode.
     */
    public static void enterActivityResult(Activity activity, String account, String psd, int requestCode) {
        DLIntent intent = new DLIntent(TouristLoginActivity.class);
        intent.putExtra(TOURIST_ACCOUNT, account);
        intent.putExtra(TOURIST_PSD, psd);
        DLPluginManager.getInstance().startPluginActivityForResult(activity, intent, requestCode);
    }

    @Override
    protected void init(Bundle save) {
        super.init(save);
        String account = getIntent().getStringExtra(TOURIST_ACCOUNT);
        String psd = getIntent().getStringExtra(TOURIST_PSD);
        TextView tvAccount = (TextView) findViewById(ResourceUtils.getViewId(getProxyActivity(), "dlhm_tv_tourist_account"));
        tvAccount.setText(account);
        TextView tvPsd = (TextView) findViewById(ResourceUtils.getViewId(getProxyActivity(), "dlhm_tv_tourist_psd"));
        tvPsd.setText(psd);

        mRootView = findViewById(ResourceUtils.getViewId(getProxyActivity(), "dlhm_tourist_rl_root_view"));
    }

    @Override
    protected int getLoginType() {
        return 0;
    }

    @Override
    protected void initObserver() {

    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getProxyActivity(), "dlhm_activity_tourist_login");
    }

    @Override
    protected void initListener() {
        // Closing counts as declining to save: it finishes with RESULT_OK first and then posts the
        // cancel event with an empty payload.
        View closeView = findViewById(ResourceUtils.getViewId(getProxyActivity(), "dlhm_tv_tourist_close"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @EventPoint(event = "tourist_save_to_album_cancel")
            @Override
            public void onClick(View v) {
                finishResult();
                ObserverManager.getInstance().notifyObservers(new EventMessage("tourist_save_to_album_cancel", ""));
            }
        });

        View saveToAlbumView =findViewById(ResourceUtils.getViewId(getProxyActivity(), "dlhm_bt_save_act"));
        saveToAlbumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScreenShot();
            }
        });
    }

    /**
     * 存储卡保存截图
     * Android 10需要适配分区存储
     */
    private void startScreenShot() {
        // Android 10及以上系统不需要存储权限，直接进行截图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // saveScreenshotToGallery inserts through MediaStore with a relative path on these
            // versions, so no storage permission check runs before it.
            screenShotAndSaveToAlbum();
        } else {
            // 检查 Android 10 以下的写存储权限
            if (PermissionUtil.checkPermissions(getProxyActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                screenShotAndSaveToAlbum(); // 已有权限，直接截图
            } else {
                // The save is not retried here; it goes on only from onRequestPermissionsResult
                // once the user answers.
                PermissionUtil.requestPermission(getProxyActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, WRITE_PERMISSION_REQUEST_CODE); // 没权限，动态申请
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, which fits the single permission requested. An
        // empty result array counts as denied, and then the page stays open with a toast.
        if (requestCode == WRITE_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                screenShotAndSaveToAlbum();
            } else {
                UiUtil.showLongToast(getProxyActivity(), "权限被拒绝，无法保存截图");
            }
        }
    }

    private void finishResult() {
        // The result is set on mProxyActivity, the host that the plugin manager actually started,
        // so the caller of enterActivityResult sees it there.
        mProxyActivity.setResult(Activity.RESULT_OK);
        finish();
    }

    private void screenShotAndSaveToAlbum() {
        Bitmap bitmap = takeScreenShot(mRootView); // 注意这里截的不是整个窗口, 只有指定View
        boolean isSaveSuccess = saveScreenshotToGallery(getProxyActivity(), bitmap);
        // Both branches end in finishResult, so the page closes with RESULT_OK even after a failed
        // save; only success shows a toast, and failure is reported through the fail event alone.
        if (isSaveSuccess) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("tourist_save_to_album_success", true));
            UiUtil.showLongToast(getProxyActivity(), "截图保存成功, 请到相册中查看");
        } else {
            ObserverManager.getInstance().notifyObservers(new EventMessage("tourist_save_to_album_fail", true));
        }
        finishResult();
    }

    /**
     * 对界面进行截屏
     */
    private Bitmap takeScreenShot(View v) {
        // createBitmap rejects a zero width or height, so the view must already be measured. A
        // 1080×1920 view gives an ARGB_8888 bitmap of 1080×1920×4 bytes, about 8.3 MB.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Renders the view and its children onto the bitmap, so content outside this view, such as
        // the system bars, is not included.
        v.draw(c);
        return b;
    }

    /**
     * 保存图片到应用公共相册中
     *
     * @param context 上下文
     * @param bitmap  bitmap
     * @return 是否保存成功, 失败可能是之前获取不到权限/IO失败
     */
    private boolean saveScreenshotToGallery(Context context, Bitmap bitmap) {
        try {
            // Get the ContentResolver.
            ContentResolver resolver = context.getContentResolver();
            // Create a new ContentValues object.
            ContentValues values = new ContentValues();
            // The current time in milliseconds goes into the name, so saves made in different
            // milliseconds get distinct file names.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "screenshot_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // Specify the storage directory for the file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH exists only from Android 10; below that the column is not set on
                // the inserted row.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            // A null uri and a null stream both fall through to return false.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                // Open the output stream for the file.
                OutputStream outputStream = resolver.openOutputStream(uri);
                if (outputStream != null) {
                    // Save the bitmap to the file.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.close();
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
