/*
 * Tracks the device's network as a static int code in networkType. updateNetworkState reads the
 * active NetworkInfo, maps it to one of the NETWORK_ codes and calls the registered listeners when
 * the code changes. Negative codes mean no usable network, 1 means Wi-Fi and 2 to 6 mean mobile or
 * other links. The query methods read the cached code rather than the system, so they reflect the
 * last update call. The remaining helpers query TelephonyManager or open the settings screen.
 */
package com.vivo.applog;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class NetworkUtils {
    public static final String TAG = "NetworkUtils";
    /**
     * When true, isNetworkAvailable reports true whatever the cached code is.
     */
    public static volatile boolean disableNetworkDecide;
    /**
     * Starts at -1 (none), so the network counts as unavailable until the first updateNetworkState
     * unless disableNetworkDecide is set.
     */
    public static AtomicInteger networkType = new AtomicInteger(-1);
    public static AtomicReference<String> networkName = new AtomicReference<>(null);
    /**
     * A copy-on-write list lets notifyListeners iterate while other threads add or remove
     * listeners, without a ConcurrentModificationException.
     */
    public static CopyOnWriteArrayList<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_OTHER = 5;
    public static final int NETWORK_5G = 6;
    /**
     * The negative codes record why no network was found: -2 when getActiveNetworkInfo threw, -3
     * when there was no connectivity service, -4 when not connected and -5 when not available.
     */
    public static final int NETWORK_SERVICE_EX = -2;
    public static final int NETWORK_SERVICE_UNAVALIABLE = -3;
    public static final int NETWORK_UNCONNECTED = -4;
    public static final int NETWORK_UNAVALIABLE = -5;
    /**
     * These match TelephonyManager network-subtype numbers and serve as case labels in
     * classifyNetwork; they are never stored in networkType.
     */
    public static final int NETWORK_HSPA = 10;
    public static final int NETWORK_GSM = 16;
    public static final int NETWORK_TD_SCDMA = 17;
    public static final int NETWORK_IWLAN = 18;
    public static final int NETWORK_NR = 20;

    public static void addListener(NetworkListener networkListener) {
        if (networkListener == null) {
            return;
        }
        listeners.add(networkListener);
    }

    public static void removeListener(NetworkListener networkListener) {
        listeners.remove(networkListener);
    }

    /**
     * The previous code is read first so that setNetworkType can tell whether anything changed.
     * Each failure path clears the cached name and stores its own negative code before returning.
     */
    public static void updateNetworkState(Context context) {
        int previousType = networkType.get();
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        } catch (Throwable th) {
            if (Logger.verboseLog) {
                Logger.debug(TAG, "get systemService exception of network", th);
            }
        }
        if (connectivityManager == null) {
            networkName.set(null);
            setNetworkType(previousType, -3);
            return;
        }
        NetworkInfo networkInfo = null;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception unused) {
            networkName.set(null);
            setNetworkType(previousType, -2);
            return;
        }
        if (networkInfo == null) {
            networkName.set(null);
            setNetworkType(previousType, -1);
            return;
        }
        networkName.set(buildNetworkName(networkInfo));
        setNetworkType(previousType, classifyNetwork(networkInfo));
    }

    /**
     * The new code is stored before listeners run, so a listener that calls getNetworkType sees
     * it. Listeners are called only when the code actually changes.
     */
    private static void setNetworkType(int previousType, int type) {
        networkType.set(type);
        if (previousType != type) {
            notifyListeners(previousType, type);
        }
    }

    /**
     * Runs every listener synchronously on the caller's thread, in registration order.
     */
    public static void notifyListeners(int oldType, int newType) {
        Iterator<NetworkListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onNetworkChanged(oldType, newType);
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            try {
                return connectivityManager.getActiveNetworkInfo();
            } catch (Exception unused) {
                return null;
            }
        }
        return null;
    }

    public static String getCachedNetworkName() {
        return networkName.get();
    }

    /**
     * True for codes 1 to 6 and for any code when network decisions are disabled.
     */
    public static boolean isNetworkAvailable() {
        return disableNetworkDecide || networkType.get() > -1;
    }

    /**
     * Any usable code other than Wi-Fi counts, including 5 for other link types.
     */
    public static boolean isMobileConnected() {
        return networkType.get() > -1 && networkType.get() != 1;
    }

    public static boolean isWifi() {
        return networkType.get() == 1;
    }

    public static int getNetworkTypeValue() {
        return networkType.get();
    }

    public static int getNetworkType() {
        return networkType.get();
    }

    public static void setDisableNetworkDecide(boolean disable) {
        disableNetworkDecide = disable;
        if (Logger.verboseLog) {
            Logger.debug(TAG, "setDisableNetworkDecide\uff1a" + disable);
        }
    }

    public static boolean isNetwork4G() {
        return networkType.get() == 4;
    }

    public static boolean isNetwork5G() {
        return networkType.get() == 6;
    }

    public static boolean isWifiConnected() {
        return networkType.get() == 1;
    }

    /**
     * Returns -1 when no telephony service is available.
     */
    public static int getPhoneType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager != null) {
            return telephonyManager.getPhoneType();
        }
        return -1;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager != null) {
            return telephonyManager.getNetworkOperatorName();
        }
        return null;
    }

    public static void openNetworkSettings(Context context) {
        // Above API level 10 this opens the general settings screen; otherwise it opens the
        // wireless settings.
        if (Build.VERSION.SDK_INT > 10) {
            context.startActivity(new Intent("android.settings.SETTINGS"));
        } else {
            context.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
        }
    }

    /**
     * Wi-Fi gives the type name. Mobile gives extra info, an underscore and the subtype name, e.g.
     * "apn_LTE"; a null extra info becomes "null_LTE" through string concatenation. Disconnected
     * and other types give null.
     */
    public static String buildNetworkName(NetworkInfo networkInfo) {
        if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return null;
        }
        int type = networkInfo.getType();
        if (type == 1) {
            return networkInfo.getTypeName();
        }
        if (type == 0) {
            return networkInfo.getExtraInfo() + "_" + networkInfo.getSubtypeName();
        }
        return null;
    }

    /**
     * Checks run in this order: not connected (-4) before not available (-5). ConnectivityManager
     * types 1 (Wi-Fi) and 6 (WiMAX) map to Wi-Fi, and other non-mobile types map to 5. Mobile
     * subtype 20 maps to 5G (6). Known subtypes map by generation, with 13 and 18 giving 4G. Java
     * matches cases by value, so the default branch sitting before 13 and 18 does not matter.
     * Unknown subtypes fall back to the subtype name, e.g. "WCDMA" gives 3 and anything else gives
     * 5.
     */
    public static int classifyNetwork(NetworkInfo networkInfo) {
        if (!networkInfo.isConnected()) {
            return -4;
        }
        if (!networkInfo.isAvailable()) {
            return -5;
        }
        if (networkInfo.getType() == 1 || networkInfo.getType() == 6) {
            return 1;
        }
        if (networkInfo.getType() != 0) {
            return 5;
        }
        int subtype = networkInfo.getSubtype();
        if (subtype != 20) {
            switch (subtype) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                case NETWORK_GSM /* 16 */:
                    return 2;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                case NETWORK_TD_SCDMA /* 17 */:
                    return 3;
                default:
                    String subtypeName = networkInfo.getSubtypeName();
                    if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                        return 3;
                    }
                    return 5;
                case 13:
                case NETWORK_IWLAN /* 18 */:
                    return 4;
            }
        }
        return 6;
    }

    /**
     * -1 is named NETWORK_NO. Code 5 (other) has no name of its own and shares NETWORK_UNKNOWN
     * with any unrecognised value.
     */
    public static String getNetworkTypeName(int i) {
        if (i == -5) {
            return "NETWORK_UNAVALIABLE";
        }
        if (i == -4) {
            return "NETWORK_UNCONNECTED";
        }
        if (i == -3) {
            return "NETWORK_SERVICE_UNAVALIABLE";
        }
        if (i == -2) {
            return "NETWORK_SERVICE_EX";
        }
        if (i == -1) {
            return "NETWORK_NO";
        }
        if (i == 1) {
            return "NETWORK_WIFI";
        }
        if (i == 2) {
            return "NETWORK_2G";
        }
        if (i == 3) {
            return "NETWORK_3G";
        }
        if (i == 4) {
            return "NETWORK_4G";
        }
        if (i == 6) {
            return "NETWORK_5G";
        }
        return "NETWORK_UNKNOWN";
    }
}
