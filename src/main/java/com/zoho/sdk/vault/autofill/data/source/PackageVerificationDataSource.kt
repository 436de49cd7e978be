package com.zoho.sdk.vault.autofill.data.source

/**
 * Remembers the signing certificate of each app that asks for autofill, so that a different app
 * later installed under the same package name is recognised.
 */
interface PackageVerificationDataSource {

    /**
     * Removes all stored signatures.
     */
    fun clear()

    /**
     * Stores the signature of [packageName] the first time it is seen; afterwards checks that it
     * still matches. Returns false when the signature cannot be read or does not match.
     */
    fun putPackageSignatures(packageName: String): Boolean
}
