/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, using either a key
 * generated inside the Android KeyStore under an alias (encryptForM, decryptForM) or a key derived
 * from a PIN with PBKDF2 and a random salt (encryptWithPin, decryptWithPin). The constructor
 * obtains one Cipher, KeyGenerator and KeyStore, and every encrypt or decrypt call reinitialises
 * that same Cipher, so one operation must finish before the next starts. Encryption returns an
 * EncryptedObject holding Base64 ciphertext, the IV and any salt, and decryption needs that IV
 * back. The PIN path reads its salt from persistence rather than from the EncryptedObject, so the
 * caller must store it first. hashSecret is a separate one-way hash.
 */
package com.zoho.authentication.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.text.TextUtils;
import android.util.Base64;

import com.zoho.authentication.model.EncryptedObject;
import com.zoho.authentication.model.SecretKeyObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {
    private static final String TAG = "EncryptionUtil";
    /**
     * Shared by all encrypt and decrypt paths; each call re-inits it, so its IV and mode reflect
     * only the most recent call.
     */
    private Cipher mCipher;
    private KeyGenerator mKeyGenerator;
    private KeyStore mKeyStore;
    /**
     * Read only by getOldSecretKeyUsingPin to fetch the stored PIN salt.
     */
    private final PersistenceUtil mPersistence;

    /**
     * The constructor is package-private, so code outside this package creates instances through
     * this builder.
     */
    public static final class Builder {
        private PersistenceUtil persistence;

        public Builder(PersistenceUtil persistence) {
            this.persistence = persistence;
        }

        public EncryptionUtil build() {
            return new EncryptionUtil(this.persistence);
        }
    }

    /**
     * The same secret always yields the same string, so it can be compared with a stored hash;
     * trim removes the trailing newline that the DEFAULT (0) Base64 flag appends.
     */
    public static String hashSecret(String secret) {
        return Base64.encodeToString(generateHash(secret), 0).trim();
    }

    // Iterated SHA-256: the digest is fed back into itself 1000 times.
    private static byte[] generateHash(String secret) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(secret.getBytes());
            for (int i = 0; i < 1000; i++) {
                // digest() returns the hash and resets the digest, which is then fed the hash
                // again; with the final call below the result is SHA-256 applied 1001 times.
                digest.update(digest.digest());
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            log(TAG, e.getClass().getSimpleName(), e);
            return null;
        }
    }

    /**
     * Each initialiser logs a failure and leaves its field null instead of throwing.
     */
    EncryptionUtil(PersistenceUtil persistence) {
        this.mPersistence = persistence;
        initialiseCipher();
        initialiseKeyGenerator();
        initialiseKeyStore();
    }

    private static void log(String tag, String string, Exception exception) {
        AppAuthenticator.log(tag, string, exception);
    }

    public Cipher getCipher() {
        return this.mCipher;
    }

    public void initialiseCipherForEncryption(SecretKey secretKey) throws InvalidKeyException {
        // Mode 1 is Cipher.ENCRYPT_MODE; no IV is passed, so the cipher generates one, which
        // encrypt reads back with getIV.
        this.mCipher.init(1, secretKey);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public EncryptedObject encryptForM(String plainText, AuthenticationMode authenticationMode, String name) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        // A fresh KeyStore key is generated under the alias for every call; the result carries a
        // null salt because nothing is derived from a PIN.
        return encrypt(plainText, createSecretKeyForM(authenticationMode, name));
    }

    public EncryptedObject encryptWithPin(String plainText, String pin) throws InvalidAlgorithmParameterException, BadPaddingException, InvalidKeyException, IllegalBlockSizeException {
        SecretKeyObject pinKeyObject = getNewSecretKeyUsingPin(pin);
        // The PBKDF2 key's raw bytes are rewrapped as an "AES" SecretKeySpec so the AES cipher
        // accepts it; the fresh salt travels in the result and must be saved under
        // "saltToGenerateSecretkeySaveTag" for decryptWithPin to rebuild the key.
        return encrypt(plainText, new SecretKeyObject(new SecretKeySpec(pinKeyObject.getSecretKey().getEncoded(), "AES"), pinKeyObject.getSalt()));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public SecretKeyObject createSecretKeyForM(AuthenticationMode authenticationMode, String name) throws InvalidAlgorithmParameterException {
        KeyGenParameterSpec spec;
        switch (authenticationMode) {
            case FINGERPRINT:
                spec = new KeyGenParameterSpec.Builder(name, 3).setBlockModes("CBC").setUserAuthenticationRequired(true).setEncryptionPaddings("PKCS7Padding").build();
                this.mKeyGenerator.init(spec);
                return new SecretKeyObject(this.mKeyGenerator.generateKey(), null);
            case CONFIRM_CREDENTIALS:
                spec = new KeyGenParameterSpec.Builder(name, 3).setBlockModes("CBC").setUserAuthenticationRequired(true).setUserAuthenticationValidityDurationSeconds(62).setEncryptionPaddings("PKCS7Padding").build();
                this.mKeyGenerator.init(spec);
                return new SecretKeyObject(this.mKeyGenerator.generateKey(), null);
            case PIN_CODE:
                spec = new KeyGenParameterSpec.Builder(name, 3).setBlockModes("CBC").setEncryptionPaddings("PKCS7Padding").build();
                this.mKeyGenerator.init(spec);
                return new SecretKeyObject(this.mKeyGenerator.generateKey(), null);
            default:
                throw new InvalidAlgorithmParameterException(authenticationMode + " does not need to create secret key");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public String decryptForM(EncryptedObject encryptedObject, String name) throws CertificateException, UnrecoverableKeyException, NoSuchAlgorithmException, IOException, KeyStoreException, InvalidAlgorithmParameterException, BadPaddingException, InvalidKeyException, IllegalBlockSizeException {
        SecretKey secretKey = getSecretKeyforM(name);
        if (secretKey != null) {
            return decrypt(encryptedObject, secretKey);
        }
        throw new KeyPermanentlyInvalidatedException("key missing from KeyStore");
    }

    public String decryptWithPin(EncryptedObject encryptedObject, String pin) throws CertificateException, UnrecoverableKeyException, NoSuchAlgorithmException, IOException, KeyStoreException, InvalidAlgorithmParameterException, BadPaddingException, InvalidKeyException, IllegalBlockSizeException {
        // Re-derives the key from the PIN and the persisted salt; a wrong PIN gives a different
        // key, so doFinal usually fails with a padding error.
        return decrypt(encryptedObject, new SecretKeySpec(getOldSecretKeyUsingPin(pin).getSecretKey().getEncoded(), "AES"));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public SecretKey getSecretKeyforM(String name) throws CertificateException, NoSuchAlgorithmException, IOException, InvalidAlgorithmParameterException, UnrecoverableKeyException, KeyStoreException {
        // An AndroidKeyStore instance must be loaded before use; getKey returns null when no entry
        // has that alias.
        this.mKeyStore.load(null);
        return (SecretKey) this.mKeyStore.getKey(name, null);
    }

    public void initialiseCipherForDecryption(SecretKey secretKey, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException {
        // Mode 2 is Cipher.DECRYPT_MODE, and the IV must be the one produced when the data was
        // encrypted.
        this.mCipher.init(2, secretKey, new IvParameterSpec(iv));
    }

    /**
     * 32 random bytes from a new SecureRandom on each call.
     */
    public byte[] getSalt() {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[32];
        random.nextBytes(salt);
        return salt;
    }

    /**
     * Returns false when the KeyStore could not be obtained or loading or deleting throws.
     */
    public boolean deleteSecretKeyInKeyStore(String secretKeyName) {
        try {
            if (this.mKeyStore != null) {
                this.mKeyStore.load(null);
                this.mKeyStore.deleteEntry(secretKeyName);
                return true;
            }
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException exception) {
            log(TAG, "Failed to delete SecretKey in KeyStore " + exception.getClass().getSimpleName(), exception);
        }
        return false;
    }

    /**
     * PBKDF2 with HMAC-SHA1, 1000 iterations and a 256-bit output; the same passphrase and salt
     * always give the same key, which is what lets the PIN path decrypt later.
     */
    private SecretKey generateKeyUsingPassphrase(char[] passphrase, byte[] salt) throws InvalidKeySpecException {
        SecretKeyFactory factory = null;
        try {
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        } catch (NoSuchAlgorithmException e) {
            log(TAG, e.getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        PBEKeySpec spec = new PBEKeySpec(passphrase, salt, 1000, 256);
        return factory.generateSecret(spec);
    }

    private void initialiseCipher() {
        try {
            // The mode and padding match those set in createSecretKeyForM; KeyStore keys only work
            // with the block mode and padding they were generated for.
            this.mCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException exception) {
            log(TAG, "Failed to get an instance of Cipher :" + exception.getClass().getSimpleName(), exception);
        }
    }

    private void initialiseKeyGenerator() {
        try {
            // Using the AndroidKeyStore provider puts generated keys in the KeyStore under their
            // alias, where getSecretKeyforM finds them.
            this.mKeyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException exception) {
            log(TAG, "Failed to get an instance of KeyGenerator : " + exception.getClass().getSimpleName(), exception);
        }
    }

    private void initialiseKeyStore() {
        try {
            this.mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException exception) {
            log(TAG, "Failed to get an instance of KeyStore :" + exception.getClass().getSimpleName(), exception);
        }
    }

    private SecretKeyObject getOldSecretKeyUsingPin(String pin) throws InvalidAlgorithmParameterException {
        if (TextUtils.isEmpty(pin)) {
            throw new InvalidAlgorithmParameterException("Pin used to create secret key should not be " + (pin == null ? "null" : "empty"));
        }
        char[] passphrase = pin.toCharArray();
        // The salt was saved as Base64 text; trimming matches the trimmed form produced in
        // getNewSecretKeyUsingPin.
        String saltPref = this.mPersistence.getString("saltToGenerateSecretkeySaveTag", null);
        if (TextUtils.isEmpty(saltPref)) {
            throw new InvalidAlgorithmParameterException("Salt used to create secret key in persistence is " + (saltPref == null ? "null" : "empty"));
        }
        saltPref = saltPref.trim();
        SecretKey secretKey = null;
        try {
            secretKey = generateKeyUsingPassphrase(passphrase, Base64.decode(saltPref, 0));
        } catch (InvalidKeySpecException e) {
            log(TAG, e.getClass().getSimpleName(), e);
            // Rewrapped so that callers face the same exception type as for a bad PIN or salt.
            throw new InvalidAlgorithmParameterException(e.getCause());
        }
        return new SecretKeyObject(secretKey, saltPref);
    }

    private SecretKeyObject getNewSecretKeyUsingPin(String pin) throws InvalidAlgorithmParameterException {
        if (TextUtils.isEmpty(pin)) {
            throw new InvalidAlgorithmParameterException("Pin used to create secret key should not be " + (pin == null ? "null" : "empty"));
        }
        char[] passphrase = pin.toCharArray();
        // A new salt on every call means each PIN encryption uses a different key, even with the
        // same PIN.
        byte[] saltArray = getSalt();
        String salt = Base64.encodeToString(saltArray, 0).trim();
        SecretKey secretKey = null;
        try {
            secretKey = generateKeyUsingPassphrase(passphrase, saltArray);
        } catch (InvalidKeySpecException e) {
            log(TAG, e.getClass().getSimpleName(), e);
            throw new InvalidAlgorithmParameterException(e.getCause());
        }
        return new SecretKeyObject(secretKey, salt);
    }

    private EncryptedObject encrypt(String plainText, SecretKeyObject secretKeyObject) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        SecretKey secretKey = secretKeyObject.getSecretKey();
        String salt = secretKeyObject.getSalt();
        // The cipher must be initialised before getIV, because the IV is generated at init.
        initialiseCipherForEncryption(secretKey);
        byte[] encrypterIV = this.mCipher.getIV();
        byte[] inputBytes = new byte[0];
        try {
            inputBytes = plainText.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            log(TAG, e.getClass().getSimpleName(), e);
        }
        // The ciphertext and IV are Base64 encoded with the DEFAULT flag and are not trimmed,
        // unlike the salt.
        return new EncryptedObject(Base64.encodeToString(this.mCipher.doFinal(inputBytes), 0), Base64.encodeToString(encrypterIV, 0), salt);
    }

    private String decrypt(EncryptedObject encryptedObject, SecretKey secretKey) throws CertificateException, UnrecoverableKeyException, NoSuchAlgorithmException, IOException, KeyStoreException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
        String outputString = null;
        // A null object, or an empty ciphertext or IV, returns null without touching the cipher.
        if (!(encryptedObject == null || TextUtils.isEmpty(encryptedObject.getEncryptedPassphrase()) || TextUtils.isEmpty(encryptedObject.getEncrypterIV()))) {
            byte[] IVs = Base64.decode(encryptedObject.getEncrypterIV(), 0);
            byte[] encryptedBytes = Base64.decode(encryptedObject.getEncryptedPassphrase(), 0);
            initialiseCipherForDecryption(secretKey, IVs);
            byte[] outputBytes = this.mCipher.doFinal(encryptedBytes);
            try {
                outputString = new String(outputBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                log(TAG, e.getClass().getSimpleName(), e);
            }
        }
        return outputString;
    }
}
