/*
 * Wraps one view holder as a no-argument function, so the flag reset can be passed wherever a ()
 * -> Unit is expected.
 */
package com.zoho.vault.ui.common

internal class ClearRecentlyClickedFlag(
    private val holder: VaultEntityListItemViewHolder<*, *>
) : () -> Unit {
    override fun invoke() {
        // Clears the recently-clicked flag so the item can react to a click again.
        holder.isRecentlyClicked.set(false)
    }
}
