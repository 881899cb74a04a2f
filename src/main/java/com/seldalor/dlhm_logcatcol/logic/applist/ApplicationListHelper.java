package com.seldalor.dlhm_logcatcol.logic.applist;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_logcatcol.utils.ThreadPoolUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 应用列表收集
 */
public class ApplicationListHelper {
    /**
     * Shared between calls: uploadDeviceAppInfoCatch and getAppListStr refill it, and
     * containPackage only reads whatever is cached.
     */
    private static List<AppInfo> appInfos;//用户应用
    private static List<AppInfo> systemAppInfos;//系统应用

    public interface IAppListCallback {
        public void onResult(Map<String,Object> dataMap);
    }

    /***
     * 在线程池中收集应用列表，结果通过回调返回
     * @param context 上下文
     */
    public static void uploadDeviceAppInfo(final Context context,final IAppListCallback callback){
        // Runs off the calling thread. Any exception is printed and dropped, so the callback is
        // then never called.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends empty user_id and access_token. Use uploadDeviceAppInfoCatch directly
                    // to pass real values.
                    uploadDeviceAppInfoCatch(context,"","",callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 收集应用列表并加密，结果通过回调返回
     * @param context 上下文
     */
    public static void uploadDeviceAppInfoCatch(Context context,String uid,String accessToken,IAppListCallback callback){
        Map<String,Object> dataMap = new HashMap<>();
        Map<String,Object> appMap = new HashMap<>();
        dataMap.put("user_id",uid);
        dataMap.put("access_token",accessToken);
        JSONArray appJsonArray = new JSONArray();
        // From API 30 package visibility limits getInstalledPackages. Here the user list is
        // skipped, so application_list goes out as an empty array and appInfos keeps its earlier
        // value.
        if (Build.VERSION.SDK_INT<30){
            appInfos = ApplicationUtils.getPackageInfo(context);
            for (AppInfo appInfo:appInfos){
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("app_name",appInfo.getAppName());
                    jsonObject.put("package_name",appInfo.getPackageName());
                    appJsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        systemAppInfos = ApplicationUtils.getSystemAppInfo(context);
        JSONArray systemJsonArray = new JSONArray();
        for (AppInfo appInfo:systemAppInfos){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app_name",appInfo.getAppName());
                jsonObject.put("package_name",appInfo.getPackageName());
                systemJsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        appMap.put("application_list",appJsonArray);
        appMap.put("system_list",systemJsonArray);
        JSONObject jsonObject = new JSONObject(appMap);
        // The key is the first 16 characters of the MD5 string of the app id. The receiver must
        // derive it the same way to decrypt.
        String encryptKey = EncryptUtil.md5(BaseSdkInfo.getInstance().getAppId()).substring(0, 16);
        // Uses ECB mode, so the empty last argument is where an IV would go.
        byte[] encryptData = EncryptUtil.aesEncrypt(jsonObject.toString().getBytes(), encryptKey, "AES/ECB/PKCS7Padding", "");
        // When encryption fails the method returns without calling the callback.
        if(encryptData == null) {
            HmLogUtils.d("decryptData is null");
            return;
        }
        // The hex string doubles the size: 32 encrypted bytes become 64 characters.
        String data = EncryptUtil.bytesToHex(encryptData);
        HmLogUtils.d("应用加密后的数据：" + data);
        dataMap.put("data",data);
        callback.onResult(dataMap);
    }

    /**
     * 是否包含某个包
     */
    public static boolean containPackage(String[] packages) {
        // Returns false until appInfos has been filled by one of the other methods. The array is
        // only read when the cache is non-empty.
        if (appInfos != null && appInfos.size() > 0) {
            for (AppInfo appInfo : appInfos) {
                for (String aPackage : packages) {
                    if (TextUtils.equals(appInfo.getPackageName(), aPackage)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getAppListStr(Context context){
        // Rescans only when the cache is null or empty. Otherwise it returns the possibly stale
        // list.
        if (appInfos==null||appInfos.size()==0){
            appInfos = ApplicationUtils.getPackageInfo(context);
        }
        String appPackageName = "";
        for (AppInfo appInfo : appInfos){
            // The result is comma-joined, for example "a.b,c.d". An empty string is returned when
            // there are no user apps.
            if (TextUtils.isEmpty(appPackageName)){
                appPackageName = appInfo.getPackageName();
            }else {
                appPackageName += ","+appInfo.getPackageName();
            }
        }
        return appPackageName;
    }
}
