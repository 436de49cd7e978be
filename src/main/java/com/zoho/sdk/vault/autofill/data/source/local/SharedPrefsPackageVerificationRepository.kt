/*
 * Checks that a package asking for autofill is signed as it was the first time: getFingerprint
 * hashes the package's single signing certificate, and putPackageSignatures stores that
 * fingerprint on first sight and compares later fingerprints against it. The values live in one
 * private preferences file, shared by all callers through getInstance.
 */
package com.zoho.sdk.vault.autofill.data.source.local

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import com.zoho.sdk.vault.autofill.data.source.PackageVerificationDataSource
import com.zoho.sdk.vault.extensions.d
import java.security.MessageDigest

/**
 * Keeps the SHA-256 fingerprint of the signing certificate of every package that asked for
 * autofill, in shared preferences keyed by package name.
 */
class SharedPrefsPackageVerificationRepository private constructor(context: Context) : PackageVerificationDataSource {

    /**
     * The application context is kept so the shared instance holds on to no activity or service
     * the caller passed in.
     */
    private val mContext: Context = context.applicationContext
    private val mSharedPrefs: SharedPreferences =
        mContext.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE)

    override fun clear() {
        // After clearing, the next request from any package is treated as first sight and stored
        // again.
        mSharedPrefs.edit().clear().apply()
    }

    override fun putPackageSignatures(packageName: String): Boolean {
        val hash: String
        try {
            hash = getFingerprint(packageName)
        } catch (e: Exception) {
            d { "autofill: error getting the signature hash of $packageName: $e" }
            return false
        }
        // apply writes in the background, so the stored value is visible at once in memory but may
        // reach disk later.
        if (!mSharedPrefs.contains(packageName)) {
            // First request from this package: remember its signature.
            mSharedPrefs.edit().putString(packageName, hash).apply()
            return true
        }
        return hash == mSharedPrefs.getString(packageName, null)
    }

    @Suppress("DEPRECATION")
    @SuppressLint("PackageManagerGetSignatures")
    private fun getFingerprint(packageName: String): String {
        val packageInfo = mContext.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val signatures = packageInfo.signatures
        if (signatures == null || signatures.size != 1) {
            throw SecurityException("$packageName does not have exactly one signature")
        }
        val digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())
        // Each of the 32 digest bytes becomes two uppercase hex digits joined by colons, such as
        // 0A:1B:..., 95 characters in all.
        return digest.joinToString(":") { String.format("%02X", it) }
    }

    companion object {
        private const val SHARED_PREF_KEY =
            "com.example.android.autofill.service.datasource.PackageVerificationDataSource"
        private var sInstance: PackageVerificationDataSource? = null

        @JvmStatic
        fun getInstance(context: Context): PackageVerificationDataSource {
            synchronized(SharedPrefsPackageVerificationRepository::class.java) {
                if (sInstance == null) {
                    sInstance = SharedPrefsPackageVerificationRepository(context)
                }
                return sInstance!!
            }
        }
    }
}
