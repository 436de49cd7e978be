/*
 * Makes sure an AES-256 GCM key exists under a given alias in the Android KeyStore and registers
 * Tink's primitives once per process. getOrCreate asks keyExists about the alias, builds a key
 * spec and generates the key only when the alias is absent. It then uses a shared atomic flag so
 * that TinkConfig.register runs a single time, even under concurrent calls. removeKey deletes the
 * alias and rethrows any KeyStore, certificate, I/O or algorithm failure as a SecurityException.
 */
package com.zoho.sdk.vault.security.crypto

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.google.crypto.tink.config.TinkConfig
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.KeyGenerator

object MasterKeys {

    /**
     * Shared by all callers; compareAndSet on this flag lets exactly one getOrCreate call register
     * Tink.
     */
    private val isTinkRegistered = AtomicBoolean(false)

    /**
     * The key may only encrypt and decrypt, in GCM mode with no padding, at 256 bits.
     */
    private fun createAES256GCMKeyGenParameterSpec(keyAlias: String) : KeyGenParameterSpec {
        return KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build()
    }

    @Throws(GeneralSecurityException::class, IOException::class)
    fun getOrCreate(
        context: Context,
        keyAlias: String
    ) {
        // An existing key under the alias is kept as it is, so repeated calls never replace it.
        if (!keyExists(keyAlias)) {
            val keyGenParameterSpec = createAES256GCMKeyGenParameterSpec(keyAlias)
            generateKey(keyGenParameterSpec)
        }

        // Only the first caller that sees false sets it to true and registers; every later call
        // skips this step.
        if (isTinkRegistered.compareAndSet(false, true)) {
            TinkConfig.register()
        }
    }

    fun removeKey(keyNameAlias: String)  {
        try {
           with(KeyStore.getInstance("AndroidKeyStore")) {
                // The AndroidKeyStore must be loaded, here with a null parameter, before entries
                // can be read or deleted.
                load(null)
                deleteEntry(keyNameAlias)
            }
        }catch(ex: KeyStoreException) {
            throw SecurityException("Failed to delete SecretKey in KeyStore ", ex)
        }catch(ex: CertificateException) {
            throw SecurityException("Failed to delete SecretKey in KeyStore ", ex)
        }catch (ex: IOException) {
            throw SecurityException("Failed to delete SecretKey in KeyStore ", ex)
        }catch (ex: NoSuchAlgorithmException) {
            throw SecurityException("Failed to delete SecretKey in KeyStore ", ex)
        }
    }

    @Throws(GeneralSecurityException::class)
    private fun generateKey(keyGenParameterSpec: KeyGenParameterSpec) {
        // With the AndroidKeyStore provider, the generated key is stored there under the spec's
        // alias; the returned key object is not kept.
        val keyGenerator: KeyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            "AndroidKeyStore"
        )
        keyGenerator.init(keyGenParameterSpec)
        keyGenerator.generateKey()
    }

    @Throws(GeneralSecurityException::class, IOException::class)
    private fun keyExists(keyAlias: String) : Boolean {
        return with(KeyStore.getInstance("AndroidKeyStore")) {
            load(null)
            containsAlias(keyAlias)
        }
    }

}
