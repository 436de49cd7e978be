/*
 * Copies an edit field's text into SecureData.newValue and notifies the optional listener only
 * when the text really changes.
 */
package com.zoho.sdk.vault.extensions

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import com.zoho.sdk.vault.model.SecureData

class SecureDataTextWatcher(
    private val secureData: SecureData,
    private val onTextChanged: ((Editable) -> Unit)?,
) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    @SuppressLint("RestrictedApi")
    override fun afterTextChanged(s: Editable) {
        val newValue = s.toString()
        // Comparing first skips redundant writes and callbacks, for example when the text is set
        // back to the value already stored.
        if (secureData.newValue != newValue) {
            secureData.newValue = newValue
            onTextChanged?.invoke(s)
        }
    }
}
