// Stand-in for vivo's SecBox SDK (com.vivo.secboxsdk.SecBoxCipher): not served here, called members only.
// It computes from its inputs with standard JDK crypto: AES/CBC/PKCS5 with a random IV put before the cipher text,
// URL-safe Base64 without padding, SHA-256. The real SDK's wire format is vivo's own.
package com.vivo.secboxsdk;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecBoxCipher {
    private static final SecBoxCipher INSTANCE = new SecBoxCipher();
    private final SecureRandom random = new SecureRandom();

    public static SecBoxCipher getInstance() {
        return INSTANCE;
    }

    public static String getSdkName() {
        return "secbox-standin";
    }

    public static int getSdkVersion() {
        return 1;
    }

    public byte[] generateRandom(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    public byte[] generateAdvRandomKey() {
        return generateRandom(16);
    }

    private byte[] aes(int mode, byte[] data, byte[] key) throws SecBoxCipherException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = generateRandom(16);
                cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(data);
                byte[] out = new byte[iv.length + body.length];
                System.arraycopy(iv, 0, out, 0, iv.length);
                System.arraycopy(body, 0, out, iv.length, body.length);
                return out;
            }
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            throw new SecBoxCipherException("aes failed", e);
        }
    }

    public String base64URLSafeEncode(byte[] raw) {
        return Base64.encodeToString(raw, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public byte[] base64URLSafeDecode(String raw) throws SecBoxCipherException {
        try {
            return Base64.decode(raw, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (IllegalArgumentException e) {
            throw new SecBoxCipherException("base64 failed", e);
        }
    }

    public String aesEncryptToString(String raw, byte[] aesKey) throws SecBoxCipherException {
        return base64URLSafeEncode(aes(Cipher.ENCRYPT_MODE, raw.getBytes(), aesKey));
    }

    /** The real SDK seals the key for vivo's server; here the key travels beside the cipher text: {jvq_key, jvq_param}. */
    public String toSecurityJson(String raw, byte[] aesKey) throws SecBoxCipherException {
        try {
            return new org.json.JSONObject().put("jvq_key", base64URLSafeEncode(aesKey))
                    .put("jvq_param", aesEncryptToString(raw, aesKey)).toString();
        } catch (org.json.JSONException e) {
            throw new SecBoxCipherException("json failed", e);
        }
    }

    public String toSecurityUrl(String orgUrl, byte[] aesKey) throws SecBoxCipherException {
        int q = orgUrl.indexOf('?');
        if (q < 0) {
            return orgUrl;
        }
        return orgUrl.substring(0, q + 1) + "jvq_param=" + aesEncryptToString(orgUrl.substring(q + 1), aesKey);
    }

    public byte[] toSecurityBytes(Map<String, String> raw, byte[] aesKey) throws SecBoxCipherException {
        return aes(Cipher.ENCRYPT_MODE, new org.json.JSONObject(raw).toString().getBytes(), aesKey);
    }

    public Map<String, String> toSecurityMap(Map<String, String> raw, byte[] aesKey) throws SecBoxCipherException {
        Map<String, String> map = new HashMap<>();
        map.put("jvq_param", base64URLSafeEncode(toSecurityBytes(raw, aesKey)));
        return map;
    }

    public String decryptResponse(String data, byte[] aesKey) throws SecBoxCipherException {
        return new String(aes(Cipher.DECRYPT_MODE, base64URLSafeDecode(data), aesKey));
    }

    public String sha256(byte[] raw) throws SecBoxCipherException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(raw);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new SecBoxCipherException("sha256 failed", e);
        }
    }
}
