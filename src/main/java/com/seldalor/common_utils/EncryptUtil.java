/*
 * Provides MD5 hashing to lowercase hex and AES encryption with a caller-chosen transformation and
 * an optional IV. Both methods log failures and return a fallback, "" or null, instead of
 * throwing.
 */
package com.seldalor.common_utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具
 */
public class EncryptUtil {

    /**
     * 32 位小写 md5
     */
    public static String md5(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The UTF-8 bytes of content are hashed; the 16-byte digest becomes 32 hex characters.
            return bytesToHex(digest.digest(content.getBytes("UTF-8")));
        } catch (Exception e) {
            HmLogUtils.e("md5 " + e.getMessage());
        }
        return "";
    }

    /**
     * AES 加密，iv 为空时不带向量（如 ECB），失败返回 null
     */
    public static byte[] aesEncrypt(byte[] data, String key, String transformation, String iv) {
        try {
            Cipher cipher;
            try {
                // If the exact transformation is unknown, the PKCS5 variant is tried. A second
                // failure reaches the outer catch, and null is returned.
                cipher = Cipher.getInstance(transformation);
            } catch (NoSuchAlgorithmException e) {
                // 分组长度 16 时 PKCS7 与 PKCS5 填充相同，部分 JCE 只认 PKCS5Padding
                cipher = Cipher.getInstance(transformation.replace("PKCS7Padding", "PKCS5Padding"));
            }
            // The key bytes are the UTF-8 encoding of key, so they must total 16, 24 or 32 bytes,
            // or init throws and null is returned.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            if (TextUtils.isEmpty(iv)) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            } else {
                // AES modes that take a vector need exactly 16 IV bytes, or init throws.
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes("UTF-8")));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            HmLogUtils.e("aesEncrypt " + e.getMessage());
        }
        return null;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte into its unsigned value, so (byte)-1 prints
            // "ff". %02x pads small values, so 0x0a prints "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
