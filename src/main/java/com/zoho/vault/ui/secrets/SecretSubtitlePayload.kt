/*
 * Holds the requested subtitle visibility as a partial-bind payload.
 */
package com.zoho.vault.ui.secrets

internal data class SecretSubtitlePayload(val isShowSubtitle: Boolean)
