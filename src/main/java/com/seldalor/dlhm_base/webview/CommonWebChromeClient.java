/*
 * Answers web page file-chooser requests with a dialog offering camera capture or picking an
 * image, then returns the chosen Uri to the page's callback. The host Activity must forward
 * onActivityResult and onRequestPermissionsResult here. Those calls end the flow through
 * deliverResult, which hands the result to the pending callback once and clears the shared state.
 * mChoosing marks that an option was picked, so dismissing the dialog does not answer the page
 * early.
 */
package com.seldalor.dlhm_base.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.dlhm_base.constants.ResConstants;

/**
 * @description 网页 ChromeClient，处理网页的文件选择（拍照 / 相册），
 * 宿主页面需把 onActivityResult、onRequestPermissionsResult 转发进来
 */
public class CommonWebChromeClient extends WebChromeClient {
    /**
     * These request codes pick out this client's results among everything the host forwards;
     * results with other codes are ignored.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 7101;
    private static final int REQUEST_CODE_TAKE_PHOTO = 7102;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 7103;

    /**
     * The Activity that shows the dialog, requests the permission and starts the picker and
     * camera.
     */
    protected Activity mActivity;
    /**
     * The page callback awaiting an answer; non-null means a request is open.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * The content Uri the camera writes its photo to, valid only until deliverResult clears it.
     */
    private Uri mCameraUri;
    /**
     * Set once the user picks an option, so the dialog's dismiss handler leaves the callback to be
     * answered by the Activity result.
     */
    private boolean mChoosing;

    public CommonWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning false tells WebView the chooser was not handled when no usable Activity
        // exists.
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        // Any earlier open request is answered with null first, so an older callback is never left
        // waiting.
        deliverResult(null);
        mFilePathCallback = filePathCallback;
        String[] items = {ResourceUtils.getString(mActivity, ResConstants.dlhm_take_photo),
                ResourceUtils.getString(mActivity, ResConstants.dlhm_choose_photo)};
        new AlertDialog.Builder(mActivity)
                .setTitle(ResourceUtils.getString(mActivity, ResConstants.dlhm_change_icon))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the take-photo entry and item 1 the choose-photo entry,
                        // matching the order of the items array.
                        if (which == 0) {
                            takePhoto();
                        } else {
                            choosePhoto();
                        }
                    }
                })
                .setNegativeButton(ResourceUtils.getString(mActivity, ResConstants.dlhm_cancel), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 取消或返回键关闭时回调空结果，选中项后在页面返回时回调
                        if (!mChoosing) deliverResult(null);
                    }
                })
                .show();
        // Returning true tells WebView this client will call filePathCallback later.
        return true;
    }

    private void takePhoto() {
        mChoosing = true;
        // Without camera permission the flow pauses here, and onRequestPermissionsResult either
        // resumes it or answers null.
        if (mActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
            return;
        }
        startCamera();
    }

    private void startCamera() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Inserting an empty MediaStore image row gives the camera an output Uri, and on
            // success that same Uri is returned to the page.
            mCameraUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            mActivity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception e) {
            HmLogUtils.w("startCamera fail " + e);
            // A failure to create the Uri or start the camera answers null, so the page is not
            // left waiting.
            deliverResult(null);
        }
    }

    private void choosePhoto() {
        mChoosing = true;
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
        } catch (Exception e) {
            HmLogUtils.w("choosePhoto fail " + e);
            deliverResult(null);
        }
    }

    private void deliverResult(Uri[] result) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(result);
        }
        // State is cleared even when no callback was pending, so a later result finds nothing to
        // answer.
        mFilePathCallback = null;
        mCameraUri = null;
        mChoosing = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            // A cancelled pick or a result without data answers null rather than an array.
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            deliverResult(uri == null ? null : new Uri[]{uri});
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // Success is judged by resultCode and by the Uri created before the camera started,
            // not by the returned Intent.
            deliverResult(resultCode == Activity.RESULT_OK && mCameraUri != null ? new Uri[]{mCameraUri} : null);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_CAMERA_PERMISSION) {
            return;
        }
        // An empty grantResults array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            HmLogUtils.d("camera permission denied");
            deliverResult(null);
        }
    }
}
