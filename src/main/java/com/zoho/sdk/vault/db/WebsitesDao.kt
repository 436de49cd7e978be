/*
 * Room DAO that reads Website rows, mostly by joining them with WebsiteUrl on websiteId so that
 * sites can be found by their stored urls. Every join query uses DISTINCT, because a website with
 * several matching urls would otherwise come back once per url, and each join query caps its
 * result at 500 rows. The LiveData variants run again and emit a new list whenever Room sees the
 * tables they read change. searchWebsites returns its list directly, so it blocks the caller, and
 * Room by default refuses such queries on the main thread.
 */
package com.zoho.sdk.vault.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface WebsitesDao : BaseDao<Website> {

    /**
     * Returns only rows whose note column is 0. Favorites come first, then rows are sorted by name
     * without regard to letter case.
     */
    @Transaction
    @Query("SELECT * FROM website WHERE note = 0 ORDER BY isFav DESC, LOWER(name)")
    fun getAllSites(): LiveData<List<Website>>

    /**
     * Matches urls exactly against the list; Room expands the list into one bound parameter per
     * element. For example, a site stored under both "a.com" and "b.com", searched with both
     * names, is returned once.
     */
    @Transaction
    @Query("SELECT DISTINCT website.websiteId, website.secId," +
            "website.createdTime," +
            "website.note," +
            "website.isFav," +
            "website.createdById," +
            "website.name," +
            "website.cipherType," +
            "website.metaDataModifiedTime ," +
            "website.dataModifiedTime," +
            "website.createdByName," +
            "website.lastAccessedById," +
            "website.lastAccessedByName," +
            "website.secretModifiedById," +
            "website.secretModifiedByName," +
            "website.dataOrganisation," +
            "website.ownerName," +
            "website.resourceType," +
            "website.ownerId," +
            "website.resourceModificationType," +
            "website.data," +
            "website.database_id FROM Website JOIN WebsiteUrl ON Website.websiteId = WebsiteUrl.websiteId WHERE WebsiteUrl.url IN (:websiteNames) LIMIT 500")
    fun getSitesByNames(websiteNames: List<String>): LiveData<List<Website>>

    /**
     * Removes every Website row; this statement does not touch the WebsiteUrl table.
     */
    @Transaction
    @Query("DELETE FROM Website")
    fun clearAll()

    /**
     * Substring match: the term is wrapped in % wildcards, and SQLite's LIKE ignores ASCII case.
     * An empty term becomes '%%' and matches every url. Any % or _ typed by the user also acts as
     * a wildcard. Unlike the queries below, this one does not filter on note.
     */
    @Transaction
    @Query("SELECT DISTINCT website.websiteId, website.secId," +
            "website.createdTime," +
            "website.note," +
            "website.isFav," +
            "website.createdById," +
            "website.name," +
            "website.cipherType," +
            "website.metaDataModifiedTime ," +
            "website.dataModifiedTime," +
            "website.createdByName," +
            "website.lastAccessedById," +
            "website.lastAccessedByName," +
            "website.secretModifiedById," +
            "website.secretModifiedByName," +
            "website.dataOrganisation," +
            "website.ownerName," +
            "website.resourceType," +
            "website.ownerId," +
            "website.resourceModificationType," +
            "website.data," +
            "website.database_id FROM Website JOIN WebsiteUrl ON Website.websiteId = WebsiteUrl.websiteId WHERE WebsiteUrl.url LIKE '%' || :searchString || '%' LIMIT 500")
    fun searchSiteIgnoreCase(searchString: String): LiveData<List<Website>>

    /**
     * Same substring match, but restricted to rows whose note column is 0 and sorted with
     * favorites first, with no order among equal isFav values.
     */
    @Transaction
    @Query("SELECT  DISTINCT website.websiteId, website.secId," +
            "website.createdTime," +
            "website.note," +
            "website.isFav," +
            "website.createdById," +
            "website.name," +
            "website.cipherType," +
            "website.metaDataModifiedTime ," +
            "website.dataModifiedTime," +
            "website.createdByName," +
            "website.lastAccessedById," +
            "website.lastAccessedByName," +
            "website.secretModifiedById," +
            "website.secretModifiedByName," +
            "website.dataOrganisation," +
            "website.ownerName," +
            "website.resourceType," +
            "website.ownerId," +
            "website.resourceModificationType," +
            "website.data," +
            "website.database_id , WebsiteUrl.url FROM Website JOIN WebsiteUrl ON Website.websiteId = WebsiteUrl.websiteId WHERE WebsiteUrl.url LIKE  '%' || :mainDomainName || '%' AND note == 0 ORDER BY isFav DESC LIMIT 500")
    fun searchWebsites(mainDomainName: String): List<Website>

    /**
     * Uses the same filter and order as searchWebsites but returns LiveData, so it can be observed
     * from the main thread and refreshes when the tables change.
     */
    @Transaction
    @Query("SELECT  DISTINCT website.websiteId, website.secId," +
            "website.createdTime," +
            "website.note," +
            "website.isFav," +
            "website.createdById," +
            "website.name," +
            "website.cipherType," +
            "website.metaDataModifiedTime ," +
            "website.dataModifiedTime," +
            "website.createdByName," +
            "website.lastAccessedById," +
            "website.lastAccessedByName," +
            "website.secretModifiedById," +
            "website.secretModifiedByName," +
            "website.dataOrganisation," +
            "website.ownerName," +
            "website.resourceType," +
            "website.ownerId," +
            "website.resourceModificationType," +
            "website.data," +
            "website.database_id FROM Website JOIN WebsiteUrl ON Website.websiteId = WebsiteUrl.websiteId WHERE WebsiteUrl.url LIKE  '%' || :mainDomainName || '%' AND note == 0 ORDER BY isFav DESC LIMIT 500")
    fun searchWebsitesLive(mainDomainName: String): LiveData<List<Website>>
}
