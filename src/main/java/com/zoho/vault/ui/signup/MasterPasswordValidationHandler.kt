/*
 * Observes the passphrase validation result and drives the error layout under the passphrase
 * field, always setting its error text and visibility together. The message comes from
 * getErrorMessage, using the fragment's context.
 */
package com.zoho.vault.ui.signup

import androidx.lifecycle.Observer
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.PasswordValidationResult
import com.zoho.sdk.vault.providers.PasswordPolicyProvider.Companion.getErrorMessage
import com.zoho.vault.databinding.FragmentPassphraseCreationBinding

/**
 * Shows, under the passphrase field, why the entered master passphrase does not meet the master
 * password policy; the message is cleared once it does, or while the field is empty.
 */
internal class MasterPasswordValidationHandler(
    private val passphraseCreation: FragmentPassphraseCreationBinding,
    private val fragment: SignUpNativeFragment
) : Observer<PasswordValidationResult> {
    override fun onChanged(value: PasswordValidationResult) {
        val errorLayout = passphraseCreation.passphraseCreationErrorLayout
        // The field text is checked here, not in the result, so an emptied field hides the message
        // even when the last result still says it is invalid.
        if (value.isValid || passphraseCreation.passphraseEditTextField.text.isNullOrEmpty()) {
            errorLayout.error = null
            errorLayout.isVisible = false
        } else {
            errorLayout.error = value.getErrorMessage(fragment.requireContext())
            errorLayout.isVisible = true
        }
    }
}
