/*
 * Room row that ties one websiteId to one url; each pair is stored once, and url is indexed for
 * lookups.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Index

@Entity(primaryKeys = ["websiteId", "url"], indices = [Index(value = ["url"])])
@Keep
data class WebsiteUrl(var websiteId: String, var url: String) {
}
