/*
 * Observes whether the confirmation matches the passphrase and sets the confirmation field's
 * error. The field's current text is read at each change, so the result depends on both the
 * observed flag and what is typed at that moment.
 */
package com.zoho.vault.ui.signup

import androidx.lifecycle.Observer
import com.zoho.vault.databinding.FragmentPassphraseCreationBinding

/**
 * Marks the confirmation field when it does not repeat the entered passphrase. Nothing is shown
 * while the confirmation is still empty.
 */
internal class MasterPasswordMatchesHandler(
    private val passphraseCreation: FragmentPassphraseCreationBinding,
    private val fragment: SignUpNativeFragment
) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        val isConfirmationEmpty = passphraseCreation.passphraseConfirmationEditTextField.text.isNullOrEmpty()
        passphraseCreation.passphraseConfirmationEditTextInputLayout.error =
            if (value || isConfirmationEmpty) null else "The passphrases do not match."
    }
}
