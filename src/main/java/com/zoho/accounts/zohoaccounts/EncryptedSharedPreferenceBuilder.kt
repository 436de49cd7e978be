/*
 * Supplies the SharedPreferences used for encrypted key/value storage, backed by AndroidX
 * EncryptedSharedPreferences under an AES256_GCM master key. When encryption cannot be set up, it
 * falls back to PreferenceHelper's plain stored preferences. build caches the encrypted instance
 * per builder. createSharedPreferences retries creation, deleting the preference file between
 * attempts, and after three failures stores the enc_pref_failed flag, after which every builder's
 * build skips encryption. The get and set helpers go through build on each call.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.File

internal class EncryptedSharedPreferenceBuilder(private val context: Context) {

    private var encryptedSharedPreferences : SharedPreferences ?= null
    /**
     * Counts failed creation attempts for this builder only and is never reset.
     */
    private var failureCounter =0

    private fun getPreferenceName() : String{
        return context.getString(R.string.Encrypted_shared_preference)
    }

    fun build():SharedPreferences{
        val prefFailed = PreferenceHelper.getBooleanFromStoredPref(context,"enc_pref_failed")
        // Once the flag is stored, this returns the plain preferences even if an encrypted
        // instance is already cached.
        if (prefFailed){
            return PreferenceHelper.getStoredPref(context)
        }
        if (encryptedSharedPreferences == null)
            encryptedSharedPreferences = createSharedPreferences()
        return encryptedSharedPreferences!!
    }

    private fun createSharedPreferences() : SharedPreferences {
        // Example: three exceptions in a row raise the counter 0→1→2→3, each followed by a delete
        // and a retry. The fourth call sees 3, stores the flag and returns the plain preferences,
        // so at most three creation attempts are made.
        return if (failureCounter < 3) {
            try {
                createPreference()
            } catch (e: Exception) {
                failureCounter++
                LogUtil.sendLogs(e, context)
                // Removes the file so the retry creates it from scratch, losing any values it
                // held. An exception from here is not caught by this catch and propagates out of
                // build.
                deleteSharedPreferences()
                createSharedPreferences()
            }
        }else{
            PreferenceHelper.setBooleanIntoStoredPref(context,"enc_pref_failed",true)
            PreferenceHelper.getStoredPref(context)
        }
    }

    private fun createPreference(): SharedPreferences {
        val masterKey = getMasterKey()
        return EncryptedSharedPreferences.create(
            context,
            getPreferenceName(), // File name
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private fun getMasterKey() : MasterKey{
        return MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }

    fun setIntoEncryptedStoredPref(key: String, value: String){
        val encryptedSharedPreferences = build()
        encryptedSharedPreferences.edit().putString(key,value).apply()
    }

    fun getFromEncryptedStoredPref(key: String, defaultValue: String?): String? {
        val sp = build()
        return sp.getString(key, defaultValue)
    }

    /**
     * A delete failure is logged and rethrown as RuntimeException, ending the retry loop with an
     * exception instead of the plain fallback.
     */
    private fun deleteSharedPreferences() {
        try {
            // Get the app's shared preferences directory
            val sharedPrefsDir = File(context.filesDir.parent + "/shared_prefs")

            // Delete the preference file for the given name
            File(sharedPrefsDir, "${getPreferenceName()}.xml").delete()
        } catch (e: Exception) {
            LogUtil.sendLogs(e, context)
            throw RuntimeException("Failed to delete SharedPreferences: ${e.message}", e)
        }
    }
}
