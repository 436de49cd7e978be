/*
 * Search contract for a page: query hint, current text, visibility, and a hook that adjusts entity
 * attributes.
 */
package com.zoho.vault.ui.common

import com.zoho.sdk.vault.interfaces.BaseAttributes

interface SearchablePage<EntityAttributes : BaseAttributes> : SearchStateChangeListener {

    fun getQueryHint(): CharSequence
    val searchString: String?
    val isSearchVisible: Boolean
    fun searchAttributeModifier(entityAttributes: EntityAttributes)
}
