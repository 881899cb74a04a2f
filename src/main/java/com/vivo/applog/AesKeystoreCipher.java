/*
 * Encrypts and decrypts strings with an AES-GCM key held in the Android Keystore under the alias
 * "AndroidKeyStore", and also offers hex digests and a random length helper. The singleton built
 * through InstanceHolder loads the keystore into the static keyStore and creates the key once, and
 * encrypt and decrypt then fetch that key on every call. Encrypted output puts the IV chosen by
 * the cipher in front of the ciphertext and Base64-encodes both, and decrypt splits that layout
 * back apart, so the two methods must agree on IV length and tag size.
 */
package com.vivo.applog;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class AesKeystoreCipher {
    public static final String TAG = "EnUtils";
    public static final String ANDROID_KEYSTORE_PROVIDER = "AndroidKeyStore";
    public static final String ANDROID_KEYSTORE_ALIAS = "AndroidKeyStore";
    public static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
    public static final String GCM_MODE = "GCM";
    public static final String NO_PADDING = "NoPadding";
    public static int IV_LENGTH = 12;
    /**
     * Static and assigned by the constructor; if KeyStore.getInstance throws, it keeps its earlier
     * value, which is null on first construction.
     */
    public static KeyStore keyStore;
    public SecureRandom random = new SecureRandom();

    public AesKeystoreCipher() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load((KeyStore.LoadStoreParameter)null);
        } catch (Exception e) {
            Logger.error("EnUtils", "init keystore error", e);
        }

        try {
            // The key is generated only when the alias is absent, so later constructions reuse the
            // stored key; on API levels below 23 no key is generated here.
            if(!keyStore.containsAlias("AndroidKeyStore")) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                if(Build.VERSION.SDK_INT >= 23) {
                    // purposes 3 = encrypt | decrypt
                    keyGenerator.init((new KeyGenParameterSpec.Builder("AndroidKeyStore", 3)).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).build());
                    keyGenerator.generateKey();
                }
            }
        } catch (Exception e) {
            Logger.error("EnUtils", "generate aes keys error", e);
        }

    }

    public static AesKeystoreCipher getInstance() {
        return AesKeystoreCipher.InstanceHolder.getInstance();
    }

    public String encrypt(String value, int l) throws Exception {
        if(!ChannelUtils.isKeystoreCipherAvailable()) {
            throw new IllegalStateException("no fit encrypt way");
        } else {
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry)keyStore.getEntry("AndroidKeyStore", (KeyStore.ProtectionParameter)null);
            SecretKey key = entry.getSecretKey();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed in, so the cipher picks a fresh one for each call, which is why it
            // is read back with getIV() below. Example: "abc" gives 3 ciphertext bytes plus a
            // 16-byte tag, and with the 12-byte IV the 31 bytes become 44 Base64 characters.
            cipher.init(1, key);
            byte[] cipherText = cipher.doFinal(value.getBytes("UTF-8"));
            // output is Base64(IV + ciphertext)
            return Base64.encodeToString(concat(cipher.getIV(), cipherText), 2);
        }
    }

    public String decrypt(String encryptedText, int l) throws Exception {
        if(!ChannelUtils.isKeystoreCipherAvailable()) {
            throw new IllegalStateException("no fit decrypt way");
        } else {
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry)keyStore.getEntry("AndroidKeyStore", (KeyStore.ProtectionParameter)null);
            SecretKey key = entry.getSecretKey();
            byte[] decodedText = Base64.decode(encryptedText, 2);
            // If the input decodes to fewer than IV_LENGTH bytes, the next copyOfRange throws,
            // because its start would be past the end of the array.
            byte[] iv = Arrays.copyOfRange(decodedText, 0, IV_LENGTH);
            byte[] cipherText = Arrays.copyOfRange(decodedText, IV_LENGTH, decodedText.length);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            cipher.init(2, key, spec);
            return new String(cipher.doFinal(cipherText), "utf-8");
        }
    }

    public static byte[] concat(byte[] a, byte[] b) {
        int lenA = a.length;
        int lenB = b.length;
        int len = lenA + lenB;
        byte[] c = new byte[len];

        for(int i = 0; i < len; ++i) {
            c[i] = i < lenA?a[i]:b[i - lenA];
        }

        return c;
    }

    public static String sha256(String data) {
        return digest(data, "SHA-256");
    }

    /**
     * Returns lowercase hex of the digest, or null for null or empty data and when the algorithm
     * lookup fails, in which case the exception is only logged. The bytes come from the platform
     * default charset.
     */
    public static String digest(String data, String algorithm) {
        if(data != null && data.length() > 0) {
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.update(data.getBytes());
                byte[] array = md.digest();
                StringBuffer sb = new StringBuffer();

                for(int i = 0; i < array.length; ++i) {
                    // Masking with 255 maps the signed byte to 0..255. A one-digit result such as
                    // "a" for 10 is padded to "0a", so each byte gives two characters, or 64 in
                    // all for SHA-256.
                    String x = Integer.toHexString(array[i] & 255);
                    if(x.length() == 1) {
                        sb.append('0');
                    }

                    sb.append(x);
                }

                return sb.toString();
            } catch (Exception e) {
                Logger.warn("EnUtils", e.getMessage() + "");
            }
        }

        return null;
    }

    // random length in the range [16, 1007]
    public int randomLength() {
        // nextInt(1008) yields 0..1007, and % 992 folds 992..1007 onto 0..15, so after adding 16
        // the values 16..31 come up twice as often as the rest.
        return this.random.nextInt(1008) % 992 + 16;
    }

    /**
     * INSTANCE is built when this class is first initialised on a getInstance call, and the JVM
     * runs that initialisation only once, even across threads.
     */
    public static class InstanceHolder {
        public static final AesKeystoreCipher INSTANCE = new AesKeystoreCipher();

        public static AesKeystoreCipher getInstance() {
            return AesKeystoreCipher.InstanceHolder.INSTANCE;
        }
    }
}
