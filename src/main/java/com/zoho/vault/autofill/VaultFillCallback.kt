/*
 * Receives the outcome of building a fill response, or of filling one chosen secret's dataset.
 */
package com.zoho.vault.autofill

import android.service.autofill.Dataset
import android.service.autofill.FillResponse

import com.zoho.sdk.vault.db.Secret

interface VaultFillCallback {
    fun onSuccess(response: FillResponse)
    fun onFailure(message: CharSequence?)
    fun onAutofill(dataSet: Dataset, secret: Secret)
}
