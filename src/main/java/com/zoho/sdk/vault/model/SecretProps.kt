package com.zoho.sdk.vault.model

/**
 * Represents a minimal secret summary.
 *
 * Conforms to [ISecretProps]
 */
class SecretProps(
    override val zuid: Long,
    override val secretId: Long,
    override val secretName: String,
    override val accessLevel: AccessLevel,
    val isShareable: Boolean,
) : ISecretProps
