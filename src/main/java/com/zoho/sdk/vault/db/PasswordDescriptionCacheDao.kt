/*
 * Covers cached secret descriptions and adds nothing to the shared base interface.
 */
package com.zoho.sdk.vault.db

interface PasswordDescriptionCacheDao : BaseDaoForPasswordDependentTable<PasswordDescriptionCache>
