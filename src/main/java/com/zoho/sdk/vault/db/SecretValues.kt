/*
 * Joins the encrypted password server model, typed by its passkey data, with the encrypted
 * password metadata contract.
 */
package com.zoho.sdk.vault.db

interface SecretValues<T : IPasskeyData> : EncryptedPasswordDataServerModel<T>, EncryptedPasswordMetadata
