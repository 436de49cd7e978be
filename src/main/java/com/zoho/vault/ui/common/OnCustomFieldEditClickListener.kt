/*
 * Callback for an edit click on a custom field, identified by its string id.
 */
package com.zoho.vault.ui.common

interface OnCustomFieldEditClickListener {
   fun onCustomFieldEditClick(customFieldId: String)
}
