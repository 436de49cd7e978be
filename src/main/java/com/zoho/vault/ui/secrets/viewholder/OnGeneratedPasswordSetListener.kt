/*
 * Callback that receives a password generated for the bound field.
 */
package com.zoho.vault.ui.secrets.viewholder

interface OnGeneratedPasswordSetListener {
    fun setGeneratedPassword(generatedPassword: String)
}
