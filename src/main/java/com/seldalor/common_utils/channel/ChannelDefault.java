/*
 * Picks the default channel string and caches the flag read and the decoded value in static
 * fields, so later calls skip both steps. When the XmlUtil value for USE_NEW_DEFAULT_WM is "1",
 * the fixed new name is returned. Otherwise the legacy constant is Base64-decoded and XOR-ed with
 * S_XOR_KEY once.
 */
package com.seldalor.common_utils.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.seldalor.common_utils.XmlUtil;

public class ChannelDefault {
    private static final String USE_NEW_DEFAULT_WM = "USE_NEW_DEFAULT_WM";
    private static final String OLD_DEFAULT_WM= "JSAtIC8eJSQnIDQtNQ==";
    private static final String NEW_DEFAULT_WM = "dlhm_default";
    /**
     * "-1" means the flag has not been read yet. Any other value that XmlUtil returns is kept for
     * the life of the process.
     */
    private static String mUserNewDefaultWM = "-1";
    private static String mOldDefaultWm;

    public static String getDefaultChannel(Context context) {
        if (TextUtils.equals(mUserNewDefaultWM, "-1")) {
            mUserNewDefaultWM = XmlUtil.getStringValue(context, USE_NEW_DEFAULT_WM);
        }

        if (TextUtils.equals(mUserNewDefaultWM, "1")) {
            return NEW_DEFAULT_WM;
        }

        if (mOldDefaultWm == null) {
            mOldDefaultWm = xorWithKey(new String(Base64.decode(OLD_DEFAULT_WM, Base64.NO_WRAP)), S_XOR_KEY);
        }
        return mOldDefaultWm;
    }

    private static final char S_XOR_KEY = 'A';


    /**
     * XORs every char with key, so a second pass with the same key restores the input. For
     * example, 'B' (0x42) ^ 'A' (0x41) gives 0x03, and 0x03 ^ 'A' gives 'B' again.
     */
    public static String xorWithKey(String strCharSeq, char key) {
        char[] chars = strCharSeq.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
