/*
 * The minimal user contract, which requires only an email id.
 */
package com.zoho.sdk.vault.model

interface AbstractUser {
    val emailId: String
}
