/*
 * Runs decryptForPreCache over secretDescriptionSource to build description cache entries, and the
 * result may be null.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.PasswordDescriptionCache

internal suspend fun SecretProvider.secretDescriptionCacheDeferred(): List<PasswordDescriptionCache>? {
    return decryptForPreCache(::secretDescriptionSource, SecretProviderDescriptionValues(), SecretProviderDescriptionCacheAdder());
}
