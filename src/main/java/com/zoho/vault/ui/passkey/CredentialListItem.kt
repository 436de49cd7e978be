/*
 * One row of the passkey credential list: its kind, text, position within its segment, and
 * radio-button selection state.
 */
package com.zoho.vault.ui.passkey

data class CredentialListItem(
    val secretId: Long? = null,
    var title: String,
    val description: String = "",
    val type: CredentialListItemType,
    val isPersonalCredential: Boolean = false,
    val isSharedCredential: Boolean = false,
    val isFirstItemInSegment: Boolean = false,
    val isLastItemInSegment: Boolean = false,
    val showRadioButton: Boolean = false,
    val isSelected: Boolean = false,
)
