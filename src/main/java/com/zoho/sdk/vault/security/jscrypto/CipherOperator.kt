/*
 * Builds calls into the VaultAndroid object of a bundled JavaScript crypto library and hands them
 * to the inherited evaluate, which delivers each result through a ValueCallback. Every string
 * argument is escaped and placed inside a double-quoted JavaScript literal, so each script is a
 * single call statement. Enterprise keys under RSA_1024 go through the same script path but block
 * the caller, while other key types go to VaultCrypto. Subclasses decide how pending work is
 * ordered and how completion of that work is signalled.
 */
package com.zoho.sdk.vault.security.jscrypto

import android.content.Context
import com.zoho.sdk.vault.interfaces.OnCompleteListener
import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.model.RsaKeyType
import com.zoho.sdk.vault.model.VaultKey
import com.zoho.sdk.vault.security.crypto.VaultCrypto
import com.zoho.sdk.vault.util.Util
import java.security.InvalidKeyException
import kotlinx.coroutines.runBlocking

abstract class CipherOperator(context: Context) : JsExecutor(context) {
  companion object {
  }

  abstract fun onPendingProcessComplete(onCompleteListener: OnCompleteListener)

  override val jsToLoad: String
    get() = "SJCL-AES-RSA-Cryptography.js"

  /**
   * Script errors abort with an exception only while some evaluation is still waiting; with no
   * pending task the message is dropped.
   */
  override fun onError(message: String) {
    if (!isEvaluationTaskListEmpty()) {
      throw RuntimeException("Error in CipherOperator, cause:${message}")
    }
  }

  private fun performCipher(
    valueToProcess: String, secureKey: String,
    isEncryption: Boolean, isFile: Boolean,
    valueCallback: ValueCallback<String>
  ) {
    val escapedValue = Util.escapeJavaScript(valueToProcess)
    val escapedKey = Util.escapeJavaScript(secureKey)
    // Picks one of four script functions; for example isFile true with isEncryption false gives
    // VaultAndroid.fileDecrypt("value", "key");
    val method = "VaultAndroid.${if (isFile) {
        if (isEncryption) {
          "fileEncrypt"
        } else {
          "fileDecrypt"
        }
      } else {
        if (isEncryption) {
          "encrypt"
        } else {
          "decrypt"
        }
      }}"
    evaluate("$method(\"$escapedValue\", \"$escapedKey\");", valueCallback)
  }

  fun encryptFile(
    valueToProcess: String, secureKey: String, valueCallback: ValueCallback<String>
  ) {
    encrypt(valueToProcess, secureKey, true, valueCallback)
  }

  fun encryptFile(
    valueToProcess: String, vaultKey: VaultKey, isShareable: Boolean, valueCallback: ValueCallback<String>
  ) {
    // The key comes from vaultKey.getSecureKey with isShareable, and the value is handled as a
    // file.
    encrypt(valueToProcess, vaultKey.getSecureKey(isShareable), true, valueCallback)
  }

  fun decryptFile(
    valueToProcess: String, vaultKey: VaultKey, isShareable: Boolean, valueCallback: ValueCallback<String>
  ) {
    decrypt(valueToProcess, vaultKey.getSecureKey(isShareable), true, valueCallback)
  }

  fun encrypt(
    valueToProcess: String, secureKey: String,
    isFile: Boolean = false,
    valueCallback: ValueCallback<String>
  ) {
    performCipher(valueToProcess, secureKey, true, isFile, valueCallback)
  }

  fun decrypt(
    valueToProcess: String, secureKey: String,
    isFile: Boolean = false,
    valueCallback: ValueCallback<String>
  ) {
    performCipher(valueToProcess, secureKey, false, isFile, valueCallback)
  }

  @Throws(InvalidKeyException::class, InterruptedException::class)
  fun getEnterpriseEncryptionKey(
    sharingKey: String, privateKeyEncrypted: String, userEncryptionKey: String, rsaKeyType: RsaKeyType
  ): String {
    // RSA_1024 is the only type sent to the script; runBlocking holds the calling thread until the
    // suspend evaluation returns its result.
    return if (rsaKeyType == RsaKeyType.RSA_1024) {
      runBlocking {
        getEnterpriseEncryptionKeySecuredByRSA1024UsingJS(
          sharingKey, privateKeyEncrypted, userEncryptionKey
        )
      }
    } else {
      VaultCrypto.getEnterpriseEncryptionKey(
        sharingKey, privateKeyEncrypted, userEncryptionKey, rsaKeyType
      )
    }
  }

  private suspend fun getEnterpriseEncryptionKeySecuredByRSA1024UsingJS(
    sharingKey: String, privateKey: String, userEncryptionKey: String
  ): String {
    // Same escaping and quoting as performCipher, but this evaluate returns the result directly
    // instead of taking a callback.
    return evaluate(
      "VaultAndroid.decryptShareKey(" +
          "\"${Util.escapeJavaScript(sharingKey)}\", " +
          "\"${Util.escapeJavaScript(privateKey)}\", " +
          "\"${Util.escapeJavaScript(userEncryptionKey)}\"" +
          ");"
    )
  }

  /**
   * valueToHash may be null and is passed to the escaper as it is.
   */
  fun jsHash(valueToHash: String?, valueCallback: ValueCallback<String>) {
    evaluate(
      "VaultAndroid.hash(\"${Util.escapeJavaScript(valueToHash)}\");",
      valueCallback
    )
  }

  fun getSecureKey(
    passphrase: String?, salt: String?, iteration: Long, valueCallback: ValueCallback<String>
  ) {
    // The iteration count is sent as a quoted string, so 10000 reaches the script as "10000"
    // rather than as a number.
    evaluate(
      "VaultAndroid.getSecureKey(" +
          "\"${Util.escapeJavaScript(passphrase)}\", " +
          "\"${Util.escapeJavaScript(salt)}\", " +
          "\"${iteration}\"" +
          ");", valueCallback
    )
  }
}
