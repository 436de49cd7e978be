package com.zoho.vault.ui.secrets

import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.extensions.isDeletableByMe
import com.zoho.sdk.vault.extensions.isManageableByMe
import com.zoho.sdk.vault.extensions.isRestorableByMe
import com.zoho.sdk.vault.extensions.isShareableByMe
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.CurrentUser

/**
 * True when any secret is classified as personal.
 */
internal val Iterable<SecretInfo>.hasPersonalPasswords: Boolean
    get() = any {secretInfo -> secretInfo.classification == Classification.PERSONAL }

/**
 * Each of these checks is true if at least one secret qualifies, and false for an empty
 * collection.
 */
internal fun Iterable<SecretInfo>.hasDeletableSecret(currentUser: CurrentUser) = any { secretInfo ->
    secretInfo.isDeletableByMe(currentUser) }

internal fun Iterable<SecretInfo>.hasManageablePasswords(currentUser: CurrentUser) = any { secretInfo ->
    secretInfo.isManageableByMe(currentUser) }

internal fun Iterable<SecretInfo>.hasRestorableSecret(currentUser: CurrentUser) = any { secretInfo ->
    secretInfo.isRestorableByMe(currentUser) }

internal fun Iterable<SecretInfo>.hasSharableSecret(currentUser: CurrentUser) = any { secretInfo ->
    secretInfo.isShareableByMe(currentUser) }
