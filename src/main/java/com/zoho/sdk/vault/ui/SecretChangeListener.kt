/*
 * Lets a secret editor detect edits by comparing the secret's current hash with one captured
 * shortly after loading, also counting a deleted passkey as a change.
 */
package com.zoho.sdk.vault.ui

import android.os.Handler
import android.os.Looper

import com.zoho.sdk.vault.db.Secret

interface SecretChangeListener {

    var initialSecretHash: Int

    val secret: Secret

    val isPasskeyDeleted: Boolean

    fun isSecretInitialized(): Boolean

    fun isSecretChanged(): Boolean {
        return isSecretInitialized() && (initialSecretHash != secret.hashCode() || isPasskeyDeleted)
    }

    // Records the secret's hash once, shortly afterwards on the main thread.
    fun setInitialSecretHash() {
        // Zero means no hash is recorded yet, so later calls keep the first captured value.
        if (initialSecretHash == 0) {
            Handler(Looper.getMainLooper()).postDelayed({
                initialSecretHash = secret.hashCode()
            }, 200)
        }
    }
}
