/*
 * Observes the set of disallowed characters found in the org name and sets or clears the org-name
 * field's error. A non-empty set is joined with asCSV into the
 * error_password_policy_not_allowed_character message.
 */
package com.zoho.vault.ui.signup

import androidx.lifecycle.Observer
import com.zoho.sdk.vault.extensions.asCSV
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentOrgCreationBinding

/**
 * Names the characters of the entered org name that are not allowed; the error is cleared when
 * there are none.
 */
internal class IllegalOrgNameCharsHandler(
    private val orgCreation: FragmentOrgCreationBinding,
    private val fragment: SignUpNativeFragment
) : Observer<HashSet<Char>> {
    override fun onChanged(value: HashSet<Char>) {
        orgCreation.orgNameEditTextInputLayout.error = if (value.isEmpty()) null
        else fragment.getString(R.string.error_password_policy_not_allowed_character, value.asCSV)
    }
}
