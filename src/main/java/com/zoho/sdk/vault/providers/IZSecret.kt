package com.zoho.sdk.vault.providers

/**
 * A secret held in [SecretProvider]'s in-memory cache (`cachedSecrets`); only referenced as a type.
 */
interface IZSecret
