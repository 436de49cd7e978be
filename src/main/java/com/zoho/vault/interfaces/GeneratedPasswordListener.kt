/*
 * Receives the password string once a generator produces it.
 */
package com.zoho.vault.interfaces

interface GeneratedPasswordListener {
    fun onPasswordGenerated(generatedPassword:String)
}
