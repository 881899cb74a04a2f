/*
 * Wraps the SecBoxCipher instance behind a lazily created singleton and forwards each call to it
 * unchanged: key and random byte generation, JSON, map, URL and AES protection, response
 * decryption, Base64 URL-safe coding and SHA-256. Each SecBoxCipherException passes straight
 * through to the caller.
 */
package com.vivo.applog;

import com.vivo.secboxsdk.SecBoxCipher;
import com.vivo.secboxsdk.SecBoxCipherException;

import java.util.Map;

public class SecBoxHelper {

    public SecBoxCipher cipher = null;

    /**
     * Holder is initialised on the first call, which is when the cipher is fetched; the JVM runs
     * class initialisation once, so concurrent first calls share one instance.
     */
    public static SecBoxHelper getInstance() {
        return Holder.INSTANCE;
    }

    public SecBoxHelper() {
        cipher = SecBoxCipher.getInstance();
    }

    /**
     * True for null or zero-length input, without touching the cipher.
     */
    public static boolean isEmpty(byte[] data) {
        return  data == null || data.length == 0;
    }

    /**
     * Static on SecBoxCipher, so it does not depend on the stored cipher.
     */
    public String getSdkName() {
        return SecBoxCipher.getSdkName();
    }

    public int getSdkVersion() {
        return SecBoxCipher.getSdkVersion();
    }

    public byte[] generateAdvKey() throws SecBoxCipherException {
        return cipher.generateAdvRandomKey();
    }

    public String encryptJson(String raw, byte[] aesKey) throws SecBoxCipherException {
        return cipher.toSecurityJson(raw, aesKey);
    }

    public byte[] base64UrlDecode(String raw) throws SecBoxCipherException {
        return cipher.base64URLSafeDecode(raw);
    }

    public byte[] encryptToBytes(Map<String, String> raw, byte[] aesKey) throws SecBoxCipherException {
        return cipher.toSecurityBytes(raw, aesKey);
    }

    public Map<String, String> encryptToMap(Map<String, String> raw, byte[] aesKey) throws SecBoxCipherException {
        return cipher.toSecurityMap(raw, aesKey);
    }

    public String encryptAesToString(String raw, byte[] aesKey) throws SecBoxCipherException {
        return cipher.aesEncryptToString(raw, aesKey);
    }

    public String base64UrlEncode(byte[] raw) throws SecBoxCipherException {
        return cipher.base64URLSafeEncode(raw);
    }

    public String sha256(byte[] raw) throws SecBoxCipherException {
        return cipher.sha256(raw);
    }

    public byte[] randomBytes(int length) throws SecBoxCipherException {
        return cipher.generateRandom(length);
    }

    public String encryptUrl(String orgUrl, byte[] aesKey) throws SecBoxCipherException {
        return cipher.toSecurityUrl(orgUrl, aesKey);
    }

    public String decryptResponse(String data, byte[] aesKey) throws SecBoxCipherException {
        return cipher.decryptResponse(data, aesKey);
    }


    public static class Holder {
        public static final SecBoxHelper INSTANCE = new SecBoxHelper();
    }

    public static final String MODULE_NAME = "secbox";

}
