/*
 * Shows a full-screen dialog whose WebView loads a VIP page, with the URL built from the spirit
 * info's vipLink plus an isFloat query flag. actionStart skips non-float showings when a per-user,
 * per-role preference flag is set, and the page sets that flag itself through the "UnionSDK"
 * JavaScript bridge. The bridge also lets the page close the dialog. Once per user and role, it
 * can also draw the dialog window to a PNG, add it to the gallery and request a media scan. A
 * loading view stays visible while page progress is below 100, and the WebView is hidden until a
 * page finishes.
 */
package com.seldalor.usercenter.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common.bean.SdkSpiritInfo;
import com.seldalor.common.utils.WebViewUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.launch.api.InitService;
import com.seldalor.login.api.LoginService;
import com.seldalor.route.Api;
import com.seldalor.support.utils.CommonJsInterfaceExtend;
import com.seldalor.usercenter.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * @Description Vip 弹窗
 */
public class VipDialog extends AlertDialog {

    /**
     * Created in onCreate; the bridge also uses its context for preference reads and writes.
     */
    private WebView mWebView;
    /**
     * Built once in the constructor, for example vipLink "L" with isFloat true gives
     * "L?isFloat=1".
     */
    private String mUrl;
    /**
     * Loading overlay, toggled only by onProgressChanged.
     */
    private LinearLayout mDlhmLoad;

    /**
     * Float showings always open; non-float ones return early when the stored flag is true, and
     * the default is false, so the first showing for a user and role opens.
     */
    public static void actionStart(Context context, boolean isFloat) {
        if (!isFloat && PreferenceUtil.getBoolean(context, getVipShowKey(), false)) {
            return;
        }
        VipDialog couponDialog = new VipDialog(context, isFloat);
        couponDialog.show();
        DialogManager.addDialog(couponDialog);
    }

    /**
     * Needs the init and login services to hold a current role and user; for example user "u1" and
     * role "r9" give "u1_r9_isShowVip".
     */
    private static String getVipShowKey() {
        InitService initService = (InitService) Api.getSystemServiceName("init");
        LoginService loginService = (LoginService) Api.getSystemServiceName("login");
        SdkRoleInfo roleInfo = initService.getRoleInfo();
        SdkUserInfo userInfo = loginService.getUserInfo();

        return userInfo.getUnion_user_id() + "_" + roleInfo.getRole_id() + "_" + "isShowVip";
    }

    private VipDialog(Context context, boolean isFloat) {
        super(context, R.style.simple_dialog);
        InitService initService = (InitService) Api.getSystemServiceName("init");
        SdkSpiritInfo spiritInfo = initService.getSpiritInfo();
        String query;
        if (isFloat) {
            query = "isFloat=1";
        } else {
            query = "isFloat=0";
        }
        mUrl = spiritInfo.vipLink + "?" + query;
        HmLogUtils.d("mUrl==>" + mUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlhm_dialog_common_webview);
        mDlhmLoad = (LinearLayout) findViewById(R.id.dlhm_load);
        this.mWebView = (WebView) this.findViewById(R.id.webView);
        initWebview();
        // initWebview must run first so the bridge and clients are attached before the first page
        // starts loading.
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //  设置全屏
        Window window = this.getWindow();
        // Runs on every start, stretching the window to both screen edges and hiding the status
        // bar.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void show() {
        super.show();
        // The window's flags are already set up after super.show(), so clearing this flag here
        // lets fields in the page receive the soft keyboard; the pan mode shifts content instead
        // of resizing it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initWebview() {
        WebViewUtil.initSetting(this.mWebView);
        mWebView.addJavascriptInterface(new JsInterface(), "UnionSDK");
        // Kept hidden and transparent until onPageFinished, so the loading overlay shows through
        // instead of a blank page.
        mWebView.setVisibility(View.GONE);
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // onPageFinished can fire on every navigation; this check only ever moves GONE to
                // VISIBLE.
                if (webView.getVisibility() == View.GONE) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
                HmLogUtils.e("onConsoleMessage：" + message);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the overlay hides; any lower value shows it again if hidden, so later
                // navigations bring the loader back.
                if (newProgress == 100) {
                    mDlhmLoad.setVisibility(View.GONE);
                } else if (mDlhmLoad.getVisibility() == View.GONE) {
                    mDlhmLoad.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private class JsInterface extends CommonJsInterfaceExtend {
        @JavascriptInterface
        public void close() {
            dismiss();
        }

        @Override
        public void dismiss() {
            super.dismiss();
            VipDialog.this.dismiss();
        }

        @JavascriptInterface
        public void cannotShowVip(boolean checked) {
            // Writes the same key actionStart reads; passing true suppresses later non-float
            // showings for this user and role.
            PreferenceUtil.putBoolean(mWebView.getContext(), getVipShowKey(), checked);
        }

        @JavascriptInterface
        public void capturePicture() {
            HmLogUtils.i("UserCenterJsInterface" + " JS 调起 capturePicture");
            InitService initService = (InitService) Api.getSystemServiceName("init");
            LoginService loginService = (LoginService) Api.getSystemServiceName("login");
            SdkRoleInfo roleInfo = initService.getRoleInfo();
            SdkUserInfo userInfo = loginService.getUserInfo();
            // This key has no underscore before the suffix, for example "u1_r9isFirstCapture", so
            // it is separate from the show key.
            String spiritFirstCaptureDressUp = userInfo.getUnion_user_id() + "_" + roleInfo.getRole_id() + "isFirstCapture";

            // Defaults to true, so only the first call captures; the flag is cleared before
            // drawing, so later calls do nothing even if saving fails.
            boolean isFirst = PreferenceUtil.getBoolean(mWebView.getContext(), spiritFirstCaptureDressUp, true);
            HmLogUtils.i("截屏：" + isFirst);
            if (isFirst) {
                PreferenceUtil.putBoolean(mWebView.getContext(), spiritFirstCaptureDressUp, false);
                // The main activity supplies the cache directory, content resolver and toast
                // context.
                final Activity activity = initService.getMainActivity();
                // 在 UI 线程绘制视图（含 WebView）并保存
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //获取视图
                        View view = VipDialog.this.getWindow().getDecorView();
                        //生成bitmap
                        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                        //利用bitmap生成画布
                        Canvas canvas = new Canvas(bitmap);
                        //把view中的内容绘制在画布上
                        view.draw(canvas);
                        //保存图片文件
                        try {
                            // The same file name is reused, so each capture overwrites the
                            // previous cache image.
                            File file = new File(activity.getCacheDir(), "vip_pic.png");
                            FileOutputStream fos = new FileOutputStream(file);
                            // PNG is lossless, so the quality argument has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            //保存图片到相册
                            try {
                                // Copies the cached file into the device's image store under the
                                // given title.
                                MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), "vip_pic.png", null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            UiUtil.showShortToast(activity, "已截图保存至相册");
                            updatePhotoMedia(file, mWebView.getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        // 更新图库
        private void updatePhotoMedia(File file, Context context) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);// 发送广播
        }
    }
}
