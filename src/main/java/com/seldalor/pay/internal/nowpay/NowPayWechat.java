/*
 * Launches a WeChat payment. startPay either opens pay_url directly with ACTION_VIEW or loads it
 * inside WechatActivity's WebView. An http pay_url with is_sys_web other than 1 goes to the
 * WebView. An empty URL, a non-http URL, or is_sys_web equal to 1 goes straight to ACTION_VIEW.
 */
package com.seldalor.pay.internal.nowpay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.ObserverManager;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;

public class NowPayWechat extends BaseWxPay {

    @Override
    protected void startPay() {
        String wechatUrl = mPayModel.pay_url;
        try {
            if (TextUtils.isEmpty(mPayModel.pay_url)) {
                // 去微信
                jumpToWechat(wechatUrl);
            } else if (mPayModel.pay_url.startsWith("http") && mPayModel.is_sys_web != 1) {
                // 打开网页，在webview里面进行微信中间页跳转
                jumpToWebView(wechatUrl, mPayModel.referer);
            } else {
                // 去微信
                jumpToWechat(wechatUrl);
            }
        } catch (Exception e) {
            // Reached when ACTION_VIEW finds no handler or launching the page throws; either case
            // is reported as WeChat not installed.
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_wechat_not_install"));
            Toast.makeText(mActivity, "请先安装微信", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void jumpToWebView(String sourceUrl, String referer) {
        boolean showLoading = false;
        if (sourceUrl.contains("payUI?")) {
            sourceUrl = sourceUrl.replace("payUI?", "payUI?no_loading=1&");
            showLoading = true;
        }

        DLIntent intent = new DLIntent(WechatActivity.class);
        // These extras are exactly the ones WechatActivity.loadUrl reads: url, referer and
        // showLoading.
        intent.putExtra("url", sourceUrl);
        intent.putExtra("referer", referer);
        intent.putExtra("showLoading", showLoading);
        DLPluginManager.getInstance().startPluginActivity(mActivity, intent);
    }

    private void jumpToWechat(String wechatUrl) {
        Intent aliIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wechatUrl));
        mActivity.startActivity(aliIntent);
        // The jump event is posted only after startActivity returns without throwing.
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_wechat_jump"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing
    }
}
