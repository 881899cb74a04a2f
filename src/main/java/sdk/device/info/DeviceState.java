/*
 * Static holder for device identifiers and the current network state. Callers fill it in and read
 * it when building common parameters.
 */
package sdk.device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备信息缓存，供 tagent 公共参数使用
 */
public class DeviceState {

    public static String imei;
    public static String androidId;
    public static String mac;
    public static NetworkInfo networkInfo;

    public static void refreshNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, so null here
            // means offline. On an exception the previous value is kept.
            networkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
