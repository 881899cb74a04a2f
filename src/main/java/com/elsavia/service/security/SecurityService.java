/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, producing and reading
 * Base64 text without line wraps. The key is the MD5 digest of "tagent:" plus the package name.
 */
package com.elsavia.service.security;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地缓存文件的加解密（AES，密钥由包名派生），失败时返回 null
 */
public class SecurityService {

    private final SecretKeySpec key;

    public SecurityService(Context context) {
        SecretKeySpec k = null;
        try {
            // MD5 yields 16 bytes, so the key is AES-128; if this step throws, key stays null and
            // later calls fall into their catch blocks.
            byte[] digest = MessageDigest.getInstance("MD5").digest(("tagent:" + context.getPackageName()).getBytes("utf-8"));
            k = new SecretKeySpec(digest, "AES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        key = k;
    }

    public String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes("utf-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Malformed Base64, a padding mismatch, a null key or null input all land here and yield
        // null.
        return null;
    }
}
