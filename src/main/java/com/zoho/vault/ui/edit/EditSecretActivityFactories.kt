/*
 * Supplies the edit screen's view model factories, each building its view model from the
 * activity's current vault providers, and an observer that rebuilds the folder chips. The
 * factories ignore modelClass and always return their one view model type through an unchecked
 * cast, so each serves only requests for that type.
 */
package com.zoho.vault.ui.edit

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.vault.databinding.ActivitySecretDetailsBinding
import com.zoho.vault.ui.chambers.ChamberListViewModel
import com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel

/**
 * Builds the password generator view model of the edit screen from the current vault's policy
 * provider.
 */
internal class EditSecretActivityPasswordGeneratorFactory(private val activity: EditSecretActivity) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PasswordGeneratorViewModel(activity.vault.passwordPolicyProvider) as T
    }
}

/**
 * Builds the folder view model of the edit screen, which keeps the folders chosen for the secret.
 */
internal class EditSecretActivityChamberFactory(private val activity: EditSecretActivity) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ChamberListViewModel(activity.vault.chamberProvider) as T
    }
}

/**
 * Rebuilds the folder chips whenever the selected folders change, keeping the "add folder" chip
 * first.
 */
internal class PrepareFolderChipsObserver(
    private val activity: EditSecretActivity,
    private val binding: ActivitySecretDetailsBinding
) : Observer<List<CollapsibleFolder>> {
    override fun onChanged(value: List<CollapsibleFolder>) {
        // The first child, the add chip, is taken before the rebuild and reinserted at index 0
        // afterwards; on an empty group getChildAt returns null and nothing is reinserted.
        val addChip = binding.chamberChipGroup.getChildAt(0)
        activity.addChambersToChipGroup(binding.chamberChipGroup, value)
        if (addChip != null) {
            binding.chamberChipGroup.addView(addChip, 0)
        }
    }
}
