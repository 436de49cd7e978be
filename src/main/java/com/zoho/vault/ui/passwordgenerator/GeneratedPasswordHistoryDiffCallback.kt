/*
 * Compares history entries for DiffUtil so that the paged list redraws only the rows that actually
 * changed.
 */
package com.zoho.vault.ui.passwordgenerator

import androidx.recyclerview.widget.DiffUtil

import com.zoho.sdk.vault.db.GeneratedPasswordHistory

object GeneratedPasswordHistoryDiffCallback : DiffUtil.ItemCallback<GeneratedPasswordHistory>() {
    override fun areItemsTheSame(oldItem: GeneratedPasswordHistory, newItem: GeneratedPasswordHistory): Boolean {
        // The timestamp is the entry's identity, so two entries with equal timestamps count as one
        // item.
        return oldItem.timeStamp == newItem.timeStamp
    }

    override fun areContentsTheSame(oldItem: GeneratedPasswordHistory, newItem: GeneratedPasswordHistory): Boolean {
        return  oldItem.timeStamp == newItem.timeStamp && oldItem.generatedPassword.value == newItem.generatedPassword.value
    }

}
