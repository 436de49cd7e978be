// Stand-in for the device's Android keystore (the "AndroidKeyStore" java.security provider that
// Android's system supplies and the JVM under Robolectric lacks). It keeps secret keys in memory for
// the life of the process: KeyStore "AndroidKeyStore" (load(null), containsAlias, getKey,
// deleteEntry, aliases) and KeyGenerator "AES"/"HmacSHA256" initialised with a KeyGenParameterSpec,
// which store the generated key under the spec's alias as the real keystore does. Keys are plain
// JCE keys, so Cipher/Mac from the JVM's own providers use them (Tink, security-crypto, MasterKeys).
// Install it once before the app starts: AndroidKeyStoreStandIn.install().
package com.zoho.stubs.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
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

public final class AndroidKeyStoreStandIn extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** The device-wide store: every KeyStore instance sees the same entries. */
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private static final class Entry {
        final Key key;
        final Date created = new Date();

        Entry(Key key) {
            this.key = key;
        }
    }

    /**
     * Only KeyStore and the AES and HmacSHA256 key generators are registered, while a device's
     * provider also offers KeyPairGenerator "EC" and "RSA" and other HMAC digests, which
     * getInstance cannot find here.
     */
    public AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "In-memory stand-in for the Android keystore");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
        put("KeyGenerator.HmacSHA256", HmacSha256Generator.class.getName());
    }

    /**
     * Adds the provider to java.security once; later calls do nothing. A provider left by another
     * Robolectric sandbox (another class loader) is replaced, as its classes are not this sandbox's.
     */
    public static synchronized void install() {
        Provider installed = Security.getProvider(NAME);
        if (installed != null && installed.getClass() != AndroidKeyStoreStandIn.class) {
            Security.removeProvider(NAME);
            installed = null;
        }
        if (installed == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = ENTRIES.get(alias);
            // The key handed back is an ordinary JCE key whose getEncoded gives the key bytes,
            // whereas a device's keystore key never yields its material.
            return entry == null ? null : entry.key;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.created;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            if (!(key instanceof SecretKey)) {
                throw new KeyStoreException("Only secret keys can be imported here");
            }
            ENTRIES.put(alias, new Entry(key));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Importing encoded keys is not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("Certificate entries are not supported");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("The Android keystore cannot be written to a stream");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("The Android keystore loads with a null stream");
            }
        }
    }

    /** Generates a key as the JVM's own generator does and keeps it under the spec's alias. */
    private abstract static class AliasKeyGenerator extends KeyGeneratorSpi {
        private final String algorithm;
        private final int defaultKeySize;
        private KeyGenParameterSpec spec;
        private SecureRandom random;

        AliasKeyGenerator(String algorithm, int defaultKeySize) {
            this.algorithm = algorithm;
            this.defaultKeySize = defaultKeySize;
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("Initialise with a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("Expected a KeyGenParameterSpec");
            }
            this.spec = (KeyGenParameterSpec) params;
            this.random = random;
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new IllegalStateException("Initialise with a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (spec == null) {
                throw new IllegalStateException("Not initialised");
            }
            try {
                // Of the spec, only the alias and the key size are used. Its purposes, block
                // modes, paddings, digests and user-authentication rules are not bound to the key,
                // so a Cipher or Mac may use it for any operation, where a device's keystore
                // refuses one outside the spec.
                KeyGenerator generator = KeyGenerator.getInstance(algorithm);
                int keySize = spec.getKeySize() > 0 ? spec.getKeySize() : defaultKeySize;
                if (random != null) {
                    generator.init(keySize, random);
                } else {
                    generator.init(keySize);
                }
                SecretKey key = generator.generateKey();
                ENTRIES.put(spec.getKeystoreAlias(), new Entry(key));
                return key;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class AesGenerator extends AliasKeyGenerator {
        public AesGenerator() {
            super("AES", 128);
        }
    }

    public static final class HmacSha256Generator extends AliasKeyGenerator {
        public HmacSha256Generator() {
            super("HmacSHA256", 256);
        }
    }
}
