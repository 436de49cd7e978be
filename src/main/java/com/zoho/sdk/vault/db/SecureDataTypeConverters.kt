/*
 * Converts values to and from encrypted strings. Each from* method turns a value into a string,
 * encrypts it with the key handle's database AEAD and returns the ciphertext. Each to* method
 * decrypts first and then parses the result back. A null input gives null in both directions.
 * keyHandle.dbAead must be set before any conversion is called.
 */
package com.zoho.sdk.vault.db

import com.google.crypto.tink.Aead
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zoho.sdk.vault.model.DBSecure
import com.zoho.sdk.vault.model.SecureData
import com.zoho.sdk.vault.providers.KeyHandle
import com.zoho.sdk.vault.security.crypto.CryptoUtil
import com.zoho.sdk.vault.util.GsonUtil
import java.lang.reflect.Type

class SecureDataTypeConverters(private val keyHandle: KeyHandle) {

    /**
     * The same string is passed on both encrypt and decrypt, so it must stay unchanged for stored
     * values to keep decrypting.
     */
    private val associatedData = "checkAssociate"

    /**
     * The default converter writes JSON with the vault API Gson using the given type. A null value
     * returns null without encrypting anything.
     */
    private fun <T> fromSecureObject(secureObject: T?, type: Type, toStringConverter: (T) -> String = {
        GsonUtil.getVaultApiGson().toJson(it, type)
    }): String? {
        if (secureObject == null) return null
        return performDbEncryption(toStringConverter(secureObject))
    }

    /**
     * The default parser maps a null decrypted string to null. Otherwise it parses the JSON with
     * the vault API Gson into the given type.
     */
    private fun <T> toSecureObject(dbEncryptedData: String?, type: Type, fromStringToObject: (String?) -> T? = {
        if (it == null) null else GsonUtil.getVaultApiGson().fromJson(it, type)
    }): T? {
        if (dbEncryptedData == null) return null
        return fromStringToObject(performDbDecryption(dbEncryptedData))
    }

    private fun <T> fromDBSecureObject(dbSecure: DBSecure<T>?, type: Type, toStringConverter: (T) -> String): String? {
        return fromSecureObject(dbSecure?.value, type, toStringConverter)
    }

    /**
     * If the input is null or the parser yields null, the result is null rather than a DBSecure
     * wrapping null.
     */
    private fun <T : Any> toDBSecureObject(dbEncryptedData: String?, type: Type, fromStringToObject: (String?) -> T?): DBSecure<T>? {
        val secureObject = toSecureObject(dbEncryptedData, type, fromStringToObject)
        return secureObject?.let { DBSecure(it) }
    }

    fun toDBSecureString(string: String?): DBSecure<String>? {
        val type = object : TypeToken<DBSecure<String>>() {}.type
        // The identity parser treats the decrypted text as the string itself, not as JSON. The
        // type token therefore does not affect the result.
        return toDBSecureObject<String>(string, type) { it }
    }

    fun fromDBSecureString(encryptedString: DBSecure<String>?): String? {
        val type = object : TypeToken<DBSecure<String>>() {}.type
        return fromDBSecureObject<String>(encryptedString, type) { it }
    }

    fun fromEncryptedPasskeyData(dbSecurePasskey: EncryptedPasskeyData?): String? {
        val type = object : TypeToken<EncryptedPasskeyData>() {}.type
        return fromSecureObject(dbSecurePasskey, type)
    }

    fun toEncryptedPasskeyData(string: String?): EncryptedPasskeyData? {
        val type = object : TypeToken<EncryptedPasskeyData>() {}.type
        return toSecureObject(string, type)
    }

    fun toSecureData(string: String?): SecureData? {
        string ?: return null
        val decryptedString = performDbDecryption(string)
        return gson.fromJson(decryptedString, SecureData::class.java)
    }

    fun fromSecureData(secureData: SecureData?): String? {
        secureData ?: return null
        val secureString = gson.toJson(secureData, SecureData::class.java)
        return performDbEncryption(secureString)
    }

    fun toSecureDataArray(string: String?): ArrayList<SecureData>? {
        string ?: return null
        val decryptedString = performDbDecryption(string)
        // An anonymous TypeToken keeps the SecureData element type, which a plain class literal
        // would lose to erasure.
        return gson.fromJson(decryptedString, object : TypeToken<ArrayList<SecureData>>() {}.type)
    }

    fun fromSecureDataArray(secureDataList: ArrayList<SecureData>?): String? {
        secureDataList ?: return null
        val secureString = gson.toJson(secureDataList, object : TypeToken<ArrayList<SecureData>>() {}.type)
        return performDbEncryption(secureString)
    }

    // Only fields marked with @Expose are serialized
    val gson: Gson by lazy { GsonBuilder().excludeFieldsWithoutExposeAnnotation().create() }

    /**
     * This is read on every call, so it follows whatever AEAD the key handle currently holds. It
     * throws NullPointerException while dbAead is null.
     */
    val aead: Aead
        get() = keyHandle.dbAead!!

    private fun performDbEncryption(valueToDbEncrypt: String) =
            CryptoUtil.encrypt(aead, valueToDbEncrypt, associatedData, "error while DB encryption")

    private fun performDbDecryption(valueToDbDecrypt: String): String =
            CryptoUtil.decrypt(aead, valueToDbDecrypt, associatedData, "error while DB decryption")
}
