/*
 * Signals passphrase success by calling the listener's onSuccess without arguments.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.interfaces.OnSuccessListener

internal fun notifyPassphraseSuccess(onSuccessListener: OnSuccessListener) {
    onSuccessListener.onSuccess()
}
