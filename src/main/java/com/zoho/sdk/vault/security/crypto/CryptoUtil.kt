package com.zoho.sdk.vault.security.crypto

import com.google.crypto.tink.Aead
import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.KeyTemplate
import com.google.crypto.tink.StreamingAead
import com.google.crypto.tink.aead.AesGcmKeyManager
import com.google.crypto.tink.daead.AesSivKeyManager
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.google.crypto.tink.streamingaead.StreamingAeadKeyTemplates
import com.google.crypto.tink.subtle.Base64
import com.zoho.sdk.vault.util.Util
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException

object CryptoUtil {

    /**
     * Returns a StreamingAead instance.
     *
     * @param masterKeyAlias A key alias inside the KeyStore to manage the Keyset.
     * @param preferenceName A SharedPreference name to store the Keyset.
     * @param keyNameInPreference  A key name of the Keyset in the SharedPreference.
     * */
    @Throws(GeneralSecurityException::class, IOException::class)
    fun getStreamingAead(masterKeyAlias: String, preferenceName: String, keyNameInPreference: String) : StreamingAead {
        // The master key must exist in the Android KeyStore before the keyset manager is built,
        // because the keyset stored in SharedPreferences is wrapped by that key.
        Util.prepareMasterKey(masterKeyAlias)
        return AndroidKeysetManager.Builder()
            .withKeyTemplate(StreamingAeadKeyTemplates.AES256_GCM_HKDF_4KB)
            .withSharedPref(Util.applicationContext, keyNameInPreference, preferenceName)
            .withMasterKeyUri("android-keystore://" + masterKeyAlias)
            .build().keysetHandle.getPrimitive(StreamingAead::class.java)
    }

    /**
     * Returns an Aead instance.
     *
     * @param masterKeyAlias A key alias inside the KeyStore to manage the Keyset.
     * @param preferenceName A SharedPreference name to store the Keyset.
     * @param keyNameInPreference  A key name of the Keyset in the SharedPreference.
     */
    @Throws(GeneralSecurityException::class, IOException::class)
    fun getAead(masterKeyAlias: String, preferenceName: String, keyNameInPreference: String) : Aead {
        Util.prepareMasterKey(masterKeyAlias)
        return AndroidKeysetManager.Builder()
            .withKeyTemplate(PrefValueEncryptionScheme.AES256_GCM.keyTemplate)
            .withSharedPref(Util.applicationContext, keyNameInPreference, preferenceName)
            .withMasterKeyUri("android-keystore://" + masterKeyAlias)
            .build().keysetHandle.getPrimitive(Aead::class.java)

    }

    /**
     * Returns a DeterministicAead instance.
     *
     * @param masterKeyAlias A key alias inside the KeyStore to manage the Keyset.
     * @param preferenceName A SharedPreference name to store the Keyset.
     * @param keyNameInPreference  A key name of the Keyset in the SharedPreference.
     */
    @Throws(GeneralSecurityException::class, IOException::class)
    fun getDaead(masterKeyAlias: String, preferenceName: String, keyNameInPreference: String) : DeterministicAead {
        Util.prepareMasterKey(masterKeyAlias)
        return AndroidKeysetManager.Builder()
            .withKeyTemplate(PrefKeyEncryptionScheme.AES256_SIV.keyTemplate)
            .withSharedPref(Util.applicationContext, keyNameInPreference, preferenceName)
            .withMasterKeyUri("android-keystore://" + masterKeyAlias)
            .build().keysetHandle.getPrimitive(DeterministicAead::class.java)

    }

    /**
     * Encrypts ByteArray data into an encrypted file.
     *
     * @param fileToSaveIn  An encrypted file to save the encrypted ByteArray data.
     * @param byteArray  A ByteArray data need to be encrypted.
     * @param associatedData Additional data to authenticate.
     * */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun StreamingAead.saveToEncryptedFile(fileToSaveIn: File, byteArray: ByteArray, associatedData: String) {
        // Closing the encrypting stream before the file stream is needed so the final segment and
        // its tag are written; the nested use blocks close in that order.
        FileOutputStream(fileToSaveIn).use { streaming ->
            newEncryptingStream(
                streaming,
                associatedData.toByteArray(StandardCharsets.UTF_8)
            ).use { buff ->
                byteArray.forEach {
                    // Writes one byte at a time; write(Int) keeps only the low 8 bits, so the sign
                    // of negative bytes does not matter.
                    buff.write(it.toInt())
                }
            }
        }
    }

