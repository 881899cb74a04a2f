/*
 * Holds process-wide static app and device values and turns a parameter key into one "key=value`"
 * fragment for a backquote-separated request string. Callers set appContext and the app fields
 * such as appId before use, because most branches of buildParam and getIpAndUserAgent call methods
 * on the context directly. Costly lookups are done on the first request and kept in static fields
 * here or in DeviceState: cpu ABI, APN, access point code, total memory, user agent, MAC, IMEI and
 * Android ID. Later calls therefore reuse the first answer even if the device state changes.
 * Lookup failures are swallowed, so the value comes out empty.
 */
package com.elsavia.tagent;

import sdk.device.info.DeviceState;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class TagentParams {

    /**
     * Must be set before init, buildParam or getIpAndUserAgent are called.
     */
    public static Context appContext;
    public static String appId;
    public static String appName;
    public static String appChannel;
    public static String sdkVersion;
    public static String userId;
    public static PackageInfo packageInfo;
    /**
     * Cache for the cpu key; an empty result stays empty, so the next cpu request probes again.
     */
    public static String cpuAbi;
    /**
     * Cache for the apn key, holding "unknown", "wifi" or a carrier APN name.
     */
    public static String apn;
    /**
     * Cache for the ap key: the numeric network-class code as text, or "-1" when no network info
     * was available.
     */
    public static String accessPoint;
    /**
     * -2 marks "not read yet" for the tmem branch; a failed read stores 0, so it is not retried.
     */
    public static long totalMemory = -2;
    /**
     * Reported as is by the tsdk key, so it reads -1 unless some caller assigns it.
     */
    public static int targetSdk = -1;
    /**
     * Caches the combined "ip+ua" string from getIpAndUserAgent, not the bare user agent.
     */
    public static String userAgent;

    /**
     * 初始化时读取应用的包信息
     */
    public static void init() {
        // A failure leaves packageInfo null, and the prd_ver branch then retries the lookup.
        try {
            packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (Exception ignored) {
        }
    }


    /**
     * 按 key 生成 "key=value`" 形式的参数串，取不到值时 value 为空
     */
    public static String buildParam(String key) {
        String value = null;
        StringBuilder sb = new StringBuilder();
        // Key and "=" go in first, so an unknown key or a missing value still yields "key=`".
        sb.append(key).append("=");

        if (key.equals("app_id")) {
            value = appId;
        } else if (key.equals("app_name")) {
            value = appName;
        } else if (key.equals("app_ch")) {
            value = appChannel;
        } else if (key.equals("imei")) {
            Context context = appContext;
            // The IMEI is read only while the shared cache is empty; a failed or null read keeps
            // it empty, so the next call tries again.
            if (TextUtils.isEmpty(DeviceState.imei)) {
                try {
                    DeviceState.imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                }catch (Exception ignored){

                }
            }
            value = DeviceState.imei;

        } else if (key.equals("android_id")) {
            Context context = appContext;
            // Same retry-while-empty caching as the IMEI branch, for the Android ID.
            if (TextUtils.isEmpty(DeviceState.androidId)){
                try {
                    DeviceState.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }catch (Exception ignored){

                }
            }
            value = DeviceState.androidId;
        } else if (key.equals("ip_ua")) {
            value = getIpAndUserAgent();
        } else if (key.equals("mac")) {
            // The MAC comes from the shared cache when set; otherwise the code scans the network
            // interfaces for the one named by the wifi.interface property.
            if (!TextUtils.isEmpty(DeviceState.mac)){
                value = DeviceState.mac;
            } else {
                try {
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    if (networkInterfaces != null) {
                        // android.os.SystemProperties is reached by reflection; its get returns
                        // "wlan0" when the property is unset, and that name selects the interface
                        // to read.
                        Class<?> clazz = Class.forName("android.os.SystemProperties");
                        if (clazz != null) {
                            Method method = clazz.getMethod("get", new Class[]{String.class, String.class});
                            if (method != null) {
                                value = (String) method.invoke(null, new Object[]{"wifi.interface", "wlan0"});
                            }
                        }
                        while (networkInterfaces.hasMoreElements()) {
                            NetworkInterface networkInterface = networkInterfaces.nextElement();
                            byte[] hardwareAddress = networkInterface.getHardwareAddress();
                            if (hardwareAddress != null && hardwareAddress.length != 0 && value.equalsIgnoreCase(networkInterface.getName())) {
                                StringBuilder mac = new StringBuilder();
                                for (byte b : hardwareAddress) {
                                    // Each byte becomes two upper-case hex digits and a colon,
                                    // e.g. bytes 0x0A, 0xFF give "0A:FF:" before the trailing
                                    // colon is cut.
                                    mac.append(String.format("%02X:", new Object[]{b}));
                                }
                                if (mac.length() > 0) {
                                    mac.deleteCharAt(mac.length() - 1);
                                }
                                String mac2 = mac.toString();
                                if (!TextUtils.isEmpty(mac2)) {
                                    DeviceState.mac = mac2;
                                    value = DeviceState.mac;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // The value is re-read from DeviceState.mac, so only a MAC stored there by the
                // loop is returned; if no interface matched, the result is empty.
                value = DeviceState.mac;
            }

        } else if (key.equals("user_id")) {
            value = userId;
        } else if (key.equals("prd_pkg")) {
            value = appContext.getPackageName();
        } else if (key.equals("prd_ver")) {
            // Prefers the PackageInfo from init; if that was null, it is fetched now and kept for
            // later calls.
            PackageInfo tPackageInfo = packageInfo;
            if (tPackageInfo != null) {
                value = tPackageInfo.versionName;
            } else {
                PackageManager packageManager = appContext.getPackageManager();
                String packageName = appContext.getPackageName();
                try {
                    packageInfo = packageManager.getPackageInfo(packageName, 0);
                    value = packageInfo.versionName;
                } catch (Exception e) {
                }
            }
        } else if (key.equals("sdk_ver")) {
            value = sdkVersion;
        } else if (key.equals("rom")) {
            value = Build.VERSION.RELEASE;
        } else if (key.equals("asdk")) {
            value = String.valueOf(Build.VERSION.SDK_INT);
        } else if (key.equals("ml")) {
            value = Build.MODEL;
        } else if (key.equals("bd")) {
            value = Build.BRAND;
        } else if (key.equals("fr")) {
            value = "android";
        } else if (key.equals("tsdk")) {
            value = String.valueOf(targetSdk);
        } else if (key.equals("cpu")) {
            if (!TextUtils.isEmpty(cpuAbi)) {
                value = cpuAbi;
            } else {

                int realTarget = Build.VERSION.SDK_INT;

                String abi = null;
                // API levels 14 to 16 skip getprop and go straight to the os.arch fallback.
                if (realTarget >= 14 && realTarget <= 16) {
                    // Android 4.0 ~ 4.1 不执行 getprop，直接使用 os.arch
                } else {
                    BufferedReader inputStreamReader = null;
                    try {
                        // Only the first line of getprop output is checked: x86 maps to "x86",
                        // armeabi-v7a to "armv7", and anything else to "", which sends the code to
                        // the fallback. For example, "arm64-v8a" gives "", and os.arch then
                        // decides.
                        Process exec = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
                        inputStreamReader = new BufferedReader(new InputStreamReader(exec.getInputStream()));
                        String lineStr = inputStreamReader.readLine();
                        if (lineStr != null && lineStr.contains("x86")) {
                            abi = "x86";
                        } else if (lineStr != null && lineStr.contains("armeabi-v7a")) {
                            abi = "armv7";
                        } else {
                            abi = "";
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        abi = "";
                    } finally {
                        if (inputStreamReader != null) {
                            try {
                                inputStreamReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Fallback: os.arch in lower case, with "i686" reported as "x86" and any other
                // value, such as "aarch64", passed through.
                if (TextUtils.isEmpty(abi)) {
                    try {
                        String abi2 = System.getProperty("os.arch").toLowerCase();
                        if (abi2 != null && abi2.contains("i686")) {
                            abi = "x86";
                        } else {
                            abi = abi2;
                        }
                    } catch (Throwable throwable2) {
                        throwable2.printStackTrace();
                    }
                }
                // Stored even when empty; an empty cpuAbi makes the next cpu request probe again.
                cpuAbi = abi;
                value = abi;

            }
        } else if (key.equals("apn")) {

            if (TextUtils.isEmpty(apn)) {

                Context context = appContext;
                String n = "unknown";
                // Network info is refreshed only if none is held, so an existing, possibly stale,
                // one is reused.
                if (DeviceState.networkInfo == null) {
                    DeviceState.refreshNetworkInfo(context);
                }
                if (DeviceState.networkInfo != null) {
                    int type = DeviceState.networkInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        n = "wifi";
                    } else {
                        // Non-wifi types use the lower-cased extra info, or "unknown" when there
                        // is none.
                        String extraInfo = DeviceState.networkInfo.getExtraInfo() != null ? DeviceState.networkInfo.getExtraInfo().toLowerCase() : n;
                        if (type == ConnectivityManager.TYPE_MOBILE) {
                            n = extraInfo;
                            // Carrier APN names are matched by substring, so e.g. "cmnet.abc"
                            // becomes "cmnet"; unmatched mobile extra info is passed through
                            // unchanged.
                            if (extraInfo.contains("cmwap")) {
                                n = "cmwap";
                            } else if (extraInfo.contains("cmnet")) {
                                n = "cmnet";
                            } else if (extraInfo.contains("uniwap")) {
                                n = "uniwap";
                            } else if (extraInfo.contains("uninet")) {
                                n = "uninet";
                            } else if (extraInfo.contains("3gwap")) {
                                n = "3gwap";
                            } else if (extraInfo.contains("3gnet")) {
                                n = "3gnet";
                            } else if (extraInfo.contains("ctwap")) {
                                n = "ctwap";
                            } else if (extraInfo.contains("ctnet")) {
                                n = "ctnet";
                            }
                        } else {
                            // Any type other than wifi or mobile is reported as "wifi".
                            n = "wifi";
                        }
                    }
                }
                // Stored even as "unknown", which is non-empty, so no later request recomputes it.
                apn = n;

            }
            value = apn;

        } else if (key.equals("ap")) {

            if (TextUtils.isEmpty(accessPoint)) {
                Context context2 = appContext;
                String ap = "-1";
                if (DeviceState.networkInfo == null) {
                    DeviceState.refreshNetworkInfo(context2);
                }
                if (DeviceState.networkInfo != null) {
                    int t_ap = -1;
                    int type2 = DeviceState.networkInfo.getType();
                    // Wifi gives 5; other types are classed by network subtype in the switch
                    // below.
                    if (type2 == ConnectivityManager.TYPE_WIFI) {
                        t_ap = 5;
                    } else {
                        // Subtypes 4 and 11 give 1, 1 gives 2, 2 and 7 give 3, the listed values
                        // from 3 to 17 give 4, 13, 18 and 19 give 6, and any other subtype,
                        // including 0, gives 0.
                        switch (DeviceState.networkInfo.getSubtype()) {
                            case 1:
                                t_ap = 2;
                                break;
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                            case 17:
                                t_ap = 4;
                                break;
                            case 4:
                                t_ap = 1;
                                break;
                            case 2:
                            case 7:
                                t_ap = 3;
                                break;
                            case 11:
                                t_ap = 1;
                                break;
                            case 13:
                            case 18:
                            case 19:
                                t_ap = 6;
                                break;
                            default:
                                t_ap = 0;
                                break;
                        }
                    }
                    ap = String.valueOf(t_ap);
                }
                // A "-1" result is non-empty too, so it is also cached for the rest of the
                // process.
                accessPoint = ap;

            }
            value = accessPoint;


        } else if (key.equals("tmem")) {

            if (totalMemory == -2) {

                long tmem = 0;
                FileReader fileReader = null;
                BufferedReader bufferedReader = null;
                try {
                    fileReader = new FileReader("/proc/meminfo");
                    bufferedReader = new BufferedReader(fileReader);
                    // Only the first line of /proc/meminfo is parsed, and its second
                    // whitespace-separated field is taken, e.g. "MemTotal:  3891236 kB" gives
                    // 3891236; any failure leaves 0.
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        String[] arrays = line.split("\\s+");
                        if (arrays != null && arrays.length > 1 && arrays[1] != null) {
                            tmem = Long.parseLong(arrays[1].trim());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                        if (fileReader != null) {
                            fileReader.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                totalMemory = tmem;

            }
            value = String.valueOf(totalMemory);

        } else if (key.equals("utdid")) {
            // On the first call TagentTool starts a background fetch and returns an empty string.
            value = TagentTool.getUtdid(appContext);
        } else if (key.equals("oaid")) {
            value = TagentTool.getOaid(appContext);
        } else {
            value = "";
        }

        // Empty or null values become "", and every fragment ends with a backquote, e.g.
        // buildParam("fr") returns "fr=android`".
        return sb.append(TextUtils.isEmpty(value) ? "" : value).append("`").toString();
    }

    public static String getIpAndUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            StringBuilder result = new StringBuilder();


            String ip = "";
            Context context = appContext;

            ConnectivityManager con = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = con.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                // On mobile, the first non-loopback IPv4 address across all interfaces is taken;
                // the labelled break leaves both loops at once.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    try {
                        Enumeration<NetworkInterface> en = NetworkInterface
                                .getNetworkInterfaces();
                        // 取第一个非回环的 IPv4 地址
                        search:
                        while (en.hasMoreElements()) {
                            NetworkInterface intf = en.nextElement();
                            Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                            while (enumIpAddr.hasMoreElements()) {
                                InetAddress inetAddress = enumIpAddr.nextElement();
                                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                    ip = inetAddress.getHostAddress();
                                    break search;
                                }
                            }
                        }
                    } catch (SocketException e) {
                    }
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipInt = wifiInfo.getIpAddress();
                    // WifiInfo packs the address with the first octet in the low byte, so the
                    // octets are read from the lowest byte upward; e.g. 0x0501A8C0 gives
                    // 192.168.1.5.
                    ip = (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "." + ((ipInt >> 16) & 0xFF)
                            + "." + (ipInt >> 24 & 0xFF);
                }
            }
            result.append(ip).append("+");


            String ua = "";
            Context applicationContext = appContext.getApplicationContext();

            // API 17 and above read the default agent without a WebView; older versions create a
            // temporary WebView, read its agent and destroy it, leaving ua empty on failure.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ua = WebSettings.getDefaultUserAgent(applicationContext);

            } else {
                WebView webview;
                try {
                    webview = new WebView(applicationContext);
                    webview.getSettings().setSavePassword(false);
                    String userAgentString = webview.getSettings().getUserAgentString();
                    webview.destroy();
                    ua = userAgentString;
                } catch (Exception e) {
                }

            }


            result.append(ua);
            userAgent = result.toString();

        }
        return userAgent;
    }

}
