/*
 * Common secret metadata contract: id, last modification time and shareability.
 */
package com.zoho.sdk.vault.db

interface IMetaData {
    val secretId: Long
    val lastModifiedTime: Long
    val isShareable:Boolean
}
