/*
 * Registers a JCA provider named AndroidKeyStore that supplies a KeyStore of that type and an AES
 * KeyGenerator. Generator takes the alias from the KeyGenParameterSpec given to init, makes the
 * key with the JDK's SunJCE provider and puts it in the shared KEYS map. Store answers lookups,
 * alias lists and deletes from that same map, so a key made under an alias is visible through
 * KeyStore at once. Keys live only in memory while the JVM runs, and certificates are never kept.
 */
package com.seldalor.testing;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/** The device's "AndroidKeyStore" provider, which Robolectric lacks: AES keys made by the JDK, kept by alias in memory. */
public final class AndroidKeyStore extends Provider {
    /**
     * Shared by Generator and Store. ConcurrentHashMap rejects null keys, so a key generated with
     * no alias set fails rather than being stored.
     */
    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    public static void install() {
        // Adds the provider only if none by that name is present, so several tests may call
        // install.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStore());
    }

    private AndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "the device key store, played in tests");
        // Store and Generator are registered by class name and the JCA creates them by reflection,
        // which is why both nested classes are public.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Makes an AES key (by the JDK) under the alias its KeyGenParameterSpec names. */
    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // The spec must be a KeyGenParameterSpec; any other spec type throws
            // ClassCastException.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }
        /**
         * Inits without a spec keep the alias from the last spec-based init, or null if there was
         * none.
         */
        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(int keysize, SecureRandom random) { }
        @Override protected SecretKey engineGenerateKey() {
            try {
                // The key size is left to SunJCE's default; a keysize passed to init is ignored. A
                // failure here, such as a null alias in put, is rethrown as IllegalStateException.
                SecretKey key = KeyGenerator.getInstance("AES", "SunJCE").generateKey();
                KEYS.put(alias, key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Holds the generated keys; certificates are not kept (the SDK stores none). */
    public static class Store extends KeyStoreSpi {
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            // Returns null for an unknown alias, which KeyStore callers read as no entry.
            return KEYS.containsKey(alias) ? new KeyStore.SecretKeyEntry(KEYS.get(alias)) : null;
        }
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        /**
         * Password and chain are ignored; only SecretKey values fit, and any other Key type throws
         * ClassCastException.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, (SecretKey) key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
    }
}