    /**
     * Decrypts encrypted file into ByteArray data.
     *
     * @param fileWithEncryptedData An encrypted file contains the encrypted ByteArray data.
     * @param associatedData Additional data to authenticate.
     * */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun StreamingAead.readFromEncryptedFile(fileWithEncryptedData: File, associatedData: String) : ByteArray {
        FileInputStream(fileWithEncryptedData).use { streaming ->
            newDecryptingStream(
                streaming,
                associatedData.toByteArray(StandardCharsets.UTF_8)
            ).use { buff ->
                var i: Int

                ByteArrayOutputStream().use { byteArrayOutputStream ->

                    while (true) {
                        // read() returns 0..255 or -1 at end of stream, so -1 never collides with
                        // a data byte; a tampered or truncated file fails here with an IOException
                        // rather than returning partial data.
                        i = buff.read()
                        if (i == -1) {
                            break
                        }
                        byteArrayOutputStream.write(i)
                    }
                    // Returns from inside the use blocks, so all three streams are closed on the
                    // way out.
                    return byteArrayOutputStream.toByteArray()
                }
            }
        }
    }

    /**
     * The associated data must match exactly at decryption or authentication fails. The output is
     * Base64 with DEFAULT flags, which inserts line breaks in long values.
     */
    fun encrypt(aead: Aead, planeText: String, associatedData: String, errorMessageTag: String) : String {
        try {
            return aead.encrypt(
                planeText.toByteArray(StandardCharsets.UTF_8),
                associatedData.toByteArray(StandardCharsets.UTF_8)
            ).let {
                Base64.encodeToString(it, Base64.DEFAULT)
            }
        }catch(ex: GeneralSecurityException) {
            // Crypto failures are rethrown as unchecked SecurityException, prefixed with the
            // caller's tag.
            throw SecurityException("$errorMessageTag ${ex.message}", ex)
        }
    }
    /**
     * An input that is not valid Base64 makes decode throw IllegalArgumentException, which is not
     * caught here.
     */
    fun decrypt(aead: Aead, encryptedValue: String, associatedData: String, errorMessageTag: String) : String {
        try {
            return aead.decrypt(
                Base64.decode(encryptedValue, Base64.DEFAULT),
                associatedData.toByteArray(StandardCharsets.UTF_8)).let {
                    String(it, StandardCharsets.UTF_8)
            }
        }catch(ex: GeneralSecurityException) {
            throw SecurityException("$errorMessageTag ${ex.message}", ex)
        }

    }




    /**
     * The same plaintext and associated data always give the same ciphertext, so the result can
     * serve as a stable lookup key; it also reveals when two values are equal.
     */
    fun encryptDeterministically(aead: DeterministicAead, planeText: String, associatedData: String, errorMessageTag: String) : String  {
        try {
            return aead.encryptDeterministically(
                planeText.toByteArray(StandardCharsets.UTF_8),
                associatedData.toByteArray(StandardCharsets.UTF_8)
            ).let {
                Base64.encodeToString(it, Base64.DEFAULT)
            }
        }catch(ex: GeneralSecurityException) {
            throw SecurityException("$errorMessageTag ${ex.message}", ex)
        }
    }
    fun decryptDeterministically(aead: DeterministicAead, encryptedValue: String,associatedData: String, errorMessageTag: String) : String {
        try {
            return aead.decryptDeterministically(
                Base64.decode(encryptedValue, Base64.DEFAULT),
                associatedData.toByteArray(StandardCharsets.UTF_8)
            ).let {
                String(it, StandardCharsets.UTF_8)
            }
        }catch (ex: GeneralSecurityException) {
            throw SecurityException("$errorMessageTag ${ex.message}", ex)
        }
    }


    /**
     * SIV gives the deterministic encryption used for preference keys.
     */
    enum class PrefKeyEncryptionScheme(val keyTemplate: KeyTemplate) {
        AES256_SIV(AesSivKeyManager.aes256SivTemplate())
    }

    /**
     * GCM uses a random nonce, so encrypting the same value twice gives different outputs.
     */
    enum class PrefValueEncryptionScheme(val keyTemplate: KeyTemplate) {
        AES256_GCM(AesGcmKeyManager.aes256GcmTemplate())
    }

}
