/*
 * Lets composite credential types expose the password they hold; Password is invariant.
 */
package com.zoho.credentialprovider.core.data

interface CredentialWithPassword<Password: IPassword> {
    fun requirePassword(): Password
}
