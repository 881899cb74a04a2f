/*
 * Computes a device UUID and persists it, along with a virtual code, in up to three stores: shared
 * preferences, Settings.System and a file on external storage. Writes always go to preferences and
 * go to the other two only when the matching permission is granted. Reads try preferences, then
 * the file, then the system setting, and return "" when none has a value. getDeviceUUID decides
 * whether the device is new and saves the id only in that case.
 */
package com.seldalor.common_device.logic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.FileUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PermissinUtils;
import com.seldalor.common_utils.PreferenceUtil;

import java.util.UUID;

public class DeviceIdHelper {

    //设备唯一编号
    private static final String DLHM_SDK_DEVICE_ID = "hmsdk_device_id_key";

    private static final String SAVE_DEVICE_ID_CODE_SDCARD_PATH =
            "/sdcard/Android/." + EncryptUtil.md5("hmsdkdevice");

    private static final String VIRTUAL_CODE_KEY = "sdk_virtual_code_key";

    private static final String SAVE_VIRTUAL_CODE_SDCARD_PATH =
            "/sdcard/Android/." + EncryptUtil.md5("hmconfig");

    /**
     * Memoises the virtual code for the process; an empty value causes the stores to be read
     * again.
     */
    private static String mVirtualCode;
    private static String mDeviceId;

    public static String getVirtualCode(Context context) {
        if (!TextUtils.isEmpty(mVirtualCode))
            return mVirtualCode;
        mVirtualCode = getCacheContentWithId(context, VIRTUAL_CODE_KEY, SAVE_VIRTUAL_CODE_SDCARD_PATH);
        return mVirtualCode;
    }

    public static void saveVirtualCode(Context context, String vCode) {
        mVirtualCode = vCode;
        saveCacheId(context, VIRTUAL_CODE_KEY, SAVE_VIRTUAL_CODE_SDCARD_PATH, vCode);
    }

    /**
     * The preference write always happens; the Settings.System and file writes each depend on
     * their own permission.
     */
    public static void saveCacheId(Context context, String id_dlhm_key, String pathSaveSdcard, String cacheId) {
        if (PermissinUtils.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS)
                == PackageManager.PERMISSION_GRANTED) {
            Settings.System.putString(context.getContentResolver(), id_dlhm_key, cacheId);
        }
        //缓存到sp
        PreferenceUtil.putString(context, id_dlhm_key, cacheId);
        if (PermissinUtils.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            FileUtil.saveFile(pathSaveSdcard, cacheId);
        }
    }

    /**
     * The first non-empty value wins, in this order: preferences, the external file, then
     * Settings.System.
     */
    public static String getCacheContentWithId(Context context, String id_dlhm_key, String pathSaveSdcard) {
        String cacheId;
        if ((cacheId = PreferenceUtil.getString(context, id_dlhm_key)) != null) {
            if (!TextUtils.isEmpty(cacheId))
                return cacheId;
        }
        // The file read is gated on WRITE_EXTERNAL_STORAGE, the same permission used for writing.
        if (PermissinUtils.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if ((cacheId = FileUtil.readFileStr(pathSaveSdcard)) != null
                    && !TextUtils.isEmpty(cacheId)) {
                return cacheId;
            }
        }
        if (PermissinUtils.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS)
                == PackageManager.PERMISSION_GRANTED) {
            cacheId = Settings.System.getString(context.getContentResolver(), id_dlhm_key);
            if (cacheId == null || TextUtils.isEmpty(cacheId)) {
                return "";
            }
            return cacheId;
        }
        return "";
    }

    /**
     * 缓存起唯一编号这样就可以不是每次都获取了
     */
    public static void saveDeviceId(Context context, String deviceId) {
        mDeviceId = deviceId;
        saveCacheId(context, DLHM_SDK_DEVICE_ID, SAVE_DEVICE_ID_CODE_SDCARD_PATH, deviceId);
    }

    /**
     * 获取缓存的设备唯一编号
     */
    public static String getCacheDeviceId(Context context) {
        String cacheId = getCacheContentWithId(context, DLHM_SDK_DEVICE_ID, SAVE_DEVICE_ID_CODE_SDCARD_PATH);
        return cacheId;
    }

    /**
     * "" + imei turns a null imei into the text "null", so the fallback branch runs only when imei
     * is exactly "". With a usable imei, the branch is skipped.
     */
    public static String getDeviceUUID(Context context, String imei, String simSerialNumber, String oaid, String androidId) {
        String m_szImei = "" + imei; // 硬件设备号
        String m_szSimSerialNumber = "" + simSerialNumber; // sim卡串号
        boolean isNew = false;
        //没有imei时改用oaid
        if (m_szImei.equals("")
                && (PermissinUtils.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            String cacheSdk;
            // Three cases. With no virtual code stored, the device counts as new: the OAID is used
            // and the id saved. With a virtual code and a cached device id, the OAID is used but
            // nothing is saved. Otherwise the imei stays "".
            if (TextUtils.isEmpty(getVirtualCode(context))) {
                isNew = true;
                m_szImei = oaid;
                HmLogUtils.d("getDeviceUUID：新设备1");
            } else if (!TextUtils.isEmpty((cacheSdk = getCacheDeviceId(context)))) {
                m_szImei = oaid;
                HmLogUtils.d("getDeviceUUID: 新设备2");
            } else {
                HmLogUtils.d("getDeviceUUID: 旧设备");
            }
        }
        if (androidId == null) {
            androidId = "";
        }
        // The high 64 bits are the android id hash. The low 64 bits are the imei hash shifted left
        // by 32, ORed with the sim hash. For example, imei hash 1 and sim hash 5 give
        // 0x0000000100000005. A negative sim hash is sign-extended and sets all upper 32 bits.
        UUID uuid = new UUID(androidId.hashCode(),
                ((long) m_szImei.hashCode() << 32)
                        | m_szSimSerialNumber.hashCode());
        String deviceId = uuid.toString();

        // Only a new device persists its id; in the other cases the id is recomputed on each call.
        if (isNew)
            saveDeviceId(context, deviceId);

        return deviceId;
    }
}
