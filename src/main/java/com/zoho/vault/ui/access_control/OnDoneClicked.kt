/*
 * Callback for a done button press, carrying an optional type string.
 */
package com.zoho.vault.ui.access_control

interface OnDoneClicked {
    fun onDoneButtonClicked(type : String?)
}
