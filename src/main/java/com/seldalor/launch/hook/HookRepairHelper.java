/*
 * Uses reflection to rewrite a static update-page URL field in classes loaded by name. If the
 * update dialog held by those classes is already showing, its WebView is reloaded with the new
 * address and the old query string. Every Throwable is caught and only logged, so a missing class,
 * field or view does not stop the caller.
 */
package com.seldalor.launch.hook;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.netmonitor.helper.Reflection;

import java.lang.reflect.Method;

public class HookRepairHelper {
    public static void repair(Context context) {
        repairZeusUpdateUI();
    }

    private static void repairZeusDomain(Context context) {
        try {
            Class<?> domainClazz = Class.forName("com.dalan.union.dl_common.common.SwitchDomainManager");
            Method getInstance = domainClazz.getDeclaredMethod("getInstance");
            Object switchDomainManager = getInstance.invoke(null);
            Method init = domainClazz.getMethod("init", Context.class);
            init.invoke(switchDomainManager, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reCacheZeusDomain(Context context) {
        SharedPreferences preference = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        String domainConfig = "{\"domain\":[{\"url\":\"http:\\/\\/agent.sdkvendor.example\"}],\"switch\":true}";
        edit.putString("dalan_agent_domain_key", domainConfig);
        edit.apply();
        HmLogUtils.d("reCacheZeusDomain");
    }

    //修复 修改sdk升级链接，通过反射方式去修改，需要访问的权限的路径
    private static void repairZeusUpdateUI() {

        try {
            String source = "com.dalan.union.dl_common.common.UnionUrl";
            String dest = "https://auth.sdkvendor.example/v1/version/sdkUpdateInfoView";
            // The field is rewritten only when its current value starts with the expected old
            // host. Any other value, including one already equal to dest, returns early, so a
            // second repair makes no change. A null value throws inside the try and ends in the
            // catch log.
            String source_value = (String) Reflection.on(source).field("UPDATE_PAGE_URL").get();
            if (!source_value.startsWith("https://game.oldvendor.example")) {
                HmLogUtils.d("not need repairZeusUpdateUI and url is" + source_value);
                return;
            }
            Reflection.on(source).field("UPDATE_PAGE_URL").set(dest);

            // Reads the instance held in ChannelEntrance's static updateApi field, then that
            // instance's updateDialog field as seen through UpdateApi2.
            Object channelEntrance = Reflection.on("com.dalan.union.dl_base.channelapi.ChannelEntrance").field("updateApi").get();
            Dialog updateDialog = (Dialog) Reflection.on("com.dalan.UpdateApi2").bind(channelEntrance).field("updateDialog").get();

            if (updateDialog != null) {
                if (updateDialog.isShowing()) {
                    View decorView = updateDialog.getWindow().getDecorView();
                    // The WebView is looked up by the resource name page in the dialog's own
                    // package.
                    WebView webView2 = (WebView) decorView.findViewById(decorView.getResources().getIdentifier(
                            "page", "id", decorView.getContext().getPackageName()));

                    String webView2_UpdateUrl = webView2.getUrl();
                    // Keeps the text between the first and second "?" and appends it to dest. For
                    // example, ".../old?v=2&c=7" loads dest + "?v=2&c=7". A URL with no "?" makes
                    // split[1] throw, and that lands in the catch.
                    String[] split = webView2_UpdateUrl.split("\\?");
                    String param = split[1];
                    String new_url = dest + "?" + param;
                    HmLogUtils.d("webView2 zeus update url---" + new_url);
                    webView2.loadUrl(new_url);
                }
            }
        } catch (Throwable e) {
            HmLogUtils.e("repairZeusUpdateUI failed and do not need care");
        }
    }
}
