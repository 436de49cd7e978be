package com.zoho.vault.ui.list

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies the [CreationExtras] for the fragment's view model. Uses the producer's extras when
 * there are any. Otherwise uses the owner's default extras if the owner is a
 * [HasDefaultViewModelProviderFactory], and empty extras if it is not.
 */
class ChooserSecretTypeViewModelExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    /**
     * The owner is resolved only when the producer is null or returns null, so a supplied producer
     * never forces the lazy owner; the owner's defaults and the empty extras are fallbacks only.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: when (val owner = ownerDelegate.value) {
                is HasDefaultViewModelProviderFactory -> owner.defaultViewModelCreationExtras
                else -> CreationExtras.Empty
            }
}
