/*
 * Observes whether the org name is valid and sets the next button's alpha to 1 when it is and 0.5
 * when it is not; only the look changes, and isEnabled is never touched.
 */
package com.zoho.vault.ui.signup

import androidx.lifecycle.Observer
import com.zoho.vault.databinding.FragmentOrgCreationBinding

/**
 * Dims the org page's next button while the org name is not valid. The button stays clickable so
 * that a tap can point at the field in error.
 */
internal class OrgNameValidHandler(
    private val orgCreation: FragmentOrgCreationBinding
) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        orgCreation.orgCreationNextButton.alpha = if (value) 1f else 0.5f
    }
}
