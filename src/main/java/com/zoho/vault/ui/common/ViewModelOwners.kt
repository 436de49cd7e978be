package com.zoho.vault.ui.common

object ViewModelOwners {

    /**
     * Maps an owner identifier to the one a nested screen uses to reach the same owner.
     */
    fun Int.getParentViewModelOwnerIdentifier(): Int = when (this) {
        // The activity has no parent owner, so 0 maps to itself.
        0 -> {
            0
        }
        1 -> {
            2
        }
        2 -> {
            3
        }
        // Three levels up is the deepest owner supported.
        3 -> {
            throw IllegalArgumentException("cannot handle child of PARENT_FRAGMENTS_PARENT_FRAGMENT")
        }
        else -> throw IllegalArgumentException("ViewModelOwner value not in valid range, current value: $this")
    }
}
